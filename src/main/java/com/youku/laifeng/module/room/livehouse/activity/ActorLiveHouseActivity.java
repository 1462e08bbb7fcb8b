/*
 * Hosts the broadcaster's live room screen. The static launch helpers pack a permission response,
 * a publish type and an image-text-only flag into an Intent, start this activity and slide it in
 * from the bottom. Once running, the activity passes lifecycle, result, window-focus, key and
 * finish calls to an ActorLiveViewController, which is built in onCreate and must exist before any
 * of these calls arrive. On result, resume, pause and destroy it also notifies a service looked up
 * through GarbetoService, and it toggles the shared LFBaseWidget living flag between resume and
 * stop.
 */
package com.youku.laifeng.module.room.livehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.commonwidget.ugc.fragment.MultiImageSelectorFragment;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.lib.diff.service.livehouse.IActorLiveHouseActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.controller.actor.ActorLiveViewController;

import de.greenrobot.event.EventBus;

/**
 * 主播房间页面
 */
public class ActorLiveHouseActivity extends BaseActivity implements MultiImageSelectorFragment.Callback, AndroidFragmentApplication.Callbacks {
    /**
     * Values for the INTENT_PUBLISH_TYPE extra; the two-argument launch uses PUBLISH_TYPE_SHOW.
     */
    public final static int PUBLISH_TYPE_SHOW = 0;
    public final static int PUBLISH_TYPE_PHOTO = 1;
    public static final String INTENT_PERMISSION_RESPONSE = "intent_permission_response";
    public static final String INTENT_PUBLISH_TYPE = "publish-type";
    public static final String INTENT_ONLY_IMAGE_TEXT = "only_image_text";

    private ActorLiveViewController mViewController;

    public ActorLiveHouseActivity() {
    }

    public static void launch(Activity context, LFHttpClient.OkHttpResponse<String> permissionResponse) {
        launch(context, permissionResponse, PUBLISH_TYPE_SHOW);
    }

    public static void launch(Activity context, LFHttpClient.OkHttpResponse<String> permissionResponse, int publishType) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PERMISSION_RESPONSE, permissionResponse);
        intent.putExtra(INTENT_PUBLISH_TYPE, publishType);
        // The flag is written as false explicitly here, while launchForPublishImagesAndTexts
        // writes true.
        intent.putExtra(INTENT_ONLY_IMAGE_TEXT, false);
        intent.setClass(context, ActorLiveHouseActivity.class);
        context.startActivity(intent);
        // Enter animation slides up from the bottom; finish uses the matching slide-out so the
        // screen leaves the way it came in.
        context.overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
    }

    /**
     * Puts only the image-text flag, so the permission response and publish type extras are
     * absent, and readers get whatever default they pass to the Intent getters.
     */
    public static void launchForPublishImagesAndTexts(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, ActorLiveHouseActivity.class);
        intent.putExtra(INTENT_ONLY_IMAGE_TEXT, true);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.lf_umeng_socialize_slide_in_from_bottom, 0);
    }

    @Override
    protected int currentActivityLayoutId() {
        return R.layout.lf_activity_actor_live_house;
    }

    @Override
    public boolean loadingRetrySupport() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two branches use opposite orders. On a fresh start, super.onCreate runs before the
        // controller is built. On a restore, the controller is built and given the saved Bundle
        // through onReCreate before super.onCreate runs.
        if (savedInstanceState == null) {
            super.onCreate(savedInstanceState);
            mViewController = new ActorLiveViewController(this);
            mViewController.onCreate(savedInstanceState);
        } else {
            // A recreated activity is a new instance, so the field is still null when execution
            // reaches this check.
            if (mViewController == null) {
                mViewController = new ActorLiveViewController(this);
            }
            mViewController.onReCreate(savedInstanceState);
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSingleImageSelected(String path, Uri uri) {

    }

    @Override
    public void onCameraShot(String imageFile, Uri uri) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the controller first, then to the service.
        mViewController.onActivityResult(requestCode, resultCode, data);
        GarbetoService.getService(IActorLiveHouseActivity.class).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewController.onResume();
        // The global living flag is true from onResume until onStop clears it.
        LFBaseWidget.setIsLiving(true);
        GarbetoService.getService(IActorLiveHouseActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarbetoService.getService(IActorLiveHouseActivity.class).onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mViewController.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mViewController.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        // The controller is stopped before super.onStop, which is the reverse of the order used in
        // onStart.
        mViewController.onStop();
        super.onStop();
        LFBaseWidget.setIsLiving(false);
    }

    @Override
    protected void onDestroy() {
        mViewController.onDestroy();
        GarbetoService.getService(IActorLiveHouseActivity.class).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mViewController.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When BaseActivity's handled flag is set, it is cleared and this single event goes
        // through normal dispatch. Otherwise, the controller alone decides the result, and its
        // return value is returned unchanged.
        if (keyEventHandled()) {
            setKeyEventHandled(false);
            return super.dispatchKeyEvent(event);
        } else {
            return mViewController.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        // PreLeaveEvent is posted before the controller and super finish, so EventBus subscribers
        // learn of the exit while the room is still alive.
        EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
        mViewController.finish();
        super.finish();
        overridePendingTransition(0, R.anim.lf_umeng_socialize_slide_out_from_bottom);
    }

    @Override
    public void exit() {

    }
}

/*
 * Hosts the viewer side of a live room. Most calls are forwarded to a ViewerLiveViewController:
 * lifecycle, pause, result, focus, key, finish and saving of state. The saved Bundle comes back
 * through onReCreate when the activity is restored. The activity is registered on the EventBus
 * from onCreate until onDestroy, and a SingleEnterRoomEvent received in that window closes it. A
 * GarbetoService-provided service is notified on resume, pause, result and destroy, and the
 * LFBaseWidget living flag is set in onResume and cleared in onStop.
 */
package com.youku.laifeng.module.room.livehouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.diff.service.livehouse.IViewerLiveHouseActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.controller.viewer.ViewerLiveViewController;

import de.greenrobot.event.EventBus;

public class ViewerLiveHouseActivity extends BaseActivity {
    private static final String TAG = "ViewerLiveHouseActivity";

    private ViewerLiveViewController mViewController;

    public ViewerLiveHouseActivity() {
    }

    @Override
    protected int currentActivityLayoutId() {
        return R.layout.lf_activity_viewer_live_house;
    }

    @Override
    public boolean loadingRetrySupport() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.i(TAG, "onCreate[]>>>>>>>>>>");
        // Registration happens before either onCreate branch and is paired with the unregister
        // call at the start of onDestroy.
        EventBus.getDefault().register(this);
        UTAgent.skipPage(this);
        // As in the broadcaster screen, a restore hands the saved state to the controller before
        // super.onCreate, while a fresh start runs super first.
        if (savedInstanceState == null) {
            super.onCreate(savedInstanceState);
            MyLog.i(TAG, "onCreate[]>>>>>>>>>>:[savedInstanceState == null]");
            mViewController = new ViewerLiveViewController(this);
            mViewController.onCreate(savedInstanceState);
        } else {
            MyLog.i(TAG, "onCreate[]>>>>>>>>>>:[savedInstanceState != null]");
            if (mViewController == null) {
                mViewController = new ViewerLiveViewController(this);
            }
            mViewController.onReCreate(savedInstanceState);
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mViewController.onStart();
    }

    @Override
    protected void onStop() {
        // Here the controller stops after super.onStop, not before it.
        super.onStop();
        mViewController.onStop();
        LFBaseWidget.setIsLiving(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no SingleEnterRoomEvent can call finish while the controller
        // is being torn down.
        EventBus.getDefault().unregister(this);
        mViewController.onDestroy();
        super.onDestroy();
        // The service is notified after super.onDestroy has returned.
        GarbetoService.getService(IViewerLiveHouseActivity.class).onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mViewController.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mViewController.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewController.onResume();
        GarbetoService.getService(IViewerLiveHouseActivity.class).onResume(this);
        LFBaseWidget.setIsLiving(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewController.onPause();
        GarbetoService.getService(IViewerLiveHouseActivity.class).onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mViewController.onActivityResult(requestCode, resultCode, data);
        GarbetoService.getService(IViewerLiveHouseActivity.class).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A set handled flag lets exactly one event take the normal path; all other events are
        // decided by the controller.
        if (keyEventHandled()) {
            setKeyEventHandled(false);
            return super.dispatchKeyEvent(event);
        } else {
            return mViewController.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        // Posting PreLeaveEvent before the controller's finish lets subscribers act while the room
        // is still open.
        EventBus.getDefault().post(new ViewerLiveEvents.PreLeaveEvent());
        mViewController.finish();
        super.finish();
        overridePendingTransition(0, R.anim.lf_activity_right_fade_out_v2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whatever the controller writes here is the Bundle later passed to onReCreate in the
        // restore branch of onCreate.
        mViewController.onSaveInstanceState(outState);
    }

    /**
     * EventBus delivers this on the main thread to the registered activity. Calling finish also
     * posts PreLeaveEvent and lets the controller finish.
     */
    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {
        MyLog.d(TAG, "EnterRoomLogicEvents.SingleEnterRoomEvent finish");
        finish();
    }
}

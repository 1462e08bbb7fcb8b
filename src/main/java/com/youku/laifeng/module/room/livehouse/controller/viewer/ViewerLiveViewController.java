package com.youku.laifeng.module.room.livehouse.controller.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.youku.laifeng.baselib.commonwidget.base.activity.BaseActivity;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.viewer.show.ShowViewerFragment;

/**
 * Runs the viewer's room page for ViewerLiveHouseActivity: reads what the page was opened with
 * and hosts the show room fragment, to which it hands key presses and the page's end.
 */
public class ViewerLiveViewController {
    /** The key under which the support library keeps the page's fragments. */
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    private final BaseActivity mActivity;
    private ViewerLiveDataHandler mDataHandler;
    private ShowViewerFragment mFragment;

    public ViewerLiveViewController(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * After the activity's content view is set.
     */
    public void onCreate(Bundle savedInstanceState) {
        showFragment();
    }

    /**
     * Before the activity is created again from saved state. The old fragment is dropped from that
     * state, as it has no data handler; a new one is shown in onStart.
     */
    public void onReCreate(Bundle savedInstanceState) {
        savedInstanceState.remove(FRAGMENTS_TAG);
    }

    public void onStart() {
        if (mFragment == null) {
            showFragment();
        }
    }

    private void showFragment() {
        mDataHandler = new ViewerLiveDataHandler(mActivity.getIntent());
        mFragment = new ShowViewerFragment();
        mFragment.setDataHandler(mDataHandler);
        mActivity.getSupportFragmentManager().beginTransaction()
            .replace(R.id.liveHouseContainer, mFragment).commitAllowingStateLoss();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mFragment = null;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * A room opened while this page is up closes it through SingleEnterRoomEvent, so nothing is
     * kept from the new intent.
     */
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The fragment sees each key press first; what it leaves goes to the default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mFragment != null && event.getAction() == KeyEvent.ACTION_DOWN
            && mFragment.onKeyDown(event.getKeyCode(), event)) {
            return true;
        }
        mActivity.setKeyEventHandled(true);
        return mActivity.dispatchKeyEvent(event);
    }

    public void finish() {
        if (mFragment != null) {
            mFragment.exit();
        }
    }
}

/*
 * Listens on the local broadcast manager, from onCreate until onDestroy, for two actions that
 * giftParticleActivity sends. A motion-event broadcast carries a MotionEvent, which is fed into
 * this screen's touch dispatch. A back-key broadcast runs onBackPressed.
 */
package com.youku.laifeng.lib.gift.redpacket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import com.youku.laifeng.module.room.livehouse.giftEffect.activity.giftParticleActivity;

/**
 * A screen that the translucent gift particle screen may cover: the touches and the back key that
 * the particle screen passes on by local broadcast reach this screen as if it had them itself.
 */
public class giftParticleHelperBaseActivity extends FragmentActivity {

    private final BroadcastReceiver mParticleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (giftParticleActivity.BROADCAST_GIFTPARTICLE_MOTIONEVENT.equals(intent.getAction())) {
                MotionEvent event = intent.getParcelableExtra(giftParticleActivity.BROADCAST_GIFTPARTICLE_GIFTPARTICLE_EVENT);
                if (event != null) {
                    // The qualified super call goes straight to FragmentActivity's
                    // dispatchTouchEvent, skipping any override of dispatchTouchEvent in this
                    // class or a subclass.
                    giftParticleHelperBaseActivity.super.dispatchTouchEvent(event);
                }
            } else if (giftParticleActivity.BROADCAST_GIFTPARTICLE_BACKKEY.equals(intent.getAction())) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(giftParticleActivity.BROADCAST_GIFTPARTICLE_MOTIONEVENT);
        filter.addAction(giftParticleActivity.BROADCAST_GIFTPARTICLE_BACKKEY);
        // Local broadcasts stay inside the app's process; the receiver is removed again in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mParticleReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mParticleReceiver);
        super.onDestroy();
    }
}

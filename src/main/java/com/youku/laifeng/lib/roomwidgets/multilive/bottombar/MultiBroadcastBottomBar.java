/*
 * Inflates the bottom bar, sends clicks on its four buttons to one IBottomBarClickListener and
 * hands out the button views. It starts hidden, so its owner must make it visible. Without a
 * listener, clicks do nothing.
 */
package com.youku.laifeng.lib.roomwidgets.multilive.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.laifeng.lib.roomwidgets.R;

/**
 * The bottom bar of a multi-anchor room: talk, share, praise and the button that opens the
 * interact drawer.
 */
public class MultiBroadcastBottomBar extends FrameLayout implements View.OnClickListener {

    public interface IBottomBarClickListener {
        void onTalkClick();

        void onShareClick();

        void onPraiseClick();

        void onToggleClick();
    }

    private IBottomBarClickListener mListener;
    private View mTalkView;
    private View mShareView;
    private View mPraiseView;
    private View mToggleView;

    public MultiBroadcastBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_multilive_bottom_bar, this);
        mTalkView = findViewById(R.id.multiliveBottomTalk);
        mShareView = findViewById(R.id.multiliveBottomShare);
        mPraiseView = findViewById(R.id.multiliveBottomPraise);
        mToggleView = findViewById(R.id.multiliveBottomToggle);
        // One listener serves all four buttons; onClick tells them apart by identity.
        for (View view : new View[]{mTalkView, mShareView, mPraiseView, mToggleView}) {
            view.setOnClickListener(this);
        }
        // Hidden from construction; the bar stays out of sight until its owner shows it.
        setVisibility(GONE);
    }

    public void setBottomClickListener(IBottomBarClickListener listener) {
        mListener = listener;
    }

    /**
     * These getters hand out the button views themselves, so changes to them show on the bar.
     */
    public View getTalkView() {
        return mTalkView;
    }

    public View getShareView() {
        return mShareView;
    }

    public View getPraiseView() {
        return mPraiseView;
    }

    public View getToggleView() {
        return mToggleView;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped.
        if (mListener == null) {
            return;
        }
        // Identity checks map each button to one callback; a view other than the four calls
        // nothing.
        if (v == mTalkView) {
            mListener.onTalkClick();
        } else if (v == mShareView) {
            mListener.onShareClick();
        } else if (v == mPraiseView) {
            mListener.onPraiseClick();
        } else if (v == mToggleView) {
            mListener.onToggleClick();
        }
    }
}

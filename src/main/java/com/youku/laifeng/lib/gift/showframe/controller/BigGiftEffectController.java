/*
 * Queues the ids of big gifts and plays each on the shared FrameAnimatorView in arrival order.
 * addGiftShowMessage keeps only ids whose gift reports isBig, appends them and calls playNext.
 * playNext starts a one-frame effect only when a view is set and idle, and the view's end callback
 * calls playNext again, so the queue drains one gift at a time.
 */
package com.youku.laifeng.lib.gift.showframe.controller;

import android.content.Context;

import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays the full-screen effect of each big gift sent in the room, one at a time, in the order
 * they came. Its frames are the gift's stored icon, else the icon address, shown once per gift
 * sent.
 */
public class BigGiftEffectController {

    /**
     * Milliseconds the single frame stays up before the effect ends and the next one may start.
     */
    private static final long FRAME_TIME = 1500;

    private FrameAnimatorView mFrameAnimatorView;
    /**
     * Big gift ids waiting to play; the one playing has already been removed.
     */
    private final LinkedList<String> mGiftIds = new LinkedList<String>();

    public BigGiftEffectController(Context context) {
    }

    /**
     * Until a view is set, gifts only queue; they start playing from the next added gift.
     */
    public void setmFrameAnimatorView(FrameAnimatorView frameAnimatorView) {
        mFrameAnimatorView = frameAnimatorView;
    }

    public void addGiftShowMessage(GiftMessage giftMessage, String anchorId) {
        addGiftShowMessage(giftMessage, anchorId, anchorId, false);
    }

    public void addGiftShowMessage(GiftMessage giftMessage, String anchorId, String masterId, boolean isMulti) {
        String giftId = giftMessage.getBodyValueByKey("g");
        if (!Gifts.getInstance().getGiftById(giftId).isBig()) {
            return;
        }
        mGiftIds.add(giftId);
        playNext();
    }

    public void clearShowMessage() {
        mGiftIds.clear();
    }

    /**
     * stop clears the view's listener, so playNext is not called again and waiting ids stay until
     * the next added gift.
     */
    public void removeFrameAnimatorView() {
        if (mFrameAnimatorView != null) {
            mFrameAnimatorView.stop();
        }
    }

    private void playNext() {
        if (mFrameAnimatorView == null || mFrameAnimatorView.isRunning() || mGiftIds.isEmpty()) {
            return;
        }
        String giftId = mGiftIds.removeFirst();
        File icon = new File(LFFilePathUtils.getInstance().getGiftsDirPath(), "xingmeng_gift_" + giftId);
        List<String> frames = new ArrayList<String>();
        frames.add(icon.exists() ? "file://" + icon.getAbsolutePath() : Gifts.getInstance().getGiftById(giftId).getmIcon());
        mFrameAnimatorView.start(frames, FRAME_TIME, new FrameAnimatorView.OnFrameAnimationListener() {
            @Override
            public void onAnimationEnd() {
                playNext();
            }
        });
    }
}

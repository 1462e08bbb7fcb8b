/*
 * Queues incoming gift messages and shows each in one of two box slots, merging repeats into a
 * live count. addNewGiftMessage builds a Pending keyed by sender, gift and target. A matching
 * shown slot adds the count, a matching waiting entry grows its count, and otherwise the gift
 * joins mWaiting and showNext fills free slots in queue order. Each shown slot posts its
 * hideRunnable on the main-thread handler; when that runs, the slot empties and showNext pulls the
 * next waiting gift. release drops the posted timers, the queue and the shown boxes.
 */
package com.youku.laifeng.lib.gift.show;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.lib.gift.common.model.Gifts;

import java.io.File;
import java.util.LinkedList;

/**
 * Shows the gifts sent in a room in two slots, the bottom one first. A gift from the same sender
 * of the same kind while its box is up is a combo: the box counts up instead of a new box. Gifts
 * that find both slots busy wait in order.
 */
public class GiftBoxViewController {

    /**
     * Milliseconds a box stays up after it is shown or after its last combo; each combo restarts
     * this wait.
     */
    private static final long SHOW_TIME = 3000;

    private final Context mContext;
    private final RelativeLayout mShowGiftLayout;
    private final int mRoomType;
    /**
     * Index 0 wraps the bottom layout and index 1 the top one; showNext walks them in this order,
     * so a free bottom slot is filled before the top.
     */
    private final Slot[] mSlots;
    /**
     * Gifts that found no free slot, oldest first; a message whose key is already here is merged
     * into that entry instead of queued twice.
     */
    private final LinkedList<Pending> mWaiting = new LinkedList<Pending>();
    /**
     * Bound to the main looper, so hide timers run on the UI thread; release clears every callback
     * it holds.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GiftBoxViewController(Context context, RelativeLayout showGiftLayout, LinearLayout bottomLayout,
                                 LinearLayout topLayout, int roomType) {
        mContext = context;
        mShowGiftLayout = showGiftLayout;
        mRoomType = roomType;
        mSlots = new Slot[]{new Slot(bottomLayout), new Slot(topLayout)};
    }

    public void addNewGiftMessage(GiftMessage giftMessage, String anchorId) {
        addNewGiftMessage(giftMessage, anchorId, false, false);
    }

    /**
     * Null messages and messages without a gift are dropped. Example: while a box for key
     * "12_5_34" shows 3, another message with that key and q=2 animates it from 3 to 5 and
     * restarts its hide timer; if that key is only waiting, its waiting count grows from 3 to 5
     * instead.
     */
    public void addNewGiftMessage(GiftMessage giftMessage, String anchorId, boolean isMulti, boolean isLiveHouse) {
        if (giftMessage == null || !giftMessage.hasGift()) {
            return;
        }
        Pending pending = new Pending(giftMessage, anchorId, isMulti, isLiveHouse);
        for (Slot slot : mSlots) {
            // A non-null box marks a slot in use; hide nulls box and key together, so key is only
            // compared while it is set.
            if (slot.box != null && slot.key.equals(pending.key)) {
                slot.addCount(pending.count);
                return;
            }
        }
        for (Pending waiting : mWaiting) {
            if (waiting.key.equals(pending.key)) {
                waiting.count += pending.count;
                return;
            }
        }
        // A new key goes to the end of the queue, and showNext moves it straight into a free slot
        // if one exists.
        mWaiting.add(pending);
        showNext();
    }

    /**
     * Empties both slots and cancels their timers but keeps the queue; queued gifts stay until the
     * next added gift calls showNext.
     */
    public void removeAllGiftBoxViews() {
        for (Slot slot : mSlots) {
            slot.hide();
        }
    }

    public void clearGiftMessage() {
        mWaiting.clear();
    }

    public void release() {
        // Timers are cancelled first, so no hideRunnable fires later and pulls a gift into an
        // emptied controller.
        mHandler.removeCallbacksAndMessages(null);
        clearGiftMessage();
        removeAllGiftBoxViews();
    }

    /**
     * Takes from the queue head into free slots in array order; a slot with a null layout is never
     * filled, and the loop stops once the queue is empty.
     */
    private void showNext() {
        for (Slot slot : mSlots) {
            if (mWaiting.isEmpty()) {
                return;
            }
            if (slot.box == null && slot.layout != null) {
                slot.show(mWaiting.removeFirst());
            }
        }
    }

    private class Pending {
        final GiftMessage message;
        final String key;
        final boolean isMulti;
        final boolean isLiveHouse;
        /**
         * Direction of the gift, handed to GiftBoxView.
         */
        final int type;
        /**
         * Not final: messages with the same key that arrive while this one waits add to it.
         */
        int count;

        Pending(GiftMessage message, String anchorId, boolean isMulti, boolean isLiveHouse) {
            this.message = message;
            this.isMulti = isMulti;
            this.isLiveHouse = isLiveHouse;
            String senderId = message.getBodyValueByKey("i");
            String targetId = message.getBodyValueByKey("ti");
            // Combo key of sender id, gift id and target id joined by underscores, e.g. "12_5_34";
            // a different gift or target starts a new box.
            key = senderId + "_" + message.getBodyValueByKey("g") + "_" + targetId;
            // A missing or non-numeric q parses to 0 and is raised to 1, so every message counts
            // at least once.
            count = Math.max(1, parse(message.getBodyValueByKey("q")));
            // The anchor as sender is checked first; otherwise a non-empty target other than the
            // anchor makes it user-to-user, and an empty target or the anchor as target makes it
            // user-to-anchor.
            if (senderId.equals(anchorId)) {
                type = GiftBoxView.TYPE_ACTOR_TO_USER;
            } else if (targetId.length() > 0 && !targetId.equals(anchorId)) {
                type = GiftBoxView.TYPE_USER_TO_USER;
            } else {
                type = GiftBoxView.TYPE_USER_TO_ACTOR;
            }
        }
    }

    private class Slot {
        final LinearLayout layout;
        GiftBoxView box;
        String key;
        int count;
        /**
         * Runs SHOW_TIME after the last show or combo: it empties this slot, then lets the next
         * waiting gift take it.
         */
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
                showNext();
            }
        };

        Slot(LinearLayout layout) {
            this.layout = layout;
        }

        /**
         * Builds the box from the message fields and the gift's name, starts the icon load,
         * records the key and count that mark the slot busy, adds the box to the layout, makes the
         * layout and the outer show layout visible, then arms the hide timer.
         */
        void show(Pending pending) {
            GiftMessage m = pending.message;
            String giftId = m.getBodyValueByKey("g");
            Gifts.BeanGift gift = Gifts.getInstance().getGiftById(giftId);
            box = new GiftBoxView(mContext, giftId, m.getBodyValueByKey("tn"), m.getBodyValueByKey("n"),
                    gift.getName(), m.getBodyValueByKey("f"), m.getBodyValueByKey("i"),
                    String.valueOf(pending.count), pending.type, mRoomType, pending.isLiveHouse, pending.isMulti);
            String iconPath = box.getGiftIconFilePath();
            boolean local = new File(iconPath.substring("file://".length())).exists();
            ImageLoader.getInstance().displayImage(local ? iconPath : gift.getmIcon(), box.getImageViewGiftIcon());
            key = pending.key;
            count = pending.count;
            box.setGiftNumber(count);
            layout.addView(box);
            layout.setVisibility(View.VISIBLE);
            if (mShowGiftLayout != null) {
                mShowGiftLayout.setVisibility(View.VISIBLE);
            }
            mHandler.postDelayed(hideRunnable, SHOW_TIME);
        }

        /** A combo counts up from the shown number and keeps the box up a while longer. */
        void addCount(int more) {
            // Animates from the shown count to the new total over 300 ms, e.g. 3 plus 2 runs from
            // 3 to 5; count takes the total at once, so a combo arriving mid-animation starts from
            // 5.
            ValueAnimator animator = ValueAnimator.ofObject(new NumberTypeEvaluator(), count, count + more);
            count += more;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The slot may be hidden before the animation ends; later updates then do
                    // nothing.
                    if (box != null) {
                        box.setGiftNumber((Integer) animation.getAnimatedValue());
                    }
                }
            });
            animator.setDuration(300).start();
            // Removing the old timer before posting leaves one hide per slot, so the box stays
            // SHOW_TIME after its last combo.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, SHOW_TIME);
        }

        /**
         * Also works on an empty slot: it cancels the timer and removes a box only if one exists.
         * Clearing key ends combo matching for this slot.
         */
        void hide() {
            mHandler.removeCallbacks(hideRunnable);
            if (box != null && layout != null) {
                layout.removeView(box);
            }
            box = null;
            key = null;
        }
    }

    /**
     * Text that is not an int, null included, gives 0, which the caller raises to 1.
     */
    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

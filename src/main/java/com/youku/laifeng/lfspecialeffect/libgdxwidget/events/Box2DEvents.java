/*
 * Two immutable event payloads passed through EventBus: SendStarEvent carries whether the sender
 * is the current user and a star count, and SendGiftsEvent carries a gift index and count.
 */
package com.youku.laifeng.lfspecialeffect.libgdxwidget.events;

public class Box2DEvents {
    public static class SendStarEvent {
        private boolean mIsSelf;
        private int     mStarCount;

        /**
         * Fields are set only here and read through getters, so a posted event cannot change while
         * handlers on other threads read it.
         */
        public SendStarEvent(boolean isSelf, int starCount) {
            mIsSelf = isSelf;
            mStarCount = starCount;
        }

        public int getmStarCount() {
            return mStarCount;
        }

        public boolean isSelf() {
            return mIsSelf;
        }
    }

    public static class SendGiftsEvent {
        private int giftIndex;
        private int giftCount;

        public SendGiftsEvent(int giftIndex, int giftCount) {
            this.giftIndex = giftIndex;
            this.giftCount = giftCount;
        }

        public int getGiftIndex() {
            return giftIndex;
        }

        public int getGiftCount() {
            return giftCount;
        }
    }
}

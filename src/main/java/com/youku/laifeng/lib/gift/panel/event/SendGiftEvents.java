package com.youku.laifeng.lib.gift.panel.event;

/**
 * Posted by SendGiftPopWindow when the gift panel opens, closes or changes its height.
 */
public class SendGiftEvents {

    public static class SendGiftOpenCloseEvent {
        public boolean isShow;

        public SendGiftOpenCloseEvent(boolean isShow) {
            this.isShow = isShow;
        }
    }

    public static class SendGiftHeightChange {
        public int height;

        public SendGiftHeightChange(int height) {
            this.height = height;
        }
    }
}

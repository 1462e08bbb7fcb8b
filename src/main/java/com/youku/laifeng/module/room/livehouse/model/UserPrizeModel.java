package com.youku.laifeng.module.room.livehouse.model;

/**
 * The prize that praising the anchor won, pushed as the room message "Prize".
 */
public class UserPrizeModel {
    public Body body;

    public static class Body {
        /** 奖品id */
        public int id;
        /** 奖品类型 */
        public int type;
        /** the picture the praise balloon carries */
        public String pu;
        /** the prize's picture in the prize dialog */
        public String wu;
        /** the prize dialog's text */
        public String c;
        /** the prize's name in the share text (%AWARD%) */
        public String aw;
    }
}

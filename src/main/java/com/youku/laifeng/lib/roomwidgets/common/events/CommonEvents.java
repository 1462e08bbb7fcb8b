package com.youku.laifeng.lib.roomwidgets.common.events;

/**
 * Events the room widgets post to the room page.
 */
public class CommonEvents {

    /** Open a user's home page. */
    public static class EnterUserPage {
        public long OwnerId;

        public EnterUserPage(long ownerId) {
            OwnerId = ownerId;
        }
    }

    /** Open the card of a user in the room. */
    public static class ShowUserCard {
        public long roomID;
        public long roomActorId;
        public int roomType;
        public long targetUserId;
        public String reportContent;

        public ShowUserCard(long roomID, long roomActorId, int roomType, long targetUserId, String reportContent) {
            this.roomID = roomID;
            this.roomActorId = roomActorId;
            this.roomType = roomType;
            this.targetUserId = targetUserId;
            this.reportContent = reportContent;
        }
    }

    /** Open the anchor's shop. */
    public static class EnterShoppingGoodsList {
    }

    /** The user now follows the anchor, or no longer does. */
    public static class UpdateAttentionStatus {
        public boolean IsAttented;

        public UpdateAttentionStatus(boolean isAttented) {
            IsAttented = isAttented;
        }
    }
}

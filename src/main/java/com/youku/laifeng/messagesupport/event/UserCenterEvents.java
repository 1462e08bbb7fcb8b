/*
 * Defines the payload classes for user message center events: requests for totals, content pages
 * and categories, the results that answer them, and read, new-arrival and delete notices. Each
 * class only stores the arguments its constructor receives, and any field a constructor does not
 * take keeps its Java default until set directly. Several constructors take their arguments in a
 * different order from the field declarations, so callers must follow the parameter lists.
 */
package com.youku.laifeng.messagesupport.event;

import com.youku.laifeng.messagesupport.model.UserMessageCategoryBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;

import java.util.HashMap;
import java.util.List;

public class UserCenterEvents {

    public static class GetUserMsgCenterTotalEvent{}

    /**
     * Records a message type and the cursor up to which that type counts as read.
     */
    public static class UserMsgCenterSetasReadEvent{
        public int mType;
        public long mReadedCursor;
        public UserMsgCenterSetasReadEvent(int type, long readedCursor) {
            mType = type;
            mReadedCursor = readedCursor;
        }

        /**
         * Prints mType under the label mDataType.
         */
        @Override
        public String toString() {
            return "UserMsgCenterSetasReadEvent{" +
                    "mDataType=" + mType +
                    ", mReadedCursor=" + mReadedCursor +
                    '}';
        }
    }

    public static class UserMsgCenterOperateReadedEvent {
        public int type;

        public UserMsgCenterOperateReadedEvent(int type) {
            this.type = type;
        }
    }

    public static class UserMsgCenterOperateAllReadedEvent {
    }

    public static class UserMsgCenterComeNewEvent {
        public int heavy_count;
        public int type;
        public int light;

        /**
         * The argument order is type, then heavy_count, then light. For example, new
         * UserMsgCenterComeNewEvent(3, 5, 0) gives type 3, heavy_count 5 and light 0.
         */
        public UserMsgCenterComeNewEvent(int type, int heavy_count, int light) {
            this.heavy_count = heavy_count;
            this.type = type;
            this.light = light;
        }

        @Override
        public String toString() {
            return "UserMsgCenterComeNewEvent{" +
                    "heavy_count=" + heavy_count +
                    ", type=" + type +
                    ", light=" + light +
                    '}';
        }
    }

    public static class UserMsgCenterTotalEvent{
        public boolean isExist;
        public boolean isLight;
        public long count;
        
        /**
         * Leaves isLight false and count 0.
         */
        public UserMsgCenterTotalEvent(boolean isExist) {
            this.isExist = isExist;
        }
        
        public UserMsgCenterTotalEvent(boolean isExist, boolean isLight, long count) {
            this.isExist = isExist;
            this.isLight = isLight;
            this.count = count;
        }

        @Override
        public String toString() {
            return "UserMsgCenterTotalEvent{" +
                    "count=" + count +
                    ", isExist=" + isExist +
                    ", isLight=" + isLight +
                    '}';
        }
    }

    public static class UserMsgCenterComeDelEvent {
        public long[] mDeleteIds;
        public long mLatestId;
        public int mNotifyType;
        /**
         * Only the notify type is set here, so mDeleteIds stays null and mLatestId stays 0 until
         * filled in.
         */
        public UserMsgCenterComeDelEvent(int notifyType) {
            mNotifyType = notifyType;
        }
    }

    //获取自己关注的房间正在直播信息请求
    public static class FocusLivingEvent {
        public String mAnchorName;
        public long mAnchorId;

        /**
         * The almightyId parameter is what ends up in mAnchorId.
         */
        public FocusLivingEvent(String anchorName, long almightyId) {
            this.mAnchorName = anchorName;
            this.mAnchorId = almightyId;
        }

        @Override
        public String toString() {
            return "FocusLivingEvent{" +
                    "mAnchorName=" + mAnchorName +
                    ", mAnchorId=" + mAnchorId +
                    '}';
        }
    }

    public static class AttentionNewFeedEvent {
    }

    public static class AttentionRefreshSuccessedEvent {
    }

    public static class GetUserCenterMsgContentEvent {
        public int pageIndex;
        /**
         * The constructor takes no count, so every instance starts at 20 unless the field is
         * changed afterwards.
         */
        public int count = 20;//拉取条数
        public long endMessageId;
        public int msgType;

        /**
         * The argument order is type, page index, then end message id.
         */
        public GetUserCenterMsgContentEvent(int type, int pageIndex, long endMessageId) {
            this.msgType=type;
            this.pageIndex = pageIndex;
            this.endMessageId = endMessageId;
        }
    }

    public static class RetUserCenterMsgContentEvent {
        public List<UserMsgContentBean> mData;
    }

    public static class GetUserMessageCategoryEvent{}

    public static class ReGetUserMessageCategoryEvent{}

    public static class RetUserMessageCategoryEvent{
        public List<UserMessageCategoryBean> list;
    }

    public static class DeleteNotifyEvent {
        public int mType;
        public boolean isDeleteHistory;
        public long[] deleteIds;
        public long latestId;

        /**
         * The two constructors take the boolean and the type in opposite orders. This one leaves
         * deleteIds null, and neither constructor sets latestId, which stays 0.
         */
        public DeleteNotifyEvent(final boolean isDeleting, final int type) {
            this.isDeleteHistory = isDeleting;
            this.mType = type;
        }

        public DeleteNotifyEvent(final int type,final boolean isDeleting,final long[] deleteIds) {
            this.mType = type;
            this.isDeleteHistory = isDeleting;
            this.deleteIds=deleteIds;
        }
    }


    public static class DelUserMsgEvent{
        public HashMap<String,String> map;

        /**
         * The map is stored by reference, so later changes by the caller show through this event.
         */
        public DelUserMsgEvent(HashMap<String, String> map) {
            this.map = map;
        }
    }

    public static class DelNotifyStatueEvent {
        public int delCode;

        public DelNotifyStatueEvent(int delCode) {
            this.delCode = delCode;
        }
    }
}

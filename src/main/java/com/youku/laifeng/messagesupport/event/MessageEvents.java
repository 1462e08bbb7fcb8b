/*
 * Defines the payload classes for message events. Empty classes act as bare signals, and the rest
 * carry page indexes, counts, message ids, unread counts and error codes in plain fields, with no
 * logic beyond constructors, accessors and toString. Senders fill the fields through constructors
 * or setters, and receivers read them back. Lists passed to a setter are stored as given, not
 * copied.
 */
package com.youku.laifeng.messagesupport.event;

import com.youku.laifeng.messagesupport.model.DynamicMessageBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;

import java.util.List;

public class MessageEvents {

    public static class NewFeedsEvent{}

    public static class NewLightFeedsEvent{}

    public static class ClearLightFeedsEvent{}

    /**
     * Pairs a page of dynamic messages with the page index it fills, so a receiver can tell a
     * first page from a later one.
     */
    public static class DynamicMessageListEvent{
        private List<DynamicMessageBean> list;
        private int pageIndex;

        public List<DynamicMessageBean> getList() {
            return list;
        }

        public void setList(List<DynamicMessageBean> list) {
            this.list = list;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

    }

    /**
     * Declared without static, so an instance needs an enclosing MessageEvents object, as in
     * outer.new NotifyMessageListEvent().
     */
    public class NotifyMessageListEvent{
        private List<UserMsgContentBean> list;
        private int pageIndex;

        public List<UserMsgContentBean> getList() {
            return list;
        }

        public void setList(List<UserMsgContentBean> list) {
            this.list = list;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    public static class PullNewMessageEvent {
        /**
         * comeFrom holds one of these two constants and tells which screen asked for the pull.
         */
        public static final int COME_FROM_DYNAMIC = 0;   //来至dynamic数据
        public static final int COME_FROM_USER_CENTER_MESSAGE =1;//用户个人中心数据
        public int pageIndex;
        /**
         * Only the no-argument constructor keeps this default of 20; the four-argument constructor
         * overwrites it with its size argument.
         */
        public int count = 20;//拉取条数
        public long endMessageId;
        public int comeFrom;

        public PullNewMessageEvent(){
        }

        public PullNewMessageEvent(int pageIndex, int size, long endMessageId,int from) {
            this.pageIndex = pageIndex;
            this.count = size;
            this.endMessageId = endMessageId;
            this.comeFrom=from;
        }

        /**
         * comeFrom is left out of this text.
         */
        @Override
        public String toString() {
            return "PullNewMessageEvent{" +
                    "count=" + count +
                    ", pageIndex=" + pageIndex +
                    ", endMessageId=" + endMessageId +
                    '}';
        }
    }

    public static class NewMessageEvent {
        public int type;

        public NewMessageEvent() {
        }

        public NewMessageEvent(int type) {
            this.type = type;
        }

    }

    public static class NoticeReadedEvent {

    }

    /**
     * Carries an unread count together with the notification type it belongs to.
     */
    public static class NotifyNotReadedCountEvent {
        public long mCount;
        public int mNotifyType;

        public NotifyNotReadedCountEvent() {
        }

        public NotifyNotReadedCountEvent(long count, int noticeType) {
            mCount = count;
            mNotifyType = noticeType;
        }
    }

    /**
     * The constructor sets only errcode, so operateType and notifyMsgType stay 0 until assigned. 0
     * matches none of the OPERATE_TYPE constants, which start at 1.
     */
    public static class MessageErrorEvent {
        /**
         * Both network codes are negative, which keeps them apart from the positive operate types.
         */
        public static final int NETWORK_ERROR = -1;
        public static final int NETWORK_NONE = -2;

        public static final int OPERATE_TYPE_GET_HISTORY = 1;
        public static final int OPERATE_TYPE_DEL_HISTORY = 2;
        public static final int OPERATE_TYPE_DEL_NOTIFY = 3;

        public int errcode;
        public int operateType;
        public int notifyMsgType;

        public MessageErrorEvent(int errcode) {
            this.errcode = errcode;
        }
    }


    public static class AnchorReportMQTTEvent {
    }


    public static class AnchorReportMQTTDailyEvent{}
}

/*
 * Groups the plain event types passed between parts of the IM code; each carries a signal or a
 * small payload and does no work of its own. The empty classes carry meaning by their type alone,
 * such as a request to clear unread counts or to delete conversations. The others hold a target
 * id, unread count, relationship type, send outcome or received message. These values are set
 * through constructors and read back directly or through getters.
 */
package com.youku.laifeng.messagesupport.rongcloud;

import io.rong.imlib.model.Message;

public class IM_Events {
    public static class IM_Message_CLEAR_ATTENTION_UN_READ {
    }

    public static class IM_Message_CLEAR_UN_ATTENTION_UN_READ {
    }

    public static class IM_Message_DELETE_ALL_UN_ATTENTION_CONVERSATIONS {
    }

    public static class IM_Message_DELETE_CONVERSATION {
        public String targetId = "";
        public int count;
        public int type;

        /**
         * Leaves targetId as the empty string rather than null and count at 0, for an event that
         * names only a type.
         */
        public IM_Message_DELETE_CONVERSATION(int type) {
            this.type = type;
        }

        public IM_Message_DELETE_CONVERSATION(String targetId, int count, int type) {
            this.targetId = targetId;
            this.count = count;
            this.type = type;
        }
    }

    /**
     * 好友关系更新
     */
    public static class IM_Message_UPDATE_ATTENTION_RELATIONSHIP {
        public String targetId = "";
        public int type;

        public IM_Message_UPDATE_ATTENTION_RELATIONSHIP(String targetId, int type) {
            this.targetId = targetId;
            this.type = type;
        }
    }

    public static class IM_Message_Unread {

    }

    public static class IM_Message_Clear_Unread_ByTargetId {
        public String targetId;
        public int count;
        /**
         * Defaults to -1, which stays only when the two-argument constructor is used.
         */
        public int type = -1;

        public IM_Message_Clear_Unread_ByTargetId(String targetId, int count) {
            this.targetId = targetId;
            this.count = count;
        }

        public IM_Message_Clear_Unread_ByTargetId(int type, String targetId, int count) {
            this.type = type;
            this.targetId = targetId;
            this.count = count;
        }

    }

    public static class IM_My_Last_Message_Content {
        public String content;
        public String status;
        public int sendStatus;
        public boolean messageToTop;

        public IM_My_Last_Message_Content(String content, String status, int sendStatus, boolean messageToTop) {
            this.content = content;
            this.status = status;
            this.sendStatus = sendStatus;
            this.messageToTop = messageToTop;
        }
    }

    public static class IM_Message_Jump_By_Usercard {
        public String sendStatus;

        /**
         * The no-argument form leaves sendStatus null.
         */
        public IM_Message_Jump_By_Usercard() {
        }

        public IM_Message_Jump_By_Usercard(String sendStatus) {
            this.sendStatus = sendStatus;
        }

    }

    public static class IM_Message_Receive {
        /**
         * Holds the received message together with two ints from the constructor. Unlike the other
         * events, these fields are private and reached through getters and setters.
         */
        private Message message;
        private int left;
        private int type;

        public IM_Message_Receive(Message message, int left, int type) {
            this.message = message;
            this.left = left;
            this.type = type;
        }

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    public static class IM_Message_Send_Result {
        public int code;
        public String resultText;
        public boolean imAuthFriend;
        public long messageId;

        /**
         * messageId is taken as an int and widened into the long field, so only ids within int
         * range can be passed through this constructor.
         */
        public IM_Message_Send_Result(int code, String resultText, boolean imAuthFriend, int messageId) {
            this.code = code;
            this.resultText = resultText;
            this.imAuthFriend = imAuthFriend;
            this.messageId = messageId;
        }
    }

    public static class IM_MESSAGE_RONG_CLOUD_CONNECTED {
    }
}

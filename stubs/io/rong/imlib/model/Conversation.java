// Replacement for RongCloud IM (io.rong.imlib.model.Conversation): not the real SDK.
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only the private type exists in this stub; RongCloud's ConversationType also has group,
     * discussion, chat room, system and other types.
     */
    public enum ConversationType {
        PRIVATE
    }

    private ConversationType mConversationType;
    private String mTargetId;
    private String mConversationTitle;
    private int mUnreadMessageCount;
    private MessageContent mLatestMessage;
    private int mLatestMessageId;
    private long mSentTime;
    private Message.SentStatus mSentStatus;

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation conversation = new Conversation();
        conversation.mConversationType = type;
        conversation.mTargetId = targetId;
        conversation.mConversationTitle = title;
        return conversation;
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getConversationTitle() {
        return mConversationTitle;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        mUnreadMessageCount = unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return mLatestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        mLatestMessage = latestMessage;
    }

    public int getLatestMessageId() {
        return mLatestMessageId;
    }

    public void setLatestMessageId(int latestMessageId) {
        mLatestMessageId = latestMessageId;
    }

    /** When the latest message was sent. */
    public long getSentTime() {
        return mSentTime;
    }

    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }

    /** The sent status of the latest message. */
    public Message.SentStatus getSentStatus() {
        return mSentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        mSentStatus = sentStatus;
    }
}

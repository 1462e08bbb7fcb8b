// Replacement for RongCloud IM (io.rong.imlib.model.Message): not the real SDK. A stored message.
package io.rong.imlib.model;

public class Message {

    /**
     * RongCloud's SentStatus has more states, such as RECEIVED and READ; this stub has only these
     * three.
     */
    public enum SentStatus {
        SENDING, FAILED, SENT
    }

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private int mMessageId;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mSenderUserId;
    private MessageDirection mMessageDirection;
    private SentStatus mSentStatus;
    private MessageContent mContent;
    private long mSentTime;
    private long mReceivedTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   String senderUserId, MessageDirection direction, SentStatus sentStatus,
                   MessageContent content, long sentTime, long receivedTime) {
        mMessageId = messageId;
        mConversationType = conversationType;
        mTargetId = targetId;
        mSenderUserId = senderUserId;
        mMessageDirection = direction;
        mSentStatus = sentStatus;
        mContent = content;
        mSentTime = sentTime;
        mReceivedTime = receivedTime;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public MessageDirection getMessageDirection() {
        return mMessageDirection;
    }

    public SentStatus getSentStatus() {
        return mSentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        mSentStatus = sentStatus;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }
}

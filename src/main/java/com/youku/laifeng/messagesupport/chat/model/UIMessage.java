/*
 * Wraps an IM Message as a chat list row. obtain copies the message's id, target, direction, send
 * status, content and times, and the row type, send result and friend flag are set afterwards
 * through setters. Only the type, send status, result text, result code and friend flag can change
 * after obtain; the other fields keep the values copied at that moment.
 */
package com.youku.laifeng.messagesupport.chat.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A chat list item: a stored message (type 1) or the prompt row (type 2), with the result of its
 * last send.
 */
public class UIMessage {
    /**
     * obtain never sets this, so it stays 0, which is neither kind, until setType is called.
     */
    private int type;
    private int messageId;
    private String targetId;
    private Message.MessageDirection messageDirection;
    private Message.SentStatus sentStatus;
    private MessageContent content;
    private long sentTime;
    private long receivedTime;
    /**
     * Holds the outcome of the last send together with resultCode; a row whose result was never
     * set keeps null here and 0 in the code.
     */
    private String resultText;
    private int resultCode;
    private boolean imAuthFriend;

    /**
     * The sent status is copied as it is now, so a later change on message doesn't reach the row;
     * setSentStatus updates the row instead.
     */
    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.messageId = message.getMessageId();
        uiMessage.targetId = message.getTargetId();
        uiMessage.messageDirection = message.getMessageDirection();
        uiMessage.sentStatus = message.getSentStatus();
        uiMessage.content = message.getContent();
        uiMessage.sentTime = message.getSentTime();
        uiMessage.receivedTime = message.getReceivedTime();
        return uiMessage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message.MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isImAuthFriend() {
        return imAuthFriend;
    }

    public void setImAuthFriend(boolean imAuthFriend) {
        this.imAuthFriend = imAuthFriend;
    }
}

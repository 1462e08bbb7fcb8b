package com.youku.laifeng.imareawidget.portrait.chatBox.event;

/**
 * A tap on a user in the chat box: open that user's card in this room.
 */
public class ShowUserEvent {
    public String roomId;
    public String roomActorId;
    public int roomType;
    public String targetUserId;
    /** The tapped line, for a report from the card. */
    public String reportContent;

    public ShowUserEvent(String roomId, String roomActorId, int roomType, String targetUserId, String reportContent) {
        this.roomId = roomId;
        this.roomActorId = roomActorId;
        this.roomType = roomType;
        this.targetUserId = targetUserId;
        this.reportContent = reportContent;
    }
}

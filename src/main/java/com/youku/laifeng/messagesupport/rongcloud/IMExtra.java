package com.youku.laifeng.messagesupport.rongcloud;

/**
 * One row of im_extra: the relation type of the owner userId to targetId.
 */
public class IMExtra {
    private String targetId;
    private int type;
    private String userId;

    public IMExtra(String targetId, int type, String userId) {
        this.targetId = targetId;
        this.type = type;
        this.userId = userId;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}

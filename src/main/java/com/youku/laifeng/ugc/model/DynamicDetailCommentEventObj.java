package com.youku.laifeng.ugc.model;

/**
 * Asks the page to open the comment input for a post; commentType 3 is a comment or a reply to
 * toUserName.
 */
public class DynamicDetailCommentEventObj {
    public int commentType;
    public String toUserId;
    public String toUserName;

    public DynamicDetailCommentEventObj(int commentType, String toUserId, String toUserName) {
        this.commentType = commentType;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
    }
}

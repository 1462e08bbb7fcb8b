/*
 * Plain event objects passed over EventBus between the room's screens. They carry click
 * coordinates, sponsor and comment count changes, the result of sending a comment, and requests to
 * open or close the send layout or send text. Fields are public and set only by the constructors.
 * The empty classes carry no data; subscribers react to their type alone.
 */
package com.youku.laifeng.module.ugc.SVRoom.event;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;

public class SVRoomEvents {
    public static class SVClickEvent {
        public int mClickX;
        public int mClickY;

        public SVClickEvent(int clickX, int clickY) {
            this.mClickX = clickX;
            this.mClickY = clickY;
        }
    }


    public static class SponsorNumberChangedEvent {

    }

    public static class CommentNumberChangedEvent {
        public long commentCount;

        /**
         * Holds the full count after the change, not a delta.
         */
        public CommentNumberChangedEvent(long commentCount) {
            this.commentCount = commentCount;
        }
    }

    public static class CommentReponseEvent {
        public boolean mIsSuccess;
        public CommentInfo mCommentInfo;

        public CommentReponseEvent(CommentInfo commentInfo, boolean isSuccess) {
            this.mCommentInfo = commentInfo;
            this.mIsSuccess = isSuccess;
        }

    }

    /**
     * content is prefill text for the send layout; the comment fragment passes a reply target's
     * name, or null when there is none.
     */
    public static class OpenSendLayout {
        public String content;

        public OpenSendLayout(String content) {
            this.content = content;
        }
    }

    public static class CloseSendlayout {

    }

    public static class SendComment {
        public String content;

        public SendComment(String content) {
            this.content = content;
        }
    }


}

package com.youku.laifeng.module.ugc.attention.event;

/**
 * Events of the attention tab.
 */
public class UgcAttentionEvents {

    /** The followed anchors were loaded again. */
    public static class AttentionRefreshSuccessedEvent {
    }

    /** A comment typed in the home screen's input box, to send. */
    public static class HomeSendCommentEvent {
        public String comment;

        public HomeSendCommentEvent(String comment) {
            this.comment = comment;
        }
    }

    /** The anti-spam check passed, so the comment typed before may be sent. */
    public static class AntiRubbishVerifySuccessEvent {
    }

    /** The comment input box that lies outside the tab is to be hidden. */
    public static class ExternalCommentInputHideEvent {
    }
}

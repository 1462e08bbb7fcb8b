package com.youku.laifeng.ugc.event;

/** The current user's avatar changed to faceUrl. */
public class UpdateAvatarEvent {
    private String faceUrl;

    public UpdateAvatarEvent(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}

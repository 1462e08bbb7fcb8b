package com.youku.lfvideo.app.modules.lobby.model;

/**
 * An achievement the user has reached; its icon and reward are looked up by achId in MissionConfig.
 */
public class Achievement {
    public int achId;
}

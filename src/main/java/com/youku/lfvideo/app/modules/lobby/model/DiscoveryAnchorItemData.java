package com.youku.lfvideo.app.modules.lobby.model;

/**
 * A row of two anchor cards; the right one is null when the row holds one anchor.
 */
public class DiscoveryAnchorItemData {
    public DiscoveryAnchorData mLeftData;
    public DiscoveryAnchorData mRightData;
}

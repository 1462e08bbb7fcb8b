package com.youku.lfvideo.app.modules.lobby.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a discovery list: mDataType 0 is an advert banner, 1 a row of anchor cards.
 */
public class LobbyDiscoveryBaseData {
    public int mDataType;
    public List<DiscoveryADData> mDiscoveryADDataList = new ArrayList<DiscoveryADData>();
    public DiscoveryAnchorItemData mDiscoveryAnchorItemData;
    public DiscoveryAnchorData mDiscoveryAnchorData;
}

package com.youku.laifeng.lib.gift.redpacket.helper;

import com.youku.laifeng.lib.gift.redpacket.model.LuckeyPacketUiInfoV2;

/**
 * The big red packet screen, told by LuckeyMoneyPacketHelperV2 about the shown packet: a new
 * state, and each second's new texts.
 */
public interface LuckeyPacketUiListenerV2 {
    void onStateChanged(int state, LuckeyPacketUiInfoV2 uiInfo);

    void onUiChanged(LuckeyPacketUiInfoV2 uiInfo);
}

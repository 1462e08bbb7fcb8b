package com.youku.lfvideo.app.modules.livehouse.giftEffect.manager;

/**
 * The live room's big-gift effects, one per room, handed to the room's fragments by
 * LiveHouseDataHandler. The effects themselves are played by the room's gift widgets.
 */
public class BigGiftEffectManager {
}

package com.youku.laifeng.lib.gift.redpacket.model;

/**
 * A red packet of the room as the server lists it, with the times, taken when it arrived, from
 * which it can be grabbed and until which it can be grabbed.
 */
public class BaseRedPacket extends LuckMoneyPacketInfoV2 {
    public long grabFrom;
    public long grabUntil;

    /** Starts the packet's clock: delayTime seconds to wait, then remainderTimeInt seconds to grab. */
    public void startClock(long now) {
        grabFrom = now + delayTime * 1000L;
        grabUntil = grabFrom + remainderTimeInt * 1000L;
    }
}

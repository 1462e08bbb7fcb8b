package com.youku.laifeng.module.room.replay.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The recorded room messages loaded for the part of a replay around the playing position, by their
 * time stamp (ms). ST is where the loaded part starts; it reaches to the last stamp of the last
 * file loaded in full (offerLast). The loader thread offers and the replay timer peeks.
 */
public class MessagePool {

    public static final AtomicLong ST = new AtomicLong(0);

    /** One step of the replay timer: peek(t) gives the messages of [t, t + STEP). */
    private static final long STEP = 500;

    private static final TreeMap<Long, List<String>> sMessages = new TreeMap<>();
    private static long sLastStamp = -1;
    /** The end of the loaded part, or -1 while no file has been loaded in full. */
    private static long sEnd = -1;

    public static synchronized void offer(long stamp, String json) {
        List<String> list = sMessages.get(stamp);
        if (list == null) {
            list = new ArrayList<>();
            sMessages.put(stamp, list);
        }
        list.add(json);
        sLastStamp = Math.max(sLastStamp, stamp);
    }

    /**
     * A file has been offered in full: the loaded part now reaches its last message.
     */
    public static synchronized void offerLast() {
        sEnd = sLastStamp;
    }

    public static synchronized boolean isInPool(long time) {
        return sEnd >= 0 && time >= ST.get() && time <= sEnd;
    }

    /**
     * Whether time lies in the later half of the loaded part.
     */
    public static synchronized boolean isInPostMiddle(long time) {
        return sEnd >= 0 && time > middle();
    }

    /**
     * Drops the messages of the earlier half of the loaded part, which then starts at its middle.
     */
    public static synchronized void removeHeadHalf() {
        long middle = middle();
        sMessages.headMap(middle).clear();
        ST.set(middle);
    }

    public static synchronized List<String> peek(long time) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<Long, List<String>> entry : sMessages.subMap(time, time + STEP).entrySet()) {
            result.addAll(entry.getValue());
        }
        return result;
    }

    public static synchronized void clear() {
        sMessages.clear();
        sLastStamp = -1;
        sEnd = -1;
        ST.set(0);
    }

    private static long middle() {
        return ST.get() + (sEnd - ST.get()) / 2;
    }
}

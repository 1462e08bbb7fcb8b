/*
 * Holds one BeanRoomInfo in a lazily created shared instance, built once under double-checked
 * locking on a private mutex. getRoomInfo returns the held value, which starts as null.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

import com.youku.lfvideo.app.modules.livehouse.model.data.bean.BeanRoomInfo;

public class RoomInfo {
    private BeanRoomInfo mRoomInfo = null;

    private static RoomInfo mInstance = null;
    private static final Object mMutex = new Object();

    private RoomInfo() {
    }

    public final static RoomInfo getInstance() {
        if (mInstance == null) {
            synchronized (mMutex) {
                if (mInstance == null) {
                    mInstance = new RoomInfo();
                }
            }
        }
        return mInstance;
    }

    public BeanRoomInfo getRoomInfo() {
        return mRoomInfo;
    }
}

package com.youku.laifeng.ugcpub.pub.video.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of UploadVideoService: start an upload, add or remove listeners, cancel.
 * The service runs in the app's own process, so asInterface hands back the local Stub.
 */
public interface UploadVideoAidlInterface extends IInterface {

    void upload(String content, int videoWidth, int videoHeight, long videoDuration, long fileSize,
                String thumbnailPath, String videoPath, long musicId) throws RemoteException;

    void registListener(UploadVideoListener listener) throws RemoteException;

    void unRegistListener(UploadVideoListener listener) throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements UploadVideoAidlInterface {
        private static final String DESCRIPTOR = "com.youku.laifeng.ugcpub.pub.video.core.UploadVideoAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UploadVideoAidlInterface asInterface(IBinder obj) {
            return obj == null ? null : (UploadVideoAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

package com.youku.laifeng.ugcpub.pub.video.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface through which UploadVideoService reports an upload's course to its
 * clients. UploadVideoService runs in the app's own process, so the binder a client is handed is
 * always the local Stub itself.
 */
public interface UploadVideoListener extends IInterface {

    void onStart() throws RemoteException;

    void onProgressUpdate(int counter) throws RemoteException;

    void onSuccess(String responseStr) throws RemoteException;

    void onFailure(String errorResponseStr) throws RemoteException;

    void onFinished() throws RemoteException;

    void onALiYunOSS(String response) throws RemoteException;

    abstract class Stub extends Binder implements UploadVideoListener {
        private static final String DESCRIPTOR = "com.youku.laifeng.ugcpub.pub.video.core.UploadVideoListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UploadVideoListener asInterface(IBinder obj) {
            return obj == null ? null : (UploadVideoListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

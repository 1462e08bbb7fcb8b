/*
 * Runs video uploads inside a bound Android service and relays their results back to clients over
 * AIDL. A client registers an UploadVideoListener and then calls upload on the binder. The service
 * packs the video metadata into a map, hands it to the LFUploader singleton, and fans each result
 * callback out to every registered listener. When the first stage reports storage credentials, the
 * upload continues through an ALiYunUploaderWrapper, which is handed the same listener list. Both
 * uploaders are kept in fields so cancel and onUnbind can reach whichever one is active.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.pub.video.core.IUploadResponseHandler;
import com.youku.laifeng.ugcpub.pub.video.core.LFUploader;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoAidlInterface;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoListener;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class UploadVideoService extends Service {
    private static final String TAG = UploadVideoService.class.getSimpleName();
    private LFUploader mLFUploader;
    /**
     * Holds the client listeners across processes. Listeners are added and removed through the
     * binder's registListener and unRegistListener.
     */
    private RemoteCallbackList<UploadVideoListener> mRemoteCallbacks = new RemoteCallbackList<>();
    /**
     * Serializes broadcasts. RemoteCallbackList allows only one beginBroadcast/finishBroadcast
     * pass at a time and throws IllegalStateException if a second pass begins before the first
     * finishes.
     */
    private ReentrantLock mReentrantLock = new ReentrantLock();
    /**
     * Created only after a successful credentials response, so it stays null for uploads that
     * never reach that stage.
     */
    private ALiYunUploaderWrapper mALiYunUploaderWrapper;

    @Override
    public void onCreate() {
        MyLog.i(TAG, "UploadVideoService ----onCreate----");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.i(TAG, "UploadVideoService ----onStartCommand----" );
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        MyLog.i(TAG, "UploadVideoService ----onBind----");
        return stub;
    }

    @Override
    public void onRebind(Intent intent) {
        MyLog.i(TAG, "UploadVideoService ----onRebind----");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MyLog.i(TAG, "UploadVideoService ----onUnbind----");
        // Releases the storage-stage uploader when clients unbind, which YKUploaderWrapper does
        // after both success and failure.
        if (mALiYunUploaderWrapper != null) {
            mALiYunUploaderWrapper.release();
        }
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again later.
        return true;
    }

    @Override
    public void onDestroy() {
        MyLog.i(TAG, "UploadVideoService ----onDestroy----");
        super.onDestroy();
    }

    UploadVideoAidlInterface.Stub stub = new UploadVideoAidlInterface.Stub() {
        @Override
        public void upload(final String content, int videoWidth, int videoHeight, long videoDuration, long fileSize, final String thumbnailPath, final String videoPath, final long musicId) throws RemoteException {
            // params carries request options, here only a debug flag, while hashMap carries the
            // video metadata. Numbers become strings by concatenation, so a width of 720 is sent
            // as "720".
            HashMap<String, String> params = new HashMap<String, String>();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("content", content);
            hashMap.put("width", videoWidth + "");
            hashMap.put("height", videoHeight + "");
            hashMap.put("videoLength", videoDuration + "");
            hashMap.put("fileSize", fileSize + "");
            hashMap.put("thumbnail", thumbnailPath);
            hashMap.put("file_path", videoPath);
            hashMap.put("musicId", musicId + "");
            params.put("debug","true");

            // Each upload call replaces mLFUploader with the instance returned here, so cancel
            // acts on the most recent one.
            mLFUploader = LFUploader.getInstance("", "", LFBaseWidget.getApplicationContext());
            mLFUploader.upload(params, hashMap, new IUploadResponseHandler() {
                @Override
                public void onStart() {
                    // Every callback follows the same steps: lock, beginBroadcast, deliver to each
                    // listener, finishBroadcast, unlock. A RemoteException from one dead client is
                    // printed, and the loop carries on to the remaining listeners.
                    mReentrantLock.lock();
                    for (int i = 0, N = mRemoteCallbacks.beginBroadcast(); i < N; i++) {
                        UploadVideoListener item = mRemoteCallbacks.getBroadcastItem(i);
                        if (item != null) {
                            try {
                                item.onStart();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onStart");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // The cover file is deleted before listeners hear of success, so any listener
                    // that later uses thumbnailPath finds no file there.
                    File file = new File(thumbnailPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mReentrantLock.lock();
                    for (int i = 0, N = mRemoteCallbacks.beginBroadcast(); i < N; i++) {
                        UploadVideoListener item = mRemoteCallbacks.getBroadcastItem(i);
                        if (item != null) {
                            try {
                                item.onSuccess(response.toString());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onSuccess" + response.toString());
                }

                @Override
                public void onProgressUpdate(int counter) {
                    mReentrantLock.lock();
                    for (int i = 0, N = mRemoteCallbacks.beginBroadcast(); i < N; i++) {
                        UploadVideoListener item = mRemoteCallbacks.getBroadcastItem(i);
                        if (item != null) {
                            try {
                                item.onProgressUpdate(counter);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onProgress" + counter);
                }

                @Override
                public void onFailure(JSONObject errorResponse) {
                    mReentrantLock.lock();
                    for (int i = 0, N = mRemoteCallbacks.beginBroadcast(); i < N; i++) {
                        UploadVideoListener item = mRemoteCallbacks.getBroadcastItem(i);
                        try {
                            if (item != null) {
                                // A null error response is passed on as an empty string, because
                                // the AIDL method takes a String.
                                item.onFailure(errorResponse == null ? "" : errorResponse.toString());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onFailure " + errorResponse);
                }

                @Override
                public void onFinished() {
                    mReentrantLock.lock();
                    for (int i = 0, N = mRemoteCallbacks.beginBroadcast(); i < N; i++) {
                        UploadVideoListener item = mRemoteCallbacks.getBroadcastItem(i);
                        if (item != null) {
                            try {
                                item.onFinished();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mRemoteCallbacks.finishBroadcast();
                    mReentrantLock.unlock();
                    MyLog.v(TAG, "Main upload onFinished");
                }

                @Override
                public void onALiYunOSS(String responseAll) {
                    try {
                        // Expects an object whose "response" object holds a "code". If "response"
                        // or "code" is missing, a NullPointerException is thrown, and the catch
                        // below turns it into a failure broadcast.
                        JSONObject all = new JSONObject(responseAll);
                        JSONObject response = all.optJSONObject("response");
                        if (response.opt("code").equals("SUCCESS")) {
                            JSONObject data = response.optJSONObject("data");
                            String vId = data.optString("vId");
                            String objectKey = "";
                            // The object key is derived from the vId, so "oss-abc123" becomes
                            // "abc123.mp4". Any other vId leaves the key empty.
                            if (vId.startsWith("oss-")) {
                                objectKey = vId.substring(4) + ".mp4";
                            }
                            String AccessKeyId = data.optString("access_key_id");
                            String SecretKeyId = data.optString("access_key_secret");
                            String SecurityToken = data.optString("security_token");
                            String endpoint = data.optString("end_point");
                            String bucketName = data.optString("bucket");

                            MyLog.v("upload vId ", vId);
                            MyLog.v("upload objectKey ", objectKey);
                            MyLog.v("upload AccessKeyId ", AccessKeyId);
                            MyLog.v("upload endpoint ", endpoint);
                            MyLog.v("upload bucketName ", bucketName);

                            // The wrapper gets the original metadata plus the credentials. It is
                            // also given the listener list itself, so it reports to clients
                            // directly instead of through these callbacks.
                            mALiYunUploaderWrapper = new ALiYunUploaderWrapper(videoPath, thumbnailPath, videoWidth, videoHeight, videoDuration, fileSize, musicId);
                            mALiYunUploaderWrapper.init(vId, objectKey, AccessKeyId, SecretKeyId, SecurityToken, endpoint, bucketName);
                            mALiYunUploaderWrapper.upLoad(content, mRemoteCallbacks);
                        } else {
                            // A code other than SUCCESS is sent to listeners as a failure carrying
                            // the whole response text.
                            mReentrantLock.lock();
                            for (int i = 0, N = mRemoteCallbacks.beginBroadcast(); i < N; i++) {
                                UploadVideoListener item = mRemoteCallbacks.getBroadcastItem(i);
                                if (item != null) {
                                    try {
                                        item.onFailure(all.toString());
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            mRemoteCallbacks.finishBroadcast();
                            mReentrantLock.unlock();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or setup error is reported as onFailure(null), which listeners
                        // receive as an empty string.
                        onFailure(null);
                    }
                }
            });
        }

        @Override
        public void registListener(UploadVideoListener listener) throws RemoteException {
            mRemoteCallbacks.register(listener);
        }

        @Override
        public void unRegistListener(UploadVideoListener listener) throws RemoteException {
            mRemoteCallbacks.unregister(listener);
        }

        @Override
        public void cancel() throws RemoteException {
            // Cancels both stages, because either one may be the stage currently running.
            if (mLFUploader != null) {
                mLFUploader.cancel();
            }
            if (mALiYunUploaderWrapper != null) {
                mALiYunUploaderWrapper.cancel();
            }
        }
    };
}

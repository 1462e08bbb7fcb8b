/*
 * Drives one video publish in two stages: an OSS upload of the file through ALiYunUpLoader, then a
 * multipart commit request to the app server carrying the thumbnail, size, duration, vid, text and
 * optional location and music id. The constructor takes the video's metadata, init must run next
 * to build an STS-authenticated OSS client and the uploader, and only then can upLoad run; called
 * earlier, upLoad throws a NullPointerException on the missing uploader. Every listener result is
 * posted to the main thread and broadcast to each entry of a RemoteCallbackList between
 * beginBroadcast and finishBroadcast while holding a shared ReentrantLock. A successful OSS upload
 * only triggers commit, and listeners hear success only after the server accepts the commit.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpParams;
import com.youku.laifeng.baselib.utils.AMapLocationTools;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.pub.video.core.IUploadResponseHandler;
import com.youku.laifeng.ugcpub.pub.video.core.UploadUtil;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoListener;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ALiYunUploaderWrapper {
    //阿里云上传
    private ALiYunUpLoader mALiYunUpLoader;
    /**
     * Built in init; the uploader holds the same client.
     */
    private OSS oss;
    /**
     * Set in init and echoed in every success and failure JSON sent to listeners.
     */
    private String vid;
    /**
     * Local file passed to the uploader as its upload source.
     */
    private String videoPath;
    /**
     * Sent with the commit only if the file exists at commit time.
     */
    private String thumbnailPath;
    /**
     * Width and height are sent only alongside an existing thumbnail.
     */
    private int videoWidth;
    private int videoHeight;
    private long videoDuration;
    private long fileSize;

    /**
     * 0 means no music, and the commit then leaves musicId out.
     */
    private long musicId;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whatever thread
     * the OSS SDK or HTTP client reports on.
     */
    private Handler mHandlerUI = new Handler(Looper.getMainLooper());
    /**
     * Held around each beginBroadcast/finishBroadcast pair for progress, failure and commit
     * results.
     */
    private ReentrantLock mReentrantLock = new ReentrantLock();

    /**
     * Only stores metadata; no client or uploader exists until init.
     */
    public  ALiYunUploaderWrapper(String videoPath,
                                  String thumbnailPath,
                                  int videoWidth,
                                  int videoHeight,
                                  long videoDuration,
                                  long fileSize,
                                  long musicId){
        this.videoPath = videoPath;
        this.thumbnailPath = thumbnailPath;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoDuration = videoDuration;
        this.fileSize = fileSize;
        this.musicId = musicId;

    }

    /**
     * Must run before upLoad; each call replaces the client and uploader, so an upload started
     * earlier can no longer be reached by cancel.
     */
    public void init(String vid,
                     String objectKey,
                     String AccessKeyId,
                     String SecretKeyId,
                     String SecurityToken,
                     String endpoint,
                     String bucketName){

        this.vid = vid;

        // STS鉴权，使用临时凭证初始化OSSClient

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // Turns off the OSS SDK's own logging; this class logs through MyLog and UploadUtil.
        OSSLog.disableLog();
        // The three temporary STS values come from the caller, and the client signs its requests
        // with them instead of long-lived keys.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, SecretKeyId, SecurityToken);
        oss = new OSSClient(LFBaseWidget.getApplicationContext(), endpoint, credentialProvider, conf);
        // The uploader gets the application context, so the upload is not tied to any caller's
        // context.
        mALiYunUpLoader = new ALiYunUpLoader(LFBaseWidget.getApplicationContext(), oss, bucketName, objectKey, videoPath, this.vid);
    }

    /**
     * content is kept for the commit stage; mRemoteCallbacks is read at each broadcast, so
     * listeners registered or removed during the upload are seen by the next one.
     */
    public void upLoad(final String content, final RemoteCallbackList<UploadVideoListener> mRemoteCallbacks){
        mALiYunUpLoader.uploadWithRecordPathSetting(new IUploadResponseHandler() {
            // ALiYunUpLoader never calls onStart, onFinished or onALiYunOSS, so these stay empty.
            @Override
            public void onStart() {

            }

            @Override
            public void onProgressUpdate(final int counter) {
                // The percent is captured as final and delivered on the main thread in the order
                // the SDK reported it.
                mHandlerUI.post(new Runnable() {
                    @Override
                    public void run() {
                        mReentrantLock.lock();
                        // 开始广播,与beginBroadcast配对使用
                        int N = mRemoteCallbacks.beginBroadcast();
                        // 逐个将消息推送给AIDL Push Callback的接口方法
                        for (int i = 0; i < N; i++) {
                            // getBroadcastItem reads the snapshot taken by beginBroadcast, so
                            // index i stays valid until finishBroadcast.
                            UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                            if (broadcastItem != null) {
                                try {
                                    broadcastItem.onProgressUpdate(counter);
                                } catch (RemoteException e) {
                                    // The RemoteCallbackList will take care of removing the dead object for us.
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 调用结束之后，必须调用finishBroadcast()来关闭广播
                        mRemoteCallbacks.finishBroadcast();
                        mReentrantLock.unlock();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                // 上传成功之后，commit到服务
                MyLog.v("Main upload-onSuccess", "" + Thread.currentThread().toString());
                // No listener is notified here, so listeners see no 100% until the commit
                // succeeds.
                commit(content, mRemoteCallbacks);
            }

            @Override
            public void onFailure(final JSONObject errorResponse) {
                MyLog.v("Main upload-1", "onFailure");
                mHandlerUI.post(new Runnable() {
                    @Override
                    public void run() {
                        mReentrantLock.lock();
                        int N = mRemoteCallbacks.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                            if (broadcastItem != null) {
                                try {
                                    // The error JSON from ALiYunUpLoader is passed on as a string
                                    // with its vid, failed, errCode and failUrl keys.
                                    broadcastItem.onFailure(errorResponse.toString());
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mRemoteCallbacks.finishBroadcast();
                        mReentrantLock.unlock();
                    }
                });
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onALiYunOSS(String response) {

            }
        });
    }

    /**
     * builder carries the isUpload flag separately from the multipart fields and the optional
     * thumbnail file put into httpParams.
     */
    private void commit(final String content, final RemoteCallbackList<UploadVideoListener> mRemoteCallbacks){
        MyLog.v("Main upload-commit", "commit");
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("isUpload", true);
        LFHttpParams httpParams = new LFHttpParams();
        File thumbnail = new File(thumbnailPath);
        // A missing thumbnail file is not an error: the commit goes out without thumbnail, height
        // and width.
        if (thumbnail.exists()) {
            httpParams.put("thumbnail", thumbnail);
            httpParams.put("height", videoHeight + "");
            httpParams.put("width", videoWidth + "");
            UploadUtil.Log("upload thumbnail path ", thumbnail.getAbsolutePath() + "");
            UploadUtil.Log("upload thumbnail", "thumbnail  exists");
            UploadUtil.Log("upload thumbnail height", videoHeight + "");
            UploadUtil.Log("upload thumbnail width", videoWidth + "");
        } else {
            UploadUtil.Log("upload thumbnail", "thumbnail not exists");
        }
        UploadUtil.Log("upload videoDuration", videoDuration + "");
        UploadUtil.Log("upload fileSize", fileSize + "");
        // Numbers go out as strings; for example a duration of 15000 is sent as "15000".
        httpParams.put("videoLength", videoDuration + "");
        httpParams.put("fileSize", fileSize + "");
        httpParams.put("vId", vid);

        httpParams.put("content", content);
        double longitude = AMapLocationTools.getInstance().getLongitude();
        double latitude = AMapLocationTools.getInstance().getLatitude();
        // A location of exactly 0,0 is treated as unknown and left out; a fix with only one
        // coordinate at zero is still sent.
        if (longitude != 0 || latitude != 0) {
            httpParams.put("longitude", longitude + "");
            httpParams.put("latitude", latitude + "");
        }
        UploadUtil.Log("upload musicId", musicId + "");
        // musicId 0 means none and the field is omitted; any other value, such as 42, is sent as
        // "42".
        if (musicId != 0) {
            httpParams.put("musicId", musicId + "");
        }
        LFHttpClient.getInstance().uploadMultiFile(null, RestAPI.getInstance().LF_UPLOAD_VIDEO_COMMIT_URL, builder.build(), httpParams, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(final LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                UploadUtil.Log("upload commit onCompleted ", okHttpResponse.responseBody);
                // Both outcomes are reposted to the main thread before any listener is called.
                mHandlerUI.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSuccess picks the success or failure broadcast; a failure reports the
                        // HTTP response code and the commit URL, which sets it apart from an OSS
                        // failure whose errCode is oss:unKnown.
                        if (okHttpResponse.isSuccess()) {
                            if (mRemoteCallbacks != null) {
                                try {
                                    mReentrantLock.lock();
                                    int N = mRemoteCallbacks.beginBroadcast();
                                    for (int i = 0; i < N; i++) {
                                        UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                                        if (broadcastItem != null) {
                                            try {
                                                // Each listener gets a final 100, then onSuccess
                                                // with the vid and the raw server body under ret,
                                                // then onFinished, in that order.
                                                broadcastItem.onProgressUpdate(100);
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("vid", vid);
                                                jsonObject.put("ret", okHttpResponse.responseBody);
                                                broadcastItem.onSuccess(jsonObject.toString());
                                                broadcastItem.onFinished();
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    mRemoteCallbacks.finishBroadcast();
                                    mReentrantLock.unlock();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (mRemoteCallbacks != null) {
                                try {
                                    // The failure JSON is built before the lock is taken, so a
                                    // JSON error skips the broadcast entirely.
                                    JSONObject jsonObject = new JSONObject().put("vid", vid)
                                            .put("failed", "upload commit ret: " + okHttpResponse.responseBody)
                                            .put("errCode", okHttpResponse.responseCode + "")
                                            .put("failUrl", RestAPI.getInstance().LF_UPLOAD_VIDEO_COMMIT_URL);
                                    mReentrantLock.lock();
                                    int N = mRemoteCallbacks.beginBroadcast();
                                    for (int i = 0; i < N; i++) {
                                        UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                                        if (broadcastItem != null) {
                                            try {
                                                broadcastItem.onFailure(jsonObject.toString());
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    mRemoteCallbacks.finishBroadcast();
                                    mReentrantLock.unlock();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onException(final LFHttpClient.OkHttpResponse<String> okHttpResponse) {
                // An exception from the HTTP client is reported with the same failure JSON as an
                // unsuccessful response.
                mHandlerUI.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRemoteCallbacks != null) {
                            try {
                                JSONObject jsonObject = new JSONObject().put("vid", vid)
                                        .put("failed", "upload commit ret: " + okHttpResponse.responseBody)
                                        .put("errCode", okHttpResponse.responseCode + "")
                                        .put("failUrl", RestAPI.getInstance().LF_UPLOAD_VIDEO_COMMIT_URL);
                                mReentrantLock.lock();
                                int N = mRemoteCallbacks.beginBroadcast();
                                for (int i = 0; i < N; i++) {
                                    UploadVideoListener broadcastItem = mRemoteCallbacks.getBroadcastItem(i);
                                    if (broadcastItem != null) {
                                        try {
                                            broadcastItem.onFailure(jsonObject.toString());
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                mRemoteCallbacks.finishBroadcast();
                                mReentrantLock.unlock();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * Does nothing; cancel is the only way to stop work.
     */
    public void release(){

    }

    /**
     * Stops only the OSS upload; a commit request already sent is not cancelled here, and before
     * init this does nothing.
     */
    public void cancel(){
        if(mALiYunUpLoader != null){
            mALiYunUpLoader.cancel();
        }
    }
}

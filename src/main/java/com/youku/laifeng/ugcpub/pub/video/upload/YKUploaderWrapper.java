/*
 * Drives one video upload at a time from the app side through a single shared instance. A
 * preUpload call fills the video metadata and, for a new upload, stores a pending record in the
 * database whose vid becomes upVid. upLoad then binds UploadVideoService, and once connected it
 * registers mUploadListenerBinder and starts the remote upload. On success the listener removes
 * the record, deletes the source video and posts a success event. On failure it keeps the record
 * and posts a failure event. Both paths unbind the service.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.AMapLocationTools;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoAidlInterface;
import com.youku.laifeng.ugcpub.pub.video.core.UploadVideoListener;
import com.youku.laifeng.ugcpub.pub.video.db.UpLoadDBHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传视频
 */
public class YKUploaderWrapper extends LFUploaderAbstract {
    private static YKUploaderWrapper instance = null;
    //上传的文本内容
    private String content;
    private UploadVideoAidlInterface uploadVideoAidlInterface;
    /**
     * Set true by the service's onStart and cleared on success, failure, finish or cancel.
     */
    public boolean isLoading;
    /**
     * Id of the stored pending record. Events posted for this upload carry it, and a successful
     * upload deletes the record by it.
     */
    private String upVid;

    private YKUploaderWrapper() {
    }

    public static YKUploaderWrapper getInstance() {
        // Double-checked locking, so only the first caller creates the instance.
        if (instance == null) {
            synchronized (YKUploaderWrapper.class) {
                if (instance == null) {
                    instance = new YKUploaderWrapper();
                }
            }
        }
        return instance;
    }


    /**
     * 预上传视频
     *
     * @param selectVideo
     */
    public void preUpload(LocalMedia selectVideo, boolean isNeedShowInHome) {
        // Saves whatever content was set last, so setContent must be called before this overload
        // for the text to be stored with the record.
        this.selectVideo(selectVideo);
        DBVideoFailedInfo dbVideoFailedInfo = new DBVideoFailedInfo(UserInfo.getInstance().getUserID(), content, selectVideo.getSelectedMusicId(), videoPath, videoDuration, thumbnailPath);
        upVid = dbVideoFailedInfo.vid;
        // The record is written before the upload starts and deleted only on success, so a failed
        // or interrupted upload stays in the database.
        UpLoadDBHelper.getInstance().insertVideoFailed(dbVideoFailedInfo);
        if (isNeedShowInHome) {
            EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Send_Event(upVid));
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 重试上传视频
     *
     * @param content
     * @param selectVideo
     * @param upVid
     */
    public void preUpload(String content, LocalMedia selectVideo, String upVid) {
        // Retry path: it reuses the existing record's id and writes nothing new to the database.
        this.upVid = upVid;
        this.selectVideo(selectVideo);
        this.content = content;
    }

    /**
     * 预上传视频
     *
     * @param selectVideo
     */
    public void preUpload(String content, LocalMedia selectVideo, boolean isNeedShowInHome) {
        // content is set before the record is built, so the record stores the text passed in.
        this.selectVideo(selectVideo);
        this.content = content;
        DBVideoFailedInfo dbVideoFailedInfo = new DBVideoFailedInfo(UserInfo.getInstance().getUserID(), content, selectVideo.getSelectedMusicId(), videoPath, videoDuration, thumbnailPath);
        upVid = dbVideoFailedInfo.vid;
        UpLoadDBHelper.getInstance().insertVideoFailed(dbVideoFailedInfo);
        if (isNeedShowInHome) {
            EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Send_Event(upVid));
        }
    }

    @Override
    public void upLoad() {
        Intent startIntent = new Intent(LFBaseWidget.getApplicationContext(), UploadVideoService.class);
        // BIND_AUTO_CREATE creates the service if needed. The upload itself begins in
        // onServiceConnected.
        LFBaseWidget.getApplicationContext().bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            uploadVideoAidlInterface = UploadVideoAidlInterface.Stub.asInterface(service);
            try {
                // The listener is registered before upload is called, so it receives the service's
                // onStart broadcast.
                uploadVideoAidlInterface.registListener(mUploadListenerBinder);
                // If the music id is not numeric, Long.parseLong throws NumberFormatException,
                // which the RemoteException catch below does not handle.
                uploadVideoAidlInterface.upload(content, videoWidth, videoHeight, videoDuration, fileSize, thumbnailPath, videoPath,
                        mSelectVideo != null ? Long.parseLong(mSelectVideo.getSelectedMusicId()) : 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // Clears the text when the service connection drops.
                content = "";
                uploadVideoAidlInterface.unRegistListener(mUploadListenerBinder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    UploadVideoListener.Stub mUploadListenerBinder = new UploadVideoListener.Stub() {
        @Override
        public void onStart() throws RemoteException {
            isLoading = true;
        }

        @Override
        public void onProgressUpdate(int counter) throws RemoteException {
            MyLog.v("upload", counter + "");
        }

        @Override
        public void onSuccess(String responseStr) throws RemoteException {

            isLoading = false;
            double mLongitude = AMapLocationTools.getInstance().mLongitude;
            double mLatitude = AMapLocationTools.getInstance().mLatitude;
            MyLog.v("upload", "mLongitude:" + mLongitude);
            MyLog.v("upload", "mLatitude:" + mLatitude);
            String vid = null;

            String bid="";
            try {
                // Reads vid from the top level and bId from a JSON string under "ret". For
                // {"vid":"v1","ret":"{\"response\":{\"data\":{\"bId\":\"b9\"}}}"} this yields vid
                // "v1" and bid "b9". If any level is missing, bid stays "".
                JSONObject jsonObject = new JSONObject(responseStr);
                vid = jsonObject.optString("vid", "");
                String ret = jsonObject.optString("ret");
                if(!StringUtils.isEmpty(ret)){
                    JSONObject jsonRet=new JSONObject(ret);
                    JSONObject response =jsonRet.optJSONObject("response");
                    JSONObject data=response!=null?response.optJSONObject("data"):null;
                    if(data!=null){
                        bid=data.optString("bId");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            UTManager.VIDEO_RELEASE.page_laifengvideo_releaseClick(vid, String.valueOf(mSelectVideo != null ? mSelectVideo.getDuration() : 0), String.valueOf(mLongitude), String.valueOf(mLatitude));
            // The music event is logged only when a video is selected and its music id is not 0.
            if (null != mSelectVideo && Long.parseLong(mSelectVideo.getSelectedMusicId()) != 0) {
                UTManager.VIDEO_RELEASE.page_laifengvideo_musicreleaseClick(String.valueOf(mSelectVideo.getSelectedMusicId()), vid, "", String.valueOf(mLongitude), String.valueOf(mLatitude));
            }
            ImagesObservable.getInstance().removeASelectedVideo(mSelectVideo);
            ImagesObservable.getInstance().setUgcContent("");
            //删除相册中的文件
            if (null != mSelectVideo) {
                // Deletes the uploaded source video from local storage once the server has it.
                new File(mSelectVideo.getPath()).delete();
            }
            closeWithSuc();
            //删除DB
            UpLoadDBHelper instance =  UpLoadDBHelper.getInstance();
            boolean b = instance.deleteVideoFailed(upVid);
            MyLog.v("delete", "b:" + b);
            //告诉别人上传成功
            LFBaseWidget.getApplicationContext().unbindService(serviceConnection);
            // The thumbnailPath sent here names a file the service deleted before it broadcast
            // success.
            EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event(upVid, bid, thumbnailPath));
        }

        @Override
        public void onFailure(String errorResponseStr) throws RemoteException {
            //失败了，把正在加载置为false
            isLoading = false;
            closeWithFailed();
            LFBaseWidget.getApplicationContext().unbindService(serviceConnection);
            EventBus.getDefault().post(new UGCPublicEvents.PublicVideoUGC_Fail_Event(upVid));
            JSONObject errorResponse;
            try {
                // An empty error string, which is what the service sends for a null error
                // response, throws JSONException here, so no failure analytics are logged.
                errorResponse = new JSONObject(errorResponseStr);
                UTManager.VIDEO_RELEASE.page_laifengvideo_release_upload_fail(errorResponse.optString("vid", ""), errorResponse.optString("errCode", ""),
                        errorResponse.optString("failUrl", ""), errorResponse.optString("failed", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinished() throws RemoteException {
            isLoading = false;
            closeWithFailed();
        }

        @Override
        public void onALiYunOSS(String response) throws RemoteException {

        }
    };

    public void cancel() {
        if (uploadVideoAidlInterface != null) {
            try {
                uploadVideoAidlInterface.cancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                // isLoading is cleared even if the remote cancel throws, but only once a service
                // connection has been made.
                isLoading = false;
            }
        }
    }
    public void unbindService(){
        // Only cancels the running upload. The binding itself is released in the listener's
        // success and failure paths.
        cancel();
    }

}

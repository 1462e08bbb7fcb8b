/*
 * pub checks the picture paths, saves a UGCLocalData row keyed by its creation time, posts the
 * send event and calls send. send hands the pictures to DataUploader as one BeanUpload, whose
 * status callback calls post on success or failed on failure. post sends the text and deletes the
 * row on success. failed marks the row state 1 so that rePubFailedItem or rePubAllFailed can send
 * it again. One shared instance holds the context.
 */
package com.youku.laifeng.ugcpub.pub.image;

import android.content.Context;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.pub.image.bean.BeanUpload;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo.UGCLocalData;
import com.youku.laifeng.ugcpub.pub.image.upload.DataUploader;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes posts. A picture post is kept in UGCUploadDBInfo, its pictures go up one by one under
 * the post's index, then the text is posted and the server joins them; the send, success and
 * error events tell the upload state list. A failed video is handed to YKUploaderWrapper again.
 */
public class PubWordAndPicUgc {
    private static PubWordAndPicUgc sInstance;
    private final Context mContext;

    private PubWordAndPicUgc(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PubWordAndPicUgc getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PubWordAndPicUgc(context);
        }
        return sInstance;
    }

    /** pics are the pictures' paths; uris the same as file URIs, which the post does not need. */
    public void pub(String word, String title, ArrayList<String> pics, ArrayList<String> uris, String anchorId) {
        for (String pic : pics) {
            // Any path that is not an existing regular file stops the post before anything is
            // saved or sent. An empty list passes.
            if (!new File(pic).isFile()) {
                EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_CompressFail_Event());
                return;
            }
        }
        UGCLocalData data = new UGCLocalData();
        data.mTime = System.currentTimeMillis();
        // The index is the creation time in milliseconds as text. It keys the database row, the
        // events and the upload job.
        data.mIndexS = String.valueOf(data.mTime);
        data.mUid = UserInfo.getInstance().getUserID();
        data.mAnchorId = anchorId;
        data.mWord = word;
        data.mTitle = title;
        data.mExternaldata = UGCUploadDBInfo.UGCWPformat(pics);
        // The post is saved before sending, so it is in the database with its state while the
        // upload runs.
        UGCUploadDBInfo.getInstance(mContext).save(data);
        EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Send_Event(data.mIndexS));
        send(data);
    }

    public void rePubFailedItem(UGCLocalData data) {
        // State 0 is written to the object and the database before resending; failed sets 1 again
        // if this attempt also fails.
        data.mState = 0;
        UGCUploadDBInfo.getInstance(mContext).setState(data.mIndexS, 0);
        send(data);
    }

    public void rePubAllFailed(List<UGCLocalData> list) {
        for (UGCLocalData data : list) {
            // Video entries are skipped here because they are resent through pubVideo instead.
            if (!data.mIsVideo) {
                rePubFailedItem(data);
            }
        }
    }

    /** Uploads the failed video of data again. */
    public void pubVideo(UGCLocalData data) {
        LocalMedia media = new LocalMedia();
        media.setPath(data.mDBVideoInfo.path);
        media.setDuration(data.mDBVideoInfo.duration);
        media.setType(2);
        // Rebuilds the LocalMedia from the saved video info, and a missing music id is sent as
        // "0".
        media.setSelectedMusicId(data.mDBVideoInfo.musicId == null ? "0" : data.mDBVideoInfo.musicId);
        YKUploaderWrapper uploader = YKUploaderWrapper.getInstance();
        uploader.preUpload(data.mDBVideoInfo.content, media, data.mDBVideoInfo.vid);
        uploader.upLoad();
    }

    public void cancelUpload(UGCLocalData data) {
        // Only video uploads are cancelled; for a picture post this does nothing.
        if (data.mIsVideo) {
            YKUploaderWrapper.getInstance().cancel();
        }
    }

    private void send(final UGCLocalData data) {
        Map<String, String> args = new HashMap<>();
        args.put("indexS", data.mIndexS);
        // key is left null; by BeanUpload's rule, such an arg takes each entry's key.
        args.put("key", null);
        BeanUpload upload = new BeanUpload(RestAPI.getInstance().FANS_WALL_UPLOAD_PIC_POST, args, data.mIndexS);
        ArrayList<String> pics = UGCUploadDBInfo.UGCWPformatToList(data.mExternaldata);
        for (int i = 0; i < pics.size(); i++) {
            // Pictures are keyed pic0, pic1 and so on in list order, which upData's LinkedHashMap
            // keeps.
            upload.getUpData().put("pic" + i, pics.get(i));
        }
        upload.setStatusListener(new BeanUpload.OnUploadStatusListener() {
            @Override
            public void onUploadStatus(int status, BeanUpload beanUpload) {
                // Status 1 means the pictures are up, so the text goes next. Statuses 3 and 4 mark
                // the post failed, and 0 (started) is ignored.
                if (status == 1) {
                    post(data);
                } else if (status == 3 || status == 4) {
                    failed(data);
                }
            }
        });
        DataUploader.getInstance().upload(upload);
    }

    private void post(final UGCLocalData data) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("indexS", data.mIndexS).add("anchorId", data.mAnchorId).add("content", data.mWord)
                .add("title", data.mTitle == null ? "" : data.mTitle);
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().FANS_WALL_PUB_WORD_PIC_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            // On success the row is deleted, so the post is no longer kept for
                            // resending.
                            UGCUploadDBInfo.getInstance(mContext).delete(data.mIndexS);
                            EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_SendSuccess_Event(data.mIndexS));
                        } else {
                            failed(data);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        // A network exception is handled the same as a server reply that is not a
                        // success.
                        failed(data);
                    }
                });
    }

    private void failed(UGCLocalData data) {
        // State 1 is written to the object and the database. The error event carries the index so
        // listeners can find the entry.
        data.mState = 1;
        UGCUploadDBInfo.getInstance(mContext).setState(data.mIndexS, 1);
        EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_SendError_Event(data.mIndexS));
    }
}

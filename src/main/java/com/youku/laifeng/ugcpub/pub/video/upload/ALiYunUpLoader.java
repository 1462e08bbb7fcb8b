/*
 * Uploads one local video file to an Alibaba Cloud OSS bucket as a resumable upload and reports
 * progress and outcome to an IUploadResponseHandler. The constructor only stores the client,
 * bucket, object key, file path and vid; uploadWithRecordPathSetting builds the request, registers
 * a progress callback and starts the asynchronous task, keeping it so cancel can stop it.
 * Checkpoint records go to a directory from PictureUtils, which the SDK's resumable upload uses to
 * continue a partly sent file. Failures become a JSON object carrying the vid, and a null handler
 * means results are only logged.
 */
package com.youku.laifeng.ugcpub.pub.video.upload;

import android.content.Context;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.pub.video.core.IUploadResponseHandler;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云OSS上传，支持断点续传
 */
public class ALiYunUpLoader {

    private Context mContext;
    private OSS oss;
    private String bucketName;
    private String objectKey;
    private String uploadFilePath;

    /**
     * Used only in the failure JSON, so the receiver can tell which video failed.
     */
    private String vid;

    /**
     * Null until an upload starts, so calling cancel first does nothing.
     */
    private OSSAsyncTask ossAsyncTask;

    public ALiYunUpLoader(Context context, OSS oss, String bucketName, String objectKey, String uploadFilePath,
                          String vid) {
        mContext = context;
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.vid = vid;
    }

    /**
     * 断点续传上传，断点记录文件保存在PictureUtils.createOssRecoder返回的目录中
     *
     * @param uploadResponseHandler
     */
    public void uploadWithRecordPathSetting(final IUploadResponseHandler uploadResponseHandler) {
        // The record directory holds the SDK's checkpoint files; a later request pointing at the
        // same directory can resume from the recorded parts instead of restarting.
        String recordDirectory = PictureUtils.createOssRecoder(mContext);
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, objectKey, uploadFilePath,
                recordDirectory);
        // 通过callback设置进度和结果的callback
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                MyLog.d("upload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (uploadResponseHandler != null) {
                    // Percent is currentSize over totalSize in float, scaled by 100 and truncated
                    // to int; for example 5,000,000 of 10,000,000 bytes gives 0.5, then 50.0, and
                    // reports 50. A totalSize of 0 gives NaN or infinity, which the int cast turns
                    // into 0 or Integer.MAX_VALUE.
                    uploadResponseHandler.onProgressUpdate((int) (currentSize * 1.0f / totalSize * 100));
                }
            }
        });

        ossAsyncTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest,
                ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                MyLog.d("upload", "success!");
                MyLog.v("Main upload-onSuccess", "onSuccess:" + Thread.currentThread());
                if (uploadResponseHandler != null) {
                    try {
                        // Only the server callback body is passed on, wrapped under the key
                        // Success.
                        String body = result.getServerCallbackReturnBody();
                        uploadResponseHandler.onSuccess(new JSONObject().put("Success", body));
                    } catch (JSONException e) {
                        // If building the JSON fails, the handler's onSuccess is never called.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // Client and service exceptions are checked separately, so if the SDK passes both
                // the handler receives two failure calls.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    if (uploadResponseHandler != null) {
                        try {
                            // errCode and failUrl carry fixed oss markers here; only the failed
                            // message tells the causes apart.
                            uploadResponseHandler.onFailure(new JSONObject().put("vid", vid)
                                    .put("failed", "oss:" + clientExcepion.getMessage())
                                    .put("errCode", "oss:unKnown")
                                    .put("failUrl", "oss:unKnown"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (serviceException != null) {
                    // 服务异常
                    MyLog.e("upload ErrorCode", serviceException.getErrorCode());
                    MyLog.e("upload RequestId", serviceException.getRequestId());
                    MyLog.e("upload HostId", serviceException.getHostId());
                    MyLog.e("upload RawMessage", serviceException.getRawMessage());
                    if (uploadResponseHandler != null) {
                        try {
                            MyLog.v("Main upload-onFailure", "" + (Looper.getMainLooper() == Looper.myLooper()));
                            uploadResponseHandler.onFailure(new JSONObject().put("vid", vid)
                                    .put("failed", "oss:" + serviceException.getRawMessage())
                                    .put("errCode", "oss:unKnown")
                                    .put("failUrl", "oss:unKnown"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLog.v("Main upload-1", "onFailure");
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops the task kept by the latest uploadWithRecordPathSetting call; a task replaced by a
     * later call can no longer be cancelled here.
     */
    public void cancel() {
        if (ossAsyncTask != null) {
            ossAsyncTask.cancel();
        }
    }
}

package com.youku.laifeng.ugcpub.pub.image.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One upload job for DataUploadRunnable: each entry of upData (a file path or a Bitmap under its
 * key) is posted to url with args, where an arg without a value takes the entry's key. tag names
 * the job for its listeners.
 */
public class BeanUpload {
    private String url;
    private Map<String, String> args;
    private Map<String, Object> upData = new LinkedHashMap<>();
    private String sourceName;
    private String tag;
    private Exception exception;
    private OnUploadStatusListener statusListener;
    private OnUploadProgressListener progressListener;

    /** status: 0 started, 1 done, 3 failed, 4 interrupted. */
    public interface OnUploadStatusListener {
        void onUploadStatus(int status, BeanUpload beanUpload);
    }

    public interface OnUploadProgressListener {
        void onProgress(float progress, BeanUpload beanUpload);
    }

    public BeanUpload(String url, Map<String, String> args, String tag) {
        this.url = url;
        this.args = args;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public Map<String, Object> getUpData() {
        return upData;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTag() {
        return tag;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public OnUploadStatusListener getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(OnUploadStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public OnUploadProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(OnUploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Drops the data and the listeners once the job has ended. */
    public void release() {
        upData.clear();
        statusListener = null;
        progressListener = null;
    }
}

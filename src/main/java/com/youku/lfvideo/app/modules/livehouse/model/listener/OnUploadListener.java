/*
 * Callback for an upload: an error code and message, or a completion message.
 */
package com.youku.lfvideo.app.modules.livehouse.model.listener;

public interface OnUploadListener {
    void onUploadError(String code, String msg);

    void onUploadComplition(String msg);
}

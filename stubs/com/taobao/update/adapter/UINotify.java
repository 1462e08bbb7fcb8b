// Stand-in for Taobao's update SDK (download progress adapter): not the real SDK.
package com.taobao.update.adapter;

public interface UINotify {
    void notifyDownloadProgress(int progress);

    void notifyDownloadError(String message);

    void notifyDownloadFinish(String path);
}

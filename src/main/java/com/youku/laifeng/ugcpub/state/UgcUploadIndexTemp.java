package com.youku.laifeng.ugcpub.state;

/**
 * The index of the picture post that was just sent, so that the upload state list, which the send
 * event already fills, does not list it twice when it loads the stored posts.
 */
public class UgcUploadIndexTemp {
    private static UgcUploadIndexTemp sInstance = new UgcUploadIndexTemp();
    private String mUgcUploadIndex = "";

    public static UgcUploadIndexTemp getInstance() {
        return sInstance;
    }

    public String getUgcUploadIndex() {
        return mUgcUploadIndex;
    }

    public void setUgcUploadIndex(String index) {
        mUgcUploadIndex = index;
    }
}

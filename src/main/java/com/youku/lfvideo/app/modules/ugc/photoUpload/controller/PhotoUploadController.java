package com.youku.lfvideo.app.modules.ugc.photoUpload.controller;

/**
 * The one upload controller of the process, handed out through LiveBaseApplication.
 */
public class PhotoUploadController {
    private static PhotoUploadController sInstance;

    public static synchronized PhotoUploadController getInstanceFromApp() {
        if (sInstance == null) {
            sInstance = new PhotoUploadController();
        }
        return sInstance;
    }
}

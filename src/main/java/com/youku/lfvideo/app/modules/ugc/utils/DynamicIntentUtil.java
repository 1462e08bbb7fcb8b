package com.youku.lfvideo.app.modules.ugc.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.youku.lfvideo.app.modules.ugc.photoUpload.activity.CameraPhotoViewerActivity;

import java.io.File;

/** Ways to a picture post on a fans wall: from the album or from the camera. */
public class DynamicIntentUtil {

    // The viewer picks a picture from the album itself and posts it on the anchor's wall.
    public static void jumpToGallery(Activity activity, String anchorId) {
        Intent intent = new Intent(activity, CameraPhotoViewerActivity.class);
        intent.putExtra("anchorId", anchorId);
        activity.startActivity(intent);
    }

    /** Starts the camera writing to a new file, which it returns; the caller's result names it. */
    public static File takePhoto(Activity activity, int requestCode) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        return file;
    }
}

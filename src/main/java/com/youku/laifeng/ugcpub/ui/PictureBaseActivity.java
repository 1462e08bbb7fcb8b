/*
 * Base activity of the album pages. onCreate reads the shared album settings into fields that
 * subclasses use. The permission helpers and onRequestPermissionsResult lead a granted camera
 * request to startCamera, which subclasses override.
 */
package com.youku.laifeng.ugcpub.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.PictureConfig;

/**
 * Base of the album pages: the album's settings, and the camera permission (request code 2) that
 * leads to startCamera.
 */
public class PictureBaseActivity extends FragmentActivity {
    protected static final int REQUEST_CODE_CAMERA_PERMISSION = 2;

    protected FunctionConfig config;
    /**
     * This is only a default, because onCreate replaces it with the config's limit.
     */
    protected int maxSelectNum = 9;
    /** Whether a picked picture's check shows its number in the selection. */
    protected boolean is_checked_num = true;
    protected int cb_drawable = R.drawable.lf_ugc_publish_checkbox_selector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = PictureConfig.getPictureConfig().config;
        // Without a stored config a default FunctionConfig is used, so subclasses never see a null
        // config.
        if (config == null) {
            config = new FunctionConfig();
        }
        maxSelectNum = config.getMaxSelectNum();
        // Zero means the config sets no checkbox drawable, so the default selector stays.
        if (config.getCheckedBoxDrawable() != 0) {
            cb_drawable = config.getCheckedBoxDrawable();
        }
    }

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestPermission(int requestCode, String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, an empty result from a cancelled dialog, or any other request code does
        // nothing.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    /** Opens the camera; the pages that take photos do so. */
    protected void startCamera() {
    }
}

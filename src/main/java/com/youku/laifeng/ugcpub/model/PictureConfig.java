package com.youku.laifeng.ugcpub.model;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.ugcpub.ui.PictureVideoGridActivity;

import java.util.List;

/**
 * The album's current settings, shared by the album and publish pages, and the caller that takes
 * a single pick (a head photo) instead of going on to publish.
 */
public class PictureConfig {
    private static PictureConfig sInstance = new PictureConfig();

    public FunctionConfig config;
    private OnSelectResultCallback resultCallback;

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    public static PictureConfig getPictureConfig() {
        return sInstance;
    }

    public void init(FunctionConfig config) {
        this.config = config;
    }

    public OnSelectResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Opens the album; with a callback the picks go to it, without one they go on to publishing.
     */
    public void openPhoto(Context context, OnSelectResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        Intent intent = new Intent(context, PictureVideoGridActivity.class);
        intent.putExtra("function_config", config);
        context.startActivity(intent);
    }
}

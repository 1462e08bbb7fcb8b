/*
 * Shows one photo from a file path passed in the launch intent, with pinch zoom, and closes with a
 * slide-to-bottom transition on either button. Only the done button adds the photo to the shared
 * ImagesObservable selection and pushes the updated list to its observers before closing; the back
 * button just closes.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureCameraPreviewActivity extends Activity implements View.OnClickListener {

    private ImageView mImageView;
    private String path;
    private TextView mBottomDoneView;

    /**
     * The path is stored under "mPhotoPath", the same key initView reads back, so the two must
     * stay in step.
     */
    public static void lunch(Context context, String path) {
        Intent intent = new Intent(context, PictureCameraPreviewActivity.class);
        intent.putExtra("mPhotoPath", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_ugc_publish_activity_camera_photo_viewer);
        initView();
    }

    private void initView() {

        mBottomDoneView = (TextView) findViewById(R.id.lf_ugc_publish_text_sel_state_done);
        mBottomDoneView.setText("完成");
        mBottomDoneView.setOnClickListener(this);

        ImageView mActionbarBackView = (ImageView) findViewById(R.id.lf_ugc_publish_back);
        mActionbarBackView.setOnClickListener(this);

        mImageView = (ImageView) findViewById(R.id.lf_ugc_camera_photo);
        // The attacher wraps the view before any bitmap exists, so it must be told to refresh once
        // the image arrives.
        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
        DisplayImageOptions options = LFImageLoaderTools.getInstance().getRectOptionUgcPublish();
        path = getIntent().getStringExtra("mPhotoPath");
        ImageLoader.getInstance().loadImage("file://" + path, new ImageSize(480, 800), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImageView.setImageBitmap(loadedImage);
                // Without update() the zoom matrix would still fit the empty view, not the newly
                // set bitmap.
                mAttacher.update();
            }
        });
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other click, including back, skips the selection step and only finishes.
        if (v.getId() == mBottomDoneView.getId()) {
            // The whole selection list is read back after adding, so observers receive every
            // selected item, not just this photo.
            LocalMedia image = new LocalMedia(new String(path), 0, 0, 1);
            ImagesObservable.getInstance().addASelectedImage(image);
            List<LocalMedia> list = ImagesObservable.getInstance().readSelectLocalMedias();
            ImagesObservable.getInstance().notifySelectLocalMediaObserver(list);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so these slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.lf_ugc_publish_slide_bottom_in, R.anim.lf_ugc_publish_slide_bottom_out);
    }

}

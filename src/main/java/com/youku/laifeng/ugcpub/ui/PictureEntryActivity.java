package com.youku.laifeng.ugcpub.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;
import com.youku.laifeng.ugcpub.util.PictureUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureEntryActivity extends PictureBaseActivity implements View.OnClickListener {
    /**
     * Absolute path of the file the camera app writes to. It is set in startCamera and read in
     * onActivityResult, and it is saved and restored as "CameraPath" in case the activity is
     * recreated while the camera is open.
     */
    private String cameraPath;

    /**
     * These are the two arguments to overridePendingTransition in finish; the video branch swaps
     * them to slide the next screen in with no exit animation here.
     */
    private int mEnterNextAnim = 0;
    private int mEnterMyselfAnim = R.anim.lf_bottom_popup_dialog_out_anim;
    public static void launch(Context context) {
        Intent intent = new Intent(context, PictureEntryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("CameraPath");
        }
        setContentView(R.layout.lf_ugc_publish_pictrue_activity_publish);
        // Wrap-content height plus bottom gravity makes the window sit as a sheet at the screen
        // bottom.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Only in portrait is the width taken from the theme's layout_width, falling back to
        // MATCH_PARENT when unset; landscape keeps the current width. The TypedArray is recycled
        // in finally even if reading fails.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TypedArray a = obtainStyledAttributes(new int[] { android.R.attr.layout_width });
            try {
                params.width = a.getLayoutDimension(0, ViewGroup.LayoutParams.MATCH_PARENT);
            } finally {
                a.recycle();
            }
        }
        // The params object is a copy until it is set back, so nothing changes without this call.
        getWindow().setAttributes(params);
        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.lf_publish_small_video).setOnClickListener(this);
        TextView textViewCamera = (TextView) findViewById(R.id.lf_publish_take_photo);
        textViewCamera.setOnClickListener(this);
        findViewById(R.id.lf_publish_select_from_album).setOnClickListener(this);
        findViewById(R.id.lf_publish_cancel_action).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String showCamera = bundle.getString("show_camera");
            // The camera entry is hidden in the Garbeto-video build or when the show_camera extra
            // is exactly "false".
            if (LFBaseWidget.isGarbetoVideo() || (!TextUtils.isEmpty(showCamera) && showCamera.equals("false"))) {
                textViewCamera.setVisibility(View.GONE);
            } else {
                textViewCamera.setVisibility(View.VISIBLE);
            }
        }

        //来疯短视频没有拍照功能，所以相关View需要重新设置一下,将文本改为短视频
        if (!LFBaseWidget.isGarbetoVideo()) {
            // This runs after the extras check, so the camera entry is only forced visible here
            // when no extras were given.
            if (bundle == null) {
                textViewCamera.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.lf_publish_select_from_album).setVisibility(View.VISIBLE);
            findViewById(R.id.lf_publish_take_photo_line).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.lf_publish_small_video)).setText("短视频");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CameraPath", cameraPath);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(mEnterNextAnim, mEnterMyselfAnim);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lf_publish_small_video) {
            // The same uploader flag also blocks album picking, so only one upload path is active
            // at a time.
            boolean isLoading = YKUploaderWrapper.getInstance().isLoading;
            if (isLoading) {
                Toast.makeText(this, "您有小视频正在上传", Toast.LENGTH_SHORT).show();
            } else {
                long space = DeviceUtils.getAvailableExternalStorageSize();
                // 50 * 1024 * 1024 = 52,428,800 bytes; exactly that amount is also refused because
                // the test is <=.
                if (space <= 50 * 1024 * 1024) { // 存储空间不足50M,无法录制小视频
                    Toast.makeText(this, "存储空间不足,无法录制小视频!", Toast.LENGTH_SHORT).show();
                } else {
                    UTManager.MY.page_laifengmy_recordclick();

                    // finish() below runs in both branches, so the sheet closes even after the
                    // unsupported-version toast.
                    if (Build.VERSION.SDK_INT >= 18) {
                        Map<String, String> params = new HashMap<>();
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null) {
                            // If the extras lack "go", a null value is put in the map.
                            String go = bundle.getString("go");
                            params.put("go", go);
                        }
                        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://video_record", params));
                        mEnterNextAnim = R.anim.lf_umeng_socialize_slide_in_from_bottom;
                        mEnterMyselfAnim = 0;
                    } else {
                        Toast.makeText(this, "您的手机系统不支持小视频功能", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }
        } else if (id == R.id.lf_publish_take_photo) {
            toTakePhoto();
        } else if (id == R.id.lf_publish_select_from_album) {
            //自定义图片选择器
            selectFromAlbum();
            // The sheet closes even when selectFromAlbum only showed the upload-in-progress toast.
            finish();
        } else if (id == R.id.lf_publish_cancel_action) {
            finish();
        }
    }

    //跳转至自定义相册界面
    private void selectFromAlbum() {
        boolean isLoading = YKUploaderWrapper.getInstance().isLoading;
        if (isLoading) {
            Toast.makeText(this, "您有小视频正在上传", Toast.LENGTH_SHORT).show();
        } else {
            FunctionConfig config = new FunctionConfig();
            // The same API-18 threshold that gates recording picks the picker type value here.
            if (Build.VERSION.SDK_INT < 18) {
                config.setType(1);
            } else {
                config.setType(3);
            }
            config.setMaxSelectNum(9);
            config.setSelectMode(1);
            config.setShowCamera(false);
            config.setEnablePreview(true);
            config.setImageSpanCount(4);
            config.setCheckedBoxDrawable(R.drawable.lf_ugc_publish_checkbox_selector);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String go = bundle.getString("go");
                config.setPublishGo(go);
            }
            long selectVideoMaxDuration = GlobalInfo.getInstance().albumMaxSelectTime;
            MyLog.d("UGC", "selectVideoMaxDuration:" + selectVideoMaxDuration);
            // A non-positive global value means unset, so 300000 is used instead; for example 0
            // becomes 300000.
            if (selectVideoMaxDuration <= 0) {
                selectVideoMaxDuration = 300000;
            }
            long cutVideoMaxDuration = GlobalInfo.getInstance().videoMaxClipTime;
            MyLog.d("UGC", "cutVideoMaxDuration:" + cutVideoMaxDuration);
            // Same fallback rule: a value of 0 or less becomes 60000.
            if (cutVideoMaxDuration <= 0) {
                cutVideoMaxDuration = 60000;
            }
            config.setSelectVideoMaxDuration(selectVideoMaxDuration);
            config.setSelectVideoMinDuration(3000);
            config.setCutVideoMaxDuration(cutVideoMaxDuration);
            config.setCutVideoMinDuration(3000);

            // The shared singleton is given this config first, then the picker is opened from this
            // activity.
            PictureConfig.getPictureConfig().init(config);
            PictureConfig.getPictureConfig().openPhoto(this, null);
        }
    }

    private void toTakePhoto() {
        if (hasPermission("android.permission.CAMERA")) {
            startCamera();
        } else {
            // Request code 2 is used; no camera is opened on this path.
            requestPermission(2, "android.permission.CAMERA");
        }
    }

    @Override
    protected void startCamera() {
        super.startCamera();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle the capture intent, nothing happens and cameraPath keeps its
        // old value.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File cameraFile = PictureUtils.createCameraFile(this, 1);
            // The path is stored before launching because the capture result carries no path back.
            cameraPath = cameraFile.getAbsolutePath();
            Uri imageUri = Uri.fromFile(cameraFile);
            // EXTRA_OUTPUT makes the camera write the full image to this file, so the result's
            // data intent is not read.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 99 is matched in onActivityResult.
            startActivityForResult(cameraIntent, 99);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures are ignored and the sheet stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 99) {
                //拍照保存路径
                File file = new File(cameraPath);
                // The media scanner broadcast makes the new photo visible to MediaStore and
                // gallery queries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                LocalMedia image = new LocalMedia(new String(file.getPath()), 0, 0, 1);
                ImagesObservable.getInstance().addASelectedImage(image);
                List<LocalMedia> list = ImagesObservable.getInstance().readSelectLocalMedias();
                ImagesObservable.getInstance().notifySelectLocalMediaObserver(list);
                // The photo is already selected and broadcast before the picker opens. The publish
                // screen is launched even if selectFromAlbum only showed the upload toast.
                selectFromAlbum();
                //从当前界面跳转至发布界面，自动选择拍摄的图片
                PicturePublishPicActivity.launch(this);
                finish();
            }
        }
    }
}

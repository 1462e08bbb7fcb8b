/*
 * Runs the publish screen for one selected video. On creation it reads the selected videos from
 * the shared ImagesObservable, shows the first one, checks that its file exists and starts a
 * pre-upload through the YKUploaderWrapper singleton. Pressing publish only hands the converted
 * text to that uploader. When an EventBus video-sent event arrives, jump reads the configured
 * destination, posts an inner-protocol navigation event and finishes. Cancelling, or a successful
 * local save, clears the shared selection and text, tells the picker to close and returns home.
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.AMapLocationTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.dialog.UploadDialog;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.observable.ImagesObservable;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.util.SaveVideoTask;
import com.youku.laifeng.ugcpub.widget.UGCPublishVideoContentView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源类型为视频的发布页面
 */
public class PicturePublishVideoActivity extends PicturePublishBaseActivity {
    /**
     * Bound to the main looper; onDestroy removes all of its pending callbacks and messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private UGCPublishVideoContentView mVideoContentView;
    /**
     * Read once in initData; only index 0 is ever shown, uploaded or cleared.
     */
    private List<LocalMedia> selectVideos;
    /**
     * Stays null when nothing was selected, which is why preview, cancel and save all check it.
     */
    private LocalMedia selectVideo;
    private UploadDialog mUploadDialog;
    private SaveVideoTask mSaveVideoTask;
    /**
     * Stays null if the list is empty or the file is missing, so dealRightClick then does nothing.
     */
    private YKUploaderWrapper mYKUploaderWrapper;

    /**
     * The context must be an Activity, because it is cast to one to apply the slide transition
     * after starting.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PicturePublishVideoActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData, so an early finish() still reaches onDestroy, where it is
        // unregistered.
        EventBus.getDefault().register(this);
        // initData uses mVideoContentView, so getPublishContentView must already have created it
        // by this point.
        initData();
    }

    private void initData() {
        ImageView mThumbnailIcon = (ImageView) findViewById(R.id.lf_ugcwidgets_imageView_photo);
        ViewGroup.LayoutParams layoutParams = mThumbnailIcon.getLayoutParams();
        // Shrinks the shared thumbnail slot to an 18dp square and swaps in the video icon.
        layoutParams.height = UIUtil.dip2px(18);
        layoutParams.width = UIUtil.dip2px(18);
        mThumbnailIcon.setLayoutParams(layoutParams);
        mThumbnailIcon.setImageDrawable(getResources().getDrawable(R.drawable.lf_ugc_publish_video_icon));
        selectVideos = ImagesObservable.getInstance().readSelectLocalMediaVideos();
        // The selected count is formatted into the string resource, which is then rendered as
        // HTML.
        String s = String.format(getResources().getString(R.string.lf_ugc_publish_video_num), selectVideos
                .size());
        mTextViewSelNum.setText(Html.fromHtml(s));
        if (selectVideos.size() > 0) {
            selectVideo = selectVideos.get(0);
            mVideoContentView.setData(selectVideo);
            // A missing source file ends the screen before the uploader is obtained, leaving
            // mYKUploaderWrapper null.
            if (!new File(selectVideo.getPath()).exists()) {
                Toast.makeText(this, "抱歉,视频文件不存在!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            mYKUploaderWrapper = YKUploaderWrapper.getInstance();
            // The pre-upload runs first; the thumbnail path is read only afterwards and passed to
            // loadImage.
            mYKUploaderWrapper.preUpload(selectVideo, true);
            mVideoContentView.loadImage(mYKUploaderWrapper.getThumbnailPath());
        }
        // Location init runs whether or not a video was selected.
        AMapLocationTools.getInstance().initGpsLocation();
    }


    @Override
    protected View getPublishContentView() {
        // The listener set here routes the content view's preview taps back to this activity.
        mVideoContentView = new UGCPublishVideoContentView(this);
        mVideoContentView.setOperateListener(mOperateListener);
        return mVideoContentView;
    }

    private UGCPublishVideoContentView.OnOperateListener mOperateListener = new UGCPublishVideoContentView.OnOperateListener() {

        @Override
        public void videoPreview() {
            // Opens the preview at position 0 only when a video exists.
            if (selectVideo != null) {
                PictureVideoPreviewActivity.lunch(PicturePublishVideoActivity.this, selectVideo, 0);
            }

        }
    };

    @Override
    protected void dealLeftClick() {
        // Only the confirm button discards anything; the other button just closes the dialog.
        PegasusAlertDialog.ShowAlertDialog(PicturePublishVideoActivity.this,
                "确定要取消本次内容发布吗?",
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearData();
                        //清除缓存本地资源
                        if (selectVideo != null) {
                            // Deletes the selected video's own file from disk, so it cannot be
                            // saved locally afterwards.
                            File sourceFile = new File(selectVideo.getPath());
                            sourceFile.delete();
                        }
                        //通知前面选择视频界面关闭
                        LocalBroadcastManager.getInstance(PicturePublishVideoActivity.this).sendBroadcast(new Intent("lf.app.ImageGridActivity.finish"));
                        // goHomePage also finishes this activity.
                        goHomePage();
                    }
                });
    }

    @Override
    protected void setPubState() {
        // A negative mSpace greys out and disables publish; zero or more enables it in orange. For
        // example, -1 gives disabled and 0 gives enabled.
        if (mSpace < 0) {
            mToolBar.setRightText(14, R.color.lf_color_9d9e9f, "发布");
            mToolBar.setRightLayoutEnable(false);
        } else {
            mToolBar.setRightText(14, R.color.lf_color_ffa000, "发布");
            mToolBar.setRightLayoutEnable(true);
        }
    }

    @Override
    protected void dealRightClick() {
        // Expression names in the text are converted before being handed over; navigation waits
        // for the sent event.
        if (mYKUploaderWrapper != null) {
            String word = ExpressionDict.getInstance().getConvertStringWithResName(mEditText.getText().toString());
            mYKUploaderWrapper.setContent(word);
        }
    }

    /**
     * Offers a local save; saving runs only when a video is selected.
     */
    private void showUploadFailedDialog() {
        PegasusAlertDialog.ShowAlertDialog(PicturePublishVideoActivity.this,
                "本次发布失败，可保存视频至本地",
                "保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (selectVideo != null) {
                            saveVideo();
                        }


                    }
                },
                "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * 去首页
     */
    private void goHomePage() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("external", GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME);
        params.put("needDelayShowSplash", String.valueOf(false));
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://homev3", params));
        finish();
    }

    /**
     * 去甄选
     */
    private void goToFocusPage() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("external", GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA);
        params.put("needDelayShowSplash", String.valueOf(false));
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://homev3", params));
        finish();
    }

    /**
     * 去我的动态
     */
    private void goToMyDynamicPage() {
        // Resets the stored my-page index to 0 before navigating.
        SharedPreferencesUtil.getInstance().saveMyPageCurrent(0);
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("external", GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION);
        params.put("needDelayShowSplash", String.valueOf(false));
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://homev3", params));
        finish();
    }

    /**
     * 刷新 ，去h5页面
     */
    private void goToWebViewActivity() {
        // Posts the stored URL as a refresh event instead of an inner-protocol navigation.
        String url = SharedPreferencesUtil.getInstance().getWebViewRefreshUrl();
        EventBus.getDefault().post(new LiveRoomEvents.RefreshWebViewEvent(url));
        finish();
    }

    //底层视频发布成功
    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Event sendSuccess_event) {
        // Following greenrobot EventBus naming, this handler is delivered on the main thread.
        jump();
    }

    private void jump() {
        // The value maps as "att" to plaza, "my_dynamic" to attention and "webview" to a refresh.
        // Anything else, including null (since "att".equals(null) is false), goes home.
        String publishGo = PictureConfig.getPictureConfig().config.getPublishGo();
        MyLog.v("UGC", "publish-go:" + publishGo);
        if ("att".equals(publishGo)) {
            goToFocusPage();
        } else if ("my_dynamic".equals(publishGo)) {
            goToMyDynamicPage();
        } else if ("webview".equals(publishGo)) {
            goToWebViewActivity();
        } else {
            goHomePage();
        }
    }


    //保存视频到本地
    private void saveVideo() {
        File sourceFile = new File(selectVideo.getPath());
        // The copy target is created by PictureUtils before the task starts; desFile is final for
        // use in the callback.
        final File desFile = PictureUtils.createLiteVideoFile(this, 2);
        mSaveVideoTask = new SaveVideoTask(sourceFile, desFile);
        mSaveVideoTask.setCallBack(new SaveVideoTask.CallBack() {
            @Override
            public void onPreExecute() {
                // A progress dialog covers the copy until onPostExecute closes it.
                WaitingProgressDialog.show(PicturePublishVideoActivity.this, "正在保存,请耐心等待...", false, false);
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                WaitingProgressDialog.close();
                // On a false result only the dialog closes, and the user stays on this screen.
                if (aBoolean) {
                    // Same cleanup as cancelling, except the source file is kept, and the copy is
                    // handed to the media scanner.
                    scanFileAsync(desFile);
                    Toast.makeText(PicturePublishVideoActivity.this, "视频已保存至本地,路径为:" + desFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    clearData();
                    LocalBroadcastManager.getInstance(PicturePublishVideoActivity.this).sendBroadcast(new Intent("lf.app.ImageGridActivity.finish"));

                    goHomePage();

                }
            }
        });
        mSaveVideoTask.execute();
    }

    // 扫描sdcard下的文件，保存到android的媒体库上，这样用户在“图库”就可以查看到这个视频
    private void scanFileAsync(File file) {
        // The single-file scanner broadcast, given a file Uri, makes the saved video visible to
        // gallery apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
    }

    private void showUploadDialog(String s) {
        // Created once and reused; the title is reset on every show.
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(this);
        }
        mUploadDialog.setTitleText(s);
        mUploadDialog.show();
    }

    private void dismissUpload() {
        // Cancels only a dialog that exists and is currently showing.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.cancel();
        }
    }

    private void clearData() {
        // An empty list skips the removal, but the shared UGC text is always blanked.
        if (selectVideos.size() > 0) {
            LocalMedia localMedia = selectVideos.get(0);
            ImagesObservable.getInstance().removeASelectedVideo(localMedia);
        }
        mImagesObservable.setUgcContent("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking is paired with the matching call in onPause.
        UTManager.VIDEO_RELEASE.pv_onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTManager.VIDEO_RELEASE.pv_onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        // Only a save task that is still pending or running, and not already cancelled, is
        // cancelled, with interruption allowed.
        if (mSaveVideoTask != null && mSaveVideoTask.getStatus() != AsyncTask.Status.FINISHED && !mSaveVideoTask.isCancelled()) {
            mSaveVideoTask.cancel(true);
        }
    }

}

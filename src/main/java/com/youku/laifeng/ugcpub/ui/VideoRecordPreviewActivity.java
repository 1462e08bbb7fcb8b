/*
 * Previews a recorded video whose path arrives as the "path" intent extra, loops it through a
 * CommonVideoController, and offers two actions: copy the file to the gallery on a background
 * task, or hand the path, duration, music id and description to the uploader. mFilePath and
 * mController are used by every stage. needDeleteFile decides whether onDestroy removes the
 * recording; only goPublish clears it. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. An upload-sent event routes to a page chosen by remote config, and a
 * video-view click hides the soft keyboard if it is open.
 */
package com.youku.laifeng.ugcpub.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.dialog.PegasusAlertDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;
import com.youku.laifeng.playerwidget.controller.CommonVideoController;
import com.youku.laifeng.playerwidget.helper.CommonVideoTransHelper;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.laifeng.ugcpub.musiclib.bean.MusicBean;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;
import com.youku.laifeng.ugcpub.util.ExtractVideoInfoUtil;
import com.youku.laifeng.ugcpub.util.PictureUtils;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoRecordPreviewActivity extends Activity{
    /**
     * Path of the recorded video; it is the source for playback, the gallery copy, the upload and
     * the final deletion.
     */
    private String mFilePath;
    private LFPlayerView mPlayerView;
    private ImageView mBtnBack;
    private ImageView mBtnDownload; //下载按钮
    private ImageView mBtnPublish; //发布按钮
    private ProgressBar mDownloadProgress;

    private CommonVideoController mController;

    private EditText mDescEditText;

    /**
     * Starts as the length read from the file's metadata (0 when that is empty), is replaced by
     * the controller's duration once playback starts, and is passed to LocalMedia in goPublish.
     */
    private long mDuration;

    private LinearLayout mSelectedMusicLayout;
    private TextView mMusicTitleTextView;
    private CircleImageView mMusicCoverImageView;

    /**
     * The current save task, kept so that publishing and onDestroy can cancel a copy that is still
     * running.
     */
    private DownloadTask mDownloadTask;
    /**
     * Stays true unless goPublish runs, so leaving by back or after only saving deletes the
     * recording, while publishing keeps it for the uploader.
     */
    private boolean needDeleteFile = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_activity_record_preview);
        EventBus.getDefault().register(this);
        mFilePath = getIntent().getStringExtra("path");
        File videoFile = new File(mFilePath);
        // A missing file finishes the activity before initPlayerController runs, so mController
        // stays null; the null check in onDestroy covers that path.
        if(!videoFile.exists()){
            Toast.makeText(this, "抱歉,视频文件不存在!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ExtractVideoInfoUtil extractVideoInfoUtil = new ExtractVideoInfoUtil(mFilePath);
        String length = extractVideoInfoUtil.getVideoLength();
        // An empty metadata string yields 0; otherwise the string is parsed, e.g. "15000" becomes
        // 15000.
        mDuration = TextUtils.isEmpty(length) ? 0 : Long.valueOf(length);
        // The extractor is released straight after the single read, since later duration updates
        // come from the player.
        extractVideoInfoUtil.release();
        initViews();
        initPlayerController();
        initListeners();
    }

    private void initViews(){
        mPlayerView = (LFPlayerView) findViewById(R.id.playerView);
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mBtnDownload = (ImageView) findViewById(R.id.btnDownload);
        mBtnPublish = (ImageView) findViewById(R.id.btnPublish);
        mDownloadProgress = (ProgressBar) findViewById(R.id.progressDownload);
        mPlayerView.setBackgroundColor(Color.BLACK);

        mSelectedMusicLayout = (LinearLayout) findViewById(R.id.layoutSelectedMusic);
        mMusicTitleTextView = (TextView) findViewById(R.id.textViewMusicTitle);
        mMusicCoverImageView = (CircleImageView) findViewById(R.id.imageViewMusicCover);
        // The music chosen earlier is read from the MixMp3Player singleton; when there is one, the
        // row shows "name —— singer" and its cover, otherwise the row is hidden.
        MusicBean music = MixMp3Player.instance().getCheckedMusic();
        if(music != null){
            mSelectedMusicLayout.setVisibility(View.VISIBLE);
            mMusicTitleTextView.setText(music.name + " —— " + music.singer);
            ImageLoader.getInstance().displayImage(music.icon,mMusicCoverImageView, LFImageLoaderTools.getInstance().getRectOptionForMusicLib());
        }else{
            mSelectedMusicLayout.setVisibility(View.GONE);
        }

        //视频描述
        mDescEditText = (EditText) findViewById(R.id.editTextDesc);
        mDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only shows a toast once the text reaches 150 characters; nothing here trims the
                // text, so the description passed to goPublish is whatever the field holds.
                if(s.toString().length() >= 150){
                    ToastUtil.showCenterToast(LFBaseWidget.getApplicationContext(),
                            LFBaseWidget.getApplicationContext().getString(R.string.lf_ugc_publish_record_video_desc_max_length));
                }
            }
        });
    }

    public void initPlayerController(){
        //controller初始化
        mController = new CommonVideoController();
        mController.init(this);
        mController.setPlayerCore(new IjkPlayerCore());
        mController.setPlayerView(mPlayerView);
        // The transform bound is the full screen width by the screen height minus the status bar.
        int width = UIUtil.getScreenWidth(this);
        int height = UIUtil.getScreenHeight(this) - UIUtil.getStatusBarHeight(this);
        mController.setTransMaxSize(width,height);
        mController.setTransType(CommonVideoTransHelper.Type.ROOM);
        mController.setUrl(mFilePath);
        // The listener is attached before play() so that onPlay can refresh mDuration from the
        // player.
        mController.setStateListener(mStateListener);
        mController.play();
    }

    private CommonVideoController.OnStateListener mStateListener = new CommonVideoController.SimpleOnStateListener() {
        @Override
        public void onPlay() {
            mDuration = mController.getDuration();
        }

        @Override
        public void onComplete() {
            // Restarting on completion makes the preview loop until the activity pauses or the
            // player is stopped.
            mController.play();
        }

        @Override
        public void onProgressUpdate(int progress) {

        }
    };

    public void initListeners(){
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports RESULT_OK with the same fade animation as onBackPressed;
                // needDeleteFile is still true, so onDestroy will delete the recording.
                setResult(Activity.RESULT_OK);
                VideoRecordPreviewActivity.this.finish();
                overridePendingTransition(R.anim.lf_ugc_publish_left_fade_in, R.anim.lf_ugc_publish_left_fade_out);
            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
            }
        });

        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling publish first blocks repeat taps. Any save in progress is cancelled,
                // and the player is stopped and released before the file goes to the uploader.
                mBtnPublish.setEnabled(false);
                cancelDownloadTask();
                mController.stop();
                mController.release();
                goPublish();
            }
        });
    }


    /**
     * 视频保存到本地
     */
    private void saveVideo(){
        // The destination file is created by PictureUtils; the copy itself runs in DownloadTask,
        // which receives this file as its only parameter.
        File file = PictureUtils.createLiteVideoFile(VideoRecordPreviewActivity.this,2);
        mDownloadTask = new DownloadTask();
        mDownloadTask.execute(file);
        // All three buttons stay disabled while copying. onPostExecute re-enables publish and
        // back, and re-enables download only if the copy failed.
        mBtnDownload.setEnabled(false);
        mBtnPublish.setEnabled(false);
        mBtnBack.setEnabled(false);
    }
    /**
     * Publish video
     */
    private void goPublish() {
        // Cleared before the upload starts so that the later onDestroy keeps the file the uploader
        // will read.
        needDeleteFile = false;
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(mFilePath);
        localMedia.setDuration(mDuration);
        // The id of the checked music is sent as a string, with "0" when no music was selected.
        if(MixMp3Player.instance().getCheckedMusic() != null){
            localMedia.setSelectedMusicId(String.valueOf(MixMp3Player.instance().getCheckedMusic().id));
        }else{
            localMedia.setSelectedMusicId("0");
        }
        YKUploaderWrapper ykUploaderWrapper = YKUploaderWrapper.getInstance();
        // Expression text in the description is converted by ExpressionDict into its resource-name
        // form before preUpload receives it along with the media.
        String videoDescConverWithResName = ExpressionDict.getInstance().getConvertStringWithResName(mDescEditText.getText().toString());
        ykUploaderWrapper.preUpload(videoDescConverWithResName, localMedia, true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows the activity lifecycle: it starts in onResume and pauses in onPause.
        mController.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mController.pause();
    }

    /**
     * 取消正在下载的任务
     */
    private void cancelDownloadTask(){
        // Cancels only a task that exists, has not finished and is not already cancelled;
        // cancel(true) also interrupts the worker thread.
        if (mDownloadTask != null
                && mDownloadTask.getStatus() != AsyncTask.Status.FINISHED
                && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops event handlers from running while the controller and the file
        // are being torn down.
        EventBus.getDefault().unregister(this);
        cancelDownloadTask();
        if (mController != null) {
            mController.release();
        }
        // Deletes the recording unless goPublish has cleared the flag.
        if(needDeleteFile){
            deleteCombineFile();
        }
        super.onDestroy();
    }

    private void showConfirmDialog(){
        // On confirm, the dialog dismisses itself, sets RESULT_CANCELED and finishes; the cancel
        // choice only dismisses.
        PegasusAlertDialog.ShowAlertDialog(
                this,
                "确定退出录制吗？",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        VideoRecordPreviewActivity.this.setResult(Activity.RESULT_CANCELED);
                        VideoRecordPreviewActivity.this.finish();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }


    @Override
    public void onBackPressed() {
        // Behaves the same as the on-screen back button: RESULT_OK, finish, then the left fade
        // animation.
        setResult(Activity.RESULT_OK);
        finish();
            overridePendingTransition(R.anim.lf_ugc_publish_left_fade_in, R.anim.lf_ugc_publish_left_fade_out);
    }

    /**
     * 删除合成的视频文件
     */
    public void deleteCombineFile()
    {
        // An empty path is skipped, and delete is attempted only when the file exists; its boolean
        // result is ignored.
        if(!TextUtils.isEmpty(mFilePath))
        {
            File file = new File(mFilePath);
            if(file.exists()) file.delete();
        }
    }
    /**
     * 视频上传成功
     */
    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Event sendSuccess_event){
        // The upload's send event triggers the post-publish navigation.
        jump();
    }

    /**
     * Copies mFilePath to the File passed to execute on a background thread, and reports success
     * as its Boolean result to the UI thread.
     */
    private class DownloadTask extends AsyncTask<File,Integer,Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDownloadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(File... params) {
            File srcFile = new File(mFilePath);
            File dstFile = params[0];
            boolean saved = PictureUtils.copyFile(srcFile,dstFile);
            if(saved){
                // On success, the media scanner broadcast makes the copied file visible to gallery
                // apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(dstFile);
                intent.setData(uri);
                sendBroadcast(intent);
            }else{
                // On failure, a partly written destination file is removed so no broken video is
                // left behind.
                if(dstFile.exists()){
                    dstFile.delete();
                }
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mDownloadProgress.setVisibility(View.GONE);
            mBtnPublish.setEnabled(true);
            mBtnBack.setEnabled(true);
            // After a successful save, download stays disabled so the same video is not saved
            // twice; after a failure it is enabled again for a retry.
            if(aBoolean){
                mBtnDownload.setEnabled(false);
                Toast.makeText(VideoRecordPreviewActivity.this, "视频已保存至本地", Toast.LENGTH_SHORT).show();
            }else{
                mBtnDownload.setEnabled(true);
                Toast.makeText(VideoRecordPreviewActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * A tap on the video view closes the soft keyboard, but only when isKeyboardShown detects it.
     */
    public void onEventMainThread(ViewerLiveEvents.VideoViewClickEvent event){
        if (isKeyboardShown(getWindow().getDecorView())) {
            UIUtil.hideSoftInputBox(VideoRecordPreviewActivity.this);
        }
    }
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_SUA = 100;

        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /* heightDiff = rootView height - status bar height (r.top) - visible frame height (r.bottom - r.top) */
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_SUA * dm.density;
        return isKeyboardShown;
    }
    //##############投稿成功之后跳转############
    /**
     * 投稿成功之后根据配置进行跳转
     */

    private void jump(){
        // The publish-go setting picks the destination: "att" goes to the plaza page, "my_dynamic"
        // to the attention page, "webview" to a web-view refresh, and any other value, including
        // null, goes home, because each comparison calls equals on the literal.
        String webViewUrl = PictureConfig.getPictureConfig().config.getPublishGo();
        MyLog.v("UGC","publish-go:"+webViewUrl);
        if ("att".equals(webViewUrl)){
            goToFocusPage();
        }else if("my_dynamic".equals(webViewUrl)){
            goToMyDynamicPage();
        }else if("webview".equals(webViewUrl)){
            goToWebViewActivity();
        }else {
            goHomePage();
        }
    }
    private void goHomePage(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(2));
        params.put("external", GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME);
        params.put("needDelayShowSplash", String.valueOf(false));
        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(this, "lf://homev3", params);
        EventBus.getDefault().post(event);
        finish();
    }

    private void goToFocusPage(){
        Map<String,String> params = new HashMap<String,String>();
        params.put("type",String.valueOf(2));
        // Builds the same homev3 event as goHomePage, with the plaza activity as the external
        // target.
        params.put("external",GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA);
        params.put("needDelayShowSplash",String.valueOf(false));
        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(this,"lf://homev3",params);
        EventBus.getDefault().post(event);
        finish();
    }

    private void goToMyDynamicPage(){
        // Stores 0 as the current "my page" index before posting the homev3 event that targets the
        // attention activity.
        SharedPreferencesUtil.getInstance().saveMyPageCurrent(0);
        Map<String,String> params = new HashMap<String,String>();
        params.put("type",String.valueOf(2));
        params.put("external",GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION);
        params.put("needDelayShowSplash",String.valueOf(false));
        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(this,"lf://homev3",params);
        EventBus.getDefault().post(event);
        finish();
    }


    private void goToWebViewActivity() {
        // Posts a RefreshWebViewEvent carrying the stored refresh URL instead of a homev3 event,
        // then finishes.
        String webViewUrl = SharedPreferencesUtil.getInstance().getWebViewRefreshUrl();
        LiveRoomEvents.RefreshWebViewEvent ev = new LiveRoomEvents.RefreshWebViewEvent(webViewUrl);
        EventBus.getDefault().post(ev);
        finish();
    }
}

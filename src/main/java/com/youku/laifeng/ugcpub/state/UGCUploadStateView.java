/*
 * Shows a vertical strip of rows for user posts (picture/text or video) that are being published
 * or have failed, and keeps each row in step with publish events. A background reload, run at most
 * once per five seconds across all instances, reads failed items from the local databases. It
 * splits them into showData, whose order the code keeps equal to mContentLayout's children, and
 * waitData, which holds pictures held back while three rows without a video are shown. It then
 * asks the publisher to resend everything. EventBus events for send, success and failure update
 * rows in place; a success row is removed by a delayed handler message that also promotes the
 * first waiting item. Videos upload one at a time: mIsVideoUploading marks one in flight and
 * waitUploadVideoDatas holds the rest.
 */
package com.youku.laifeng.ugcpub.state;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.networkevent.NetworkHelper;
import com.youku.laifeng.baseutil.networkevent.NetworkState;
import com.youku.laifeng.baseutil.networkevent.event.ConnectivityChangedEvent;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.pub.image.PubWordAndPicUgc;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo;
import com.youku.laifeng.ugcpub.pub.image.db.UGCUploadDBInfo.UGCLocalData;
import com.youku.laifeng.ugcpub.pub.image.upload.DataUploader;
import com.youku.laifeng.ugcpub.pub.video.bean.DBVideoFailedInfo;
import com.youku.laifeng.ugcpub.pub.video.db.UpLoadDBHelper;
import com.youku.laifeng.ugcpub.pub.video.upload.YKUploaderWrapper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UGCUploadStateView extends LinearLayout {
    private final static String TAG = UGCUploadStateView.class.getSimpleName();
    /**
     * Minimum gap, in milliseconds, between two reloads started by initDataAndSend.
     */
    private final static long FIVE_SECOND = 5000;
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private LinearLayout mContentLayout;
    /**
     * Every failed item loaded by the last reload, newest first; handed to the publisher for
     * resending.
     */
    private ArrayList<UGCLocalData> allUGCLocalData = new ArrayList<>();
    /**
     * Items that have a row; index i here is assumed to be child i of mContentLayout by every
     * lookup that uses getChildAt.
     */
    private ArrayList<UGCLocalData> showData = new ArrayList<>();
    /**
     * Items without a row yet, promoted in order when a shown row is removed.
     */
    private ArrayList<UGCLocalData> waitData = new ArrayList<>();
    /**
     * Videos waiting for the single upload slot; the head is started after the running upload
     * reports success or failure.
     */
    private ArrayList<UGCLocalData> waitUploadVideoDatas = new ArrayList<>();
    /**
     * Guards the three item lists shared by the background reload and the main-thread handlers.
     */
    private final Object mLock = new Object();
    private final Object mLockHandler = new Object();
    private DisplayImageOptions displayImageOptionsRect;
    private WorkAsync workAsync;

    private WeakHandler weakHandler = new WeakHandler(this);

    /**
     * Static, so the five-second throttle is shared by every instance: a second view built within
     * five seconds of the first does not reload.
     */
    private static long sTime = 0;

    public static final int CODE_PUBLISH_OK = 1;
    public static final int CODE_PUBLISH_CLOSE = 2;
    /**
     * Set while one video upload is in flight; newItem and the retry listener queue further videos
     * instead of starting them.
     */
    private boolean mIsVideoUploading = false;

    /**
     * Holds the view weakly so that delayed success and close messages do not keep a discarded
     * view alive.
     */
    private static class WeakHandler extends Handler {
        WeakReference<UGCUploadStateView> weakReference;

        public WeakHandler(UGCUploadStateView ugcUploadStateView) {
            weakReference = new WeakReference<UGCUploadStateView>(ugcUploadStateView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UGCUploadStateView uploadStateView = weakReference.get();
            switch (msg.what) {
                case CODE_PUBLISH_OK:
                    // The row is found by the id carried in msg.obj rather than by position,
                    // because rows may shift during the two-second delay; if row 0 is closed
                    // meanwhile, a row sent from index 1 is now found at index 0.
                    synchronized (uploadStateView.mLockHandler) {
                        String indexS = (String) msg.obj;
                        int flag = -1;
                        for (int i = 0; i < uploadStateView.showData.size(); i++) {
                            if (indexS.equals(uploadStateView.showData.get(i).mIndexS)) {
                                flag = i;
                                break;
                            }
                        }
                        // Acts only if the id is still shown and its index is within the children;
                        // a row already closed by the user is ignored.
                        if (flag != -1
                                && flag < uploadStateView.mContentLayout
                                .getChildCount()) {
                            uploadStateView.mContentLayout.removeViewAt(flag);
                            uploadStateView.showData.remove(flag);

                            // The freed slot goes to the oldest waiting item, whose row is built
                            // by newItem and appended at the end, so list and children stay in the
                            // same order.
                            if (uploadStateView.waitData.size() > 0) {
                                uploadStateView.showData.add(uploadStateView.waitData
                                        .get(0));
                                View v = uploadStateView
                                        .newItem(uploadStateView.waitData.get(0));
                                uploadStateView.mContentLayout.addView(v);
                                uploadStateView.waitData.remove(0);
                            } else {
                                // With nothing left to show, the container is hidden.
                                if (uploadStateView.showData.size() <= 0) {
                                    uploadStateView.mContentLayout.setVisibility(GONE);
                                }
                            }
                        }
                    }
                    break;
                case CODE_PUBLISH_CLOSE:
                    // The close click has already removed the row and its data, so this branch
                    // only promotes a waiting item or hides the empty container.
                    if (uploadStateView.waitData.size() > 0) {
                        uploadStateView.showData.add(uploadStateView.waitData.get(0));
                        View v = uploadStateView.newItem(uploadStateView.waitData.get(0));
                        uploadStateView.mContentLayout.addView(v);
                        uploadStateView.waitData.remove(0);
                    } else {
                        if (uploadStateView.showData.size() <= 0) {
                            uploadStateView.mContentLayout.setVisibility(GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public UGCUploadStateView(Context context) {
        this(context, null);
    }

    public UGCUploadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here: EventBus registration and inflation happen in init before the
     * first reload is requested.
     */
    public UGCUploadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        MyLog.d(TAG, "touch UGCUploadStateView");
        initDataAndSend();
    }

    private void init() {
        EventBus.getDefault().register(this);
        this.setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        displayImageOptionsRect = LFImageLoaderTools.getInstance().getRectOptionFadeIn();
        mInflater.inflate(R.layout.lf_ugc_publish_upload_state, this, true);
        mContentLayout = (LinearLayout) findViewById(R.id.lf_ugc_content_id);
    }

    /**
     * Example: with sTime at 0 the first call runs and stores now; a call 3000 ms later is
     * skipped, and one 6000 ms later runs again.
     */
    private void initDataAndSend() {
        long now = System.currentTimeMillis();
        MyLog.d(TAG, "initDataAndSend now = " + System.currentTimeMillis());
        if (now - sTime > FIVE_SECOND) {
            MyLog.d(TAG, "initDataAndSend workAsync.execute()");
            workAsync = new WorkAsync();
            workAsync.execute();
            sTime = now;
        }
    }


    /**
     * Wraps each failed-video record of the user as an item keyed by its vid and dated by its
     * failure time, appends it to allUGCLocalData, then sorts the whole list.
     */
    private void addVideoFailedLocalData(String uid) {
        ArrayList<DBVideoFailedInfo> list = UpLoadDBHelper.getInstance()
                .queryAllVideoFailed(uid);
        for (DBVideoFailedInfo dbVideoFailedInfo : list) {
            UGCLocalData data = new UGCLocalData();
            data.mIsVideo = true;
            data.mDBVideoInfo = dbVideoFailedInfo;
            data.mTime = dbVideoFailedInfo.failed_time;
            data.mIndexS = dbVideoFailedInfo.vid;
            allUGCLocalData.add(data);
        }

        // newest first
        Collections.sort(allUGCLocalData, new Comparator<UGCLocalData>() {
            @Override
            public int compare(UGCLocalData lhs, UGCLocalData rhs) {
                // Larger mTime sorts first: lhs 200 against rhs 100 gives -1, so the newer lhs
                // comes before rhs; equal times keep their relative order.
                int val = lhs.mTime < rhs.mTime ? 1 : (lhs.mTime > rhs.mTime ? -1 : 0);
                return val;
            }
        });
    }

    /**
     * Builds one 45 dp row for an item and, as a side effect, starts or queues the upload of any
     * video not in the failed state, so every call for such a video triggers an upload.
     */
    private View newItem(UGCLocalData data) {
        MyLog.d(TAG, "newItem index = " + data.mIndexS + ",isvideo = " + data.mIsVideo + ",state = " + data.mState + ",mIsVideoUploading = " + mIsVideoUploading);
        View view = mInflater.inflate(R.layout.lf_ugc_publish_upload_state_item, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Utils.DpToPx(45));
        view.setLayoutParams(layoutParams);
        // Setting a listener, even null, makes the row clickable, so taps on it stop at the row.
        view.setOnClickListener(null);
        LinearLayout left = (LinearLayout) view.findViewById(R.id.lf_ugc_id_left_layout);
        ImageView thumb_0 = (ImageView) view.findViewById(R.id.lf_ugc_id_thumb_image_0);
        ImageView thumb_1 = (ImageView) view.findViewById(R.id.lf_ugc_id_thumb_image_1);
        ImageView thumb_2 = (ImageView) view.findViewById(R.id.lf_ugc_id_thumb_image_2);
        TextView tvDesc = (TextView) view
                .findViewById(R.id.lf_ugc_id_tv_desc);
        ViewSwitcher vs = (ViewSwitcher) view
                .findViewById(R.id.lf_ugc_id_view_switcher);
        if (data.mIsVideo) {
            // State 1 is the failed state; failed videos wait for the retry button instead of
            // being uploaded here.
            if (data.mState != 1) {
                //上传视频，再添加一个队列进行管理
                if (mIsVideoUploading) {
                    waitUploadVideoDatas.add(data);
                } else {
                    mIsVideoUploading = true;
                    PubWordAndPicUgc.getInstance(mContext).pubVideo(data);
                }
            }

            MyLog.d(TAG, "newItem thumbnail = " + data.mDBVideoInfo.thumbnail);
            thumb_0.setVisibility(View.VISIBLE);
            thumb_1.setVisibility(View.GONE);
            thumb_2.setVisibility(View.GONE);
            imageLoader.displayImage("file://" + data.mDBVideoInfo.thumbnail, thumb_0, displayImageOptionsRect, null);
        } else {
            // Picture items keep their image paths in mExternaldata; at most the first three are
            // shown, so five paths show the first three thumbnails.
            ArrayList<String> paths = UGCUploadDBInfo.UGCWPformatToList(data.mExternaldata);
            if (paths.size() <= 0) {
                // INVISIBLE rather than GONE keeps the thumbnail area's space, so text rows stay
                // aligned with rows that have images.
                left.setVisibility(View.INVISIBLE);
            } else if (paths.size() == 1) {
                left.setVisibility(View.VISIBLE);
                thumb_0.setVisibility(View.VISIBLE);
                thumb_1.setVisibility(View.GONE);
                thumb_2.setVisibility(View.GONE);
                imageLoader.displayImage("file://" + paths.get(0), thumb_0, displayImageOptionsRect, null);
            } else if (paths.size() == 2) {
                left.setVisibility(View.VISIBLE);
                thumb_0.setVisibility(View.VISIBLE);
                thumb_1.setVisibility(View.VISIBLE);
                thumb_2.setVisibility(View.GONE);
                imageLoader.displayImage("file://" + paths.get(0), thumb_0, displayImageOptionsRect, null);
                imageLoader.displayImage("file://" + paths.get(1), thumb_1, displayImageOptionsRect, null);
            } else {
                left.setVisibility(View.VISIBLE);
                thumb_0.setVisibility(View.VISIBLE);
                thumb_1.setVisibility(View.VISIBLE);
                thumb_2.setVisibility(View.VISIBLE);
                imageLoader.displayImage("file://" + paths.get(0), thumb_0, displayImageOptionsRect, null);
                imageLoader.displayImage("file://" + paths.get(1), thumb_1, displayImageOptionsRect, null);
                imageLoader.displayImage("file://" + paths.get(2), thumb_2, displayImageOptionsRect, null);
            }
        }
        // State 0 shows the in-progress child of the switcher; state 1 shows the failed child and
        // wires retry. Other states keep the layout defaults.
        if (data.mState == 0) {
            if (data.mIsVideo) {
                tvDesc.setText("视频上传中...");
            } else {
                tvDesc.setText("该条动态发布中...");
            }
            vs.setDisplayedChild(0);
        } else if (data.mState == 1) {
            tvDesc.setText("发布失败,可取消或重试");
            vs.setDisplayedChild(1);
            LinearLayout btn = (LinearLayout) view.findViewById(R.id.lf_ugc_id_re_send_layout);
            btn.setOnClickListener(new RetrySendOnClickListener(data, view));
        }
        // Close removes the row at once; it works whatever the item's state.
        LinearLayout close = (LinearLayout) view.findViewById(R.id.lf_ugc_id_close_layout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (mLock) {
                    int size = showData.size();
                    int flag = -1;
                    for (int i = 0; i < size; i++) {
                        // The item is found by id under mLock, because its index may have changed
                        // since the row was built.
                        if (data.mIndexS.equals(showData.get(i).mIndexS)) {
                            flag = i;
                            break;
                        }
                    }
                    if (flag != -1) {
                        showData.remove(flag);
                        mContentLayout.removeView(view);

                        // The promotion is delayed by the appearing-transition duration plus 50
                        // ms, so the new row is added after the removal animation has room to run.
                        weakHandler.sendEmptyMessageDelayed(
                                CODE_PUBLISH_CLOSE, (int) (mContentLayout
                                        .getLayoutTransition().getDuration(LayoutTransition.APPEARING) + 50));
                        // For a video, an in-progress upload is cancelled; in every video case the
                        // failure record is deleted so the next reload does not bring the row
                        // back.
                        if (data.mIsVideo) {
                            if (data.mState == 0) {
                                PubWordAndPicUgc.getInstance(mContext).cancelUpload(data);
                            }
                            //取消上传后，删除数据库对应数据库错误信息
                            UpLoadDBHelper.getInstance().deleteVideoFailed(data.mIndexS);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * A picture post has started; its row is added or queued by doWhenUgcPublic.
     */
    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_Send_Event sendEvent) {
        doWhenUgcPublic(sendEvent.getIndex(), false);
    }

    /**
     * Ignores an id already present in showData or waitData, so repeated send events do not
     * duplicate rows. Otherwise the item is loaded and shown, or queued when needWait says so:
     * with three picture rows showing, a new picture goes to waitData, while a video is always
     * shown.
     */
    private void doWhenUgcPublic(String id, boolean isVideo) {
        synchronized (mLock) {
            mContentLayout.setVisibility(View.VISIBLE);
            boolean isExist = false;
            for (int i = 0; i < showData.size(); i++) {
                if (showData.get(i).mIndexS.equals(id)) {
                    isExist = true;
                    break;
                }
            }
            for (int i = 0; i < waitData.size(); i++) {
                if (waitData.get(i).mIndexS.equals(id)) {
                    isExist = true;
                }
            }

            if (!isExist) {
                UGCLocalData ugcLocalData = getUGCLocalData(id, isVideo);
                if (!needWait(ugcLocalData)) {
                    showData.add(ugcLocalData);
                    View v = newItem(ugcLocalData);
                    mContentLayout.addView(v);
                } else {
                    MyLog.d(TAG, "touch doWhenUgcPublic waitData.add(ugcLocalData) id = " + id + ",isVideo = " + isVideo);
                    waitData.add(ugcLocalData);
                }
            }
        }
    }

    /**
     * Only picture items ever wait; videos are always shown.
     */
    private boolean needWait(final UGCLocalData ugcLocalData) {
        return !ugcLocalData.mIsVideo && isPictureUploadFulled();
    }

    private boolean isPictureUploadFulled() {
        // Three or more rows count as full only if none is a video; with two pictures and one
        // video shown, a fourth picture is still shown.
        return showData.size() >= 3 && !isVideoItemShow();
    }

    private boolean isVideoItemShow() {
        for (UGCLocalData ugcLocalData : showData) {
            if (ugcLocalData.mIsVideo) {
                return true;
            }
        }
        return false;
    }

    /**
     * A video item is built fresh around its failure record, looked up by the current user's id
     * and the vid; a picture item comes whole from the upload database by its index.
     */
    private UGCLocalData getUGCLocalData(String id, boolean isVideo) {
        UGCLocalData ugcLocalData;
        if (isVideo) {
            ugcLocalData = new UGCLocalData();
            BeanUserInfo temInfo = UserInfo.getInstance().getUserInfo();
            ugcLocalData.mDBVideoInfo = UpLoadDBHelper.getInstance().queryVideoFailed(temInfo.getId(), id);
            ugcLocalData.mIsVideo = true;
            ugcLocalData.mIndexS = id;
            MyLog.d(TAG, "getUGCLocalData id = " + id + ",mDBVideoInfo = " + ugcLocalData.mDBVideoInfo);
        } else {
            ugcLocalData = UGCUploadDBInfo.getInstance(mContext).getUGCUploadByIndexS(id);
        }
        return ugcLocalData;
    }

    /**
     * A video post has started; its row is added through the same path as pictures.
     */
    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Event event) {
        MyLog.d(TAG, "touch UGCPublicEvents.PublicPictureUGC_Send_Event id = " + event.upVid);
        doWhenUgcPublic(event.upVid, true);
    }

    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_SendError_Event sendErrorEvent) {
        doWhenUgcPublicError(sendErrorEvent.getIndex());
    }

    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Fail_Event sendErrorEvent) {
        MyLog.d(TAG, "touch PublicVideoUGC_Fail_Event id = " + sendErrorEvent.upVid);
        // The flag is cleared and, as in the success handler, the next queued video is started.
        mIsVideoUploading = false;
        // Marks the row, or the waiting item, as failed so retry becomes available.
        doWhenUgcPublicError(sendErrorEvent.upVid);
        // Drops the failed vid from the queue so it is not started again as the next upload.
        checkAndRemoveWaitUploadingDatas(sendErrorEvent.upVid);
        UGCLocalData nextData = getFirstDataInWaitUploadingDatas();
        if (nextData != null) {
            mIsVideoUploading = true;
            PubWordAndPicUgc.getInstance(mContext).pubVideo(nextData);
        }
    }

    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event sendSuccEvent) {
        MyLog.d(TAG, "PublicVideoUGC_Send_Sucess vid = " + sendSuccEvent.upVid);
        //如果上一个视频上传成功，就去拿队列的下一个上传
        mIsVideoUploading = false;
        // Shows the success look on the row, and later removes it.
        doWhenUgcPublicSuccess(sendSuccEvent.upVid, true);
        // The finished vid may still sit at the head of the queue; removing it lets the next item
        // be taken.
        checkAndRemoveWaitUploadingDatas(sendSuccEvent.upVid);
        UGCLocalData nextData = getFirstDataInWaitUploadingDatas();
        if (nextData != null) {
            mIsVideoUploading = true;
            PubWordAndPicUgc.getInstance(mContext).pubVideo(nextData);
        }
    }

    /**
     * Only peeks: the started item stays queued until its own success or failure event removes it
     * through checkAndRemoveWaitUploadingDatas.
     */
    private UGCLocalData getFirstDataInWaitUploadingDatas() {
        if (waitUploadVideoDatas.size() > 0) {
            return waitUploadVideoDatas.get(0);
        }
        return null;
    }

    /**
     * Removes at most the first entry whose index equals vid; an absent vid leaves the queue
     * unchanged.
     */
    private void checkAndRemoveWaitUploadingDatas(String vid) {
        UGCLocalData removeData = null;
        for (UGCLocalData wdata : waitUploadVideoDatas) {
            if (wdata.mIndexS.equals(vid)) {
                removeData = wdata;
                break;
            }
        }
        if (removeData != null) {
            waitUploadVideoDatas.remove(removeData);
        }
    }

    /**
     * Returns a file URL for the thumbnail of the first matching entry that has video info, or an
     * empty string when none matches.
     */
    private String getVideoImageUrl(String upVide) {
        String url = "";
        for (UGCLocalData ugcLocalData : allUGCLocalData) {
            if (ugcLocalData.mIndexS == upVide && ugcLocalData.mDBVideoInfo != null) {
                url = "file://" + ugcLocalData.mDBVideoInfo.thumbnail;
                break;
            }
        }
        return url;
    }

    /**
     * A shown item is marked failed and its row is updated in place; a waiting item is only
     * marked, so newItem renders it as failed once it is promoted. An id found in neither list is
     * ignored.
     */
    private void doWhenUgcPublicError(String id) {
        synchronized (mLock) {
            int size = showData.size();
            int flag = -1;
            for (int i = 0; i < size; i++) {
                if (id.equals(showData.get(i).mIndexS)) {
                    flag = i;
                    break;
                }
            }
            if (flag == -1) {
                flag = -1;
                size = waitData.size();
                for (int i = 0; i < size; i++) {
                    if (id.equals(waitData.get(i).mIndexS)) {
                        flag = i;
                        break;
                    }
                }
                if (flag != -1) {
                    waitData.get(flag).mState = 1;
                }
            } else {
                showData.get(flag).mState = 1;
                // Relies on showData and the children sharing order; a null child leaves only the
                // data marked.
                View view = mContentLayout.getChildAt(flag);
                if (view != null) {
                    ((ViewSwitcher) view.findViewById(R.id.lf_ugc_id_view_switcher)).setDisplayedChild(1);
                    ((TextView) view.findViewById(R.id.lf_ugc_id_tv_desc)).setText("发布失败,可取消或重试");
                    LinearLayout reSend = (LinearLayout) view.findViewById(R.id.lf_ugc_id_re_send_layout);
                    // A fresh retry listener is bound to this item and row, because a row built in
                    // progress has none.
                    reSend.setOnClickListener(new RetrySendOnClickListener(showData.get(flag), view));
                }
            }
        }
    }

    /**
     * A waiting item that succeeds is simply dropped, since it has no row. A shown row switches to
     * the success look, and CODE_PUBLISH_OK is posted after 2000 ms with the id, which removes it.
     */
    private void doWhenUgcPublicSuccess(String id, boolean isVideo) {
        synchronized (mLock) {
            int size = showData.size();
            int flag = -1;
            for (int i = 0; i < size; i++) {
                if (id.equals(showData.get(i).mIndexS)) {
                    flag = i;
                    break;
                }
            }
            if (flag == -1) {
                flag = -1;
                size = waitData.size();
                for (int i = 0; i < size; i++) {
                    if (id.equals(waitData.get(i).mIndexS)) {
                        flag = i;
                        break;
                    }
                }
                if (flag != -1) {
                    waitData.remove(flag);
                }
            } else {
                // The row is reached by the same index, relying on showData and children staying
                // in step.
                View child = mContentLayout.getChildAt(flag);
                ImageView imageViewClose = (ImageView) child.findViewById(R.id.lf_ugc_id_btn_close);
                imageViewClose.setImageResource(R.drawable.lf_ugc_publish_state_item_upload_ok);
                child.findViewById(R.id.lf_ugc_id_view_switcher).setVisibility(View.INVISIBLE);
                TextView textViewDesc = (TextView) child.findViewById(R.id.lf_ugc_id_tv_desc);
                if (isVideo) {
                    textViewDesc.setText("该视频发布成功!");
                } else {
                    textViewDesc.setText("该条动态发布成功!");
                }
                Message msg = weakHandler.obtainMessage(CODE_PUBLISH_OK);
                msg.arg1 = flag;
                msg.obj = id;
                weakHandler.sendMessageDelayed(msg, 2000);
            }
        }
    }

    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_SendSuccess_Event sendSuccess_event) {
        doWhenUgcPublicSuccess(sendSuccess_event.getIndex(), false);
    }


    /**
     * Delivered on the posting thread. Reloads when a mobile or wifi connection appears and a user
     * is logged in; any exception is only printed.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        try {
            if (event.getConnectivityType() == NetworkState.ConnectivityType.MOBILE
                    || event.getConnectivityType() == NetworkState.ConnectivityType.WIFI) {
                BeanUserInfo temInfo = UserInfo.getInstance().getUserInfo();
                if (temInfo != null) {
                    MyLog.d(TAG, "touch ConnectivityChangedEvent ");
                    initDataAndSend();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEventMainThread(LoginEvent.Login_Change_Event event) {
        // Only a positive uid counts as a login. Running uploads are cancelled, the uploader
        // service is unbound and the video queue is reset before the reload, so no upload from the
        // previous account continues.
        if (Long.valueOf(event.getUid()) > 0) {
            DataUploader.getInstance().cancelAllTask();
            YKUploaderWrapper.getInstance().unbindService();
            mIsVideoUploading = false;
            waitUploadVideoDatas.clear();
            MyLog.d(TAG, "touch Login_Change_Event ");
            initDataAndSend();
        }
    }


    /**
     * Cancels uploads and unbinds the uploader, but leaves the rows, lists and video flag as they
     * are.
     */
    public void onEventMainThread(LoginEvent.Logout_Change_Event event) {
        DataUploader.getInstance().cancelAllTask();
        YKUploaderWrapper.getInstance().unbindService();
        MyLog.d(TAG, "touch Log_out_Event ");
    }

    /**
     * Reloads failed items: rows are cleared on the main thread, the lists are rebuilt in the
     * background, and rows are built and resending starts on completion.
     */
    private class WorkAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears rows before the lists are cleared, so no child is left without a matching
            // showData entry.
            mContentLayout.removeAllViews();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The lists are shared with the event handlers on the main thread, which hold mLock.
            synchronized (mLock) {
                allUGCLocalData.clear();
                showData.clear();
                waitData.clear();
                BeanUserInfo temInfo = UserInfo.getInstance().getUserInfo();
                if (temInfo == null) {
                    // With no logged-in user the lists stay empty, and onPostExecute hides the
                    // container.
                    return null;
                }
                // Replaces the list with the user's failed picture items, then appends failed
                // videos and sorts newest first.
                allUGCLocalData = UGCUploadDBInfo.getInstance(mContext).getUGCFailedLocalData(
                        temInfo.getId());
                addVideoFailedLocalData(temInfo.getId());
                MyLog.d(TAG, "doInBackground allUGCLocalData.size = " + allUGCLocalData.size());
                // The first item whose index equals the one held by UgcUploadIndexTemp is left out
                // of the reload.
                String index = UgcUploadIndexTemp.getInstance().getUgcUploadIndex();
                for (int i = 0; i < allUGCLocalData.size(); i++) {
                    if (allUGCLocalData.get(i).mIndexS.equals(index)) {
                        allUGCLocalData.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < allUGCLocalData.size(); i++) {
                    UGCLocalData data = allUGCLocalData.get(i);
                    // needWait sees showData grow as the loop runs. Newest-first [P1, P2, V1, P3,
                    // P4] shows all five, because the video lifts the limit; [P1, P2, P3, P4]
                    // shows three and queues P4.
                    if (!needWait(data)) {
                        showData.add(data);
                    } else {
                        waitData.add(data);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (showData.size() > 0) {
                mContentLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < showData.size(); i++) {
                    UGCLocalData data = showData.get(i);
                    // On a mobile network, videos are marked failed before their rows are built,
                    // so newItem does not start them and the user must press retry.
                    if (data.mIsVideo && NetworkHelper.isMobileConnected(mContext)) {
                        data.mState = 1;
                    }
                    View v = newItem(data);
                    mContentLayout.addView(v);
                }
            } else {
                mContentLayout.setVisibility(View.GONE);
            }
            if (allUGCLocalData.size() > 0) {
                // Every loaded item, waiting ones included, is passed for resending.
                PubWordAndPicUgc.getInstance(mContext).rePubAllFailed(allUGCLocalData);
            }
        }
    }

    /**
     * Keeps the item and its row so a click can restart the upload and update that row directly.
     */
    private class RetrySendOnClickListener implements View.OnClickListener {
        private UGCLocalData data;
        private View view;

        public RetrySendOnClickListener(final UGCLocalData ugcLocalData, final View v) {
            this.data = ugcLocalData;
            this.view = v;
        }

        @Override
        public void onClick(View v) {
            // Without a network an error is shown and the item stays failed.
            if (!NetWorkUtil.isNetworkConnected(mContext)) {
                ErrorContants.showerror(mContext, "网络连接失败，请稍后重试");
                return;
            }

            // The item returns to the in-progress state; videos then go through the same
            // one-at-a-time gate as newItem, while pictures are resent at once.
            data.mState = 0;
            ((ViewSwitcher) view.findViewById(R.id.lf_ugc_id_view_switcher))
                    .setDisplayedChild(0);

            TextView tvDesc = (TextView) view
                    .findViewById(R.id.lf_ugc_id_tv_desc);
            if (data.mIsVideo) {
                tvDesc.setText("视频上传中...");
                if (mIsVideoUploading) {
                    waitUploadVideoDatas.add(data);
                } else {
                    mIsVideoUploading = true;
                    PubWordAndPicUgc.getInstance(mContext).pubVideo(data);
                }
            } else {
                tvDesc.setText("该条动态发布中...");
                PubWordAndPicUgc.getInstance(mContext).rePubFailedItem(data);
            }
        }
    }

    /**
     * Registers again only if needed, since init already registered; this covers a view that is
     * detached and then attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending CODE_PUBLISH_OK and CODE_PUBLISH_CLOSE messages are dropped so none arrive after
        // detach. Unregistering pairs with the register in init or on attach.
        if (workAsync != null && workAsync.getStatus() != AsyncTask.Status.FINISHED) {
            // A cancelled task skips onPostExecute, so no rows are added to a detached view.
            workAsync.cancel(true);
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads row state instead of mIsVideoUploading: true only while a shown video row is in
     * progress, and waiting items are never counted.
     */
    public boolean isVideoUploading() {
        for (UGCLocalData ugcLocalData : showData) {
            if (ugcLocalData.mIsVideo && ugcLocalData.mState == 0) {
                return true;
            }
        }
        return false;
    }
}

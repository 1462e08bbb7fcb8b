/*
 * Holds the picked user and the anchor id that mesureOperate stores, and on showOperate pops a
 * two-item list dialog. The first item posts an AtUserEvent with the nickname on the default
 * EventBus, and the second opens NewUserCardActivity for that user. The room id comes from the
 * hosting activity's intent, so that activity must carry it under "intent.room.id".
 */
package com.youku.laifeng.usercard.live.portrait.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.lfvideo.core.R;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;

import de.greenrobot.event.EventBus;

/**
 * The menu a long press on a user in the room chat opens: mention the user in the input box, or
 * open the user's card.
 */
public class UserCardOperateUtil {

    private final Activity mActivity;
    private final int mRoomType;
    private final String mReportContent;
    private NewUserCardUserInfo mUserInfo;
    private long mAnchorId;

    public UserCardOperateUtil(Activity activity, int roomType, String reportContent) {
        mActivity = activity;
        mRoomType = roomType;
        mReportContent = reportContent;
    }

    /**
     * Must run before showOperate; until it does, mUserInfo is null and showOperate shows nothing.
     */
    public void mesureOperate(NewUserCardUserInfo userInfo, long anchorId) {
        mUserInfo = userInfo;
        mAnchorId = anchorId;
    }

    public void showOperate() {
        if (mUserInfo == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final String[] items = {mActivity.getString(R.string.lf_user_card_at, mUserInfo.nickName),
                mActivity.getString(R.string.lf_user_card_open)};
        // The listener reads mUserInfo and mAnchorId when an item is tapped, not when the dialog
        // is shown, so a later mesureOperate call changes which user a still-open dialog acts on.
        new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    EventBus.getDefault().post(new ViewerLiveEvents.AtUserEvent(mUserInfo.nickName));
                } else {
                    NewUserCardActivity.launchFromRoomIn(mActivity,
                            ValueUtils.safeValueOf(mActivity.getIntent().getStringExtra("intent.room.id"), 0),
                            mAnchorId, mRoomType, mUserInfo.id, mReportContent);
                }
            }
        }).show();
    }
}

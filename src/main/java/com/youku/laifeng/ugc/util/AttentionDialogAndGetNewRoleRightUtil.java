/*
 * Follows the anchor (requestAtt) or unfollows it (requestCancelAtt) by POST. When that succeeds,
 * it chains a GET for the user's role and right on the anchor's wall, parses them from JSON and
 * hands them to the Listener. Both attention requests share mAttentionListener, so the follow-up
 * is the same whichever one was sent. Every failure path goes through fail, which toasts a
 * non-empty message and calls failed. Each request chain that returns therefore ends in either
 * getRoleRightSuccessed or failed.
 */
package com.youku.laifeng.ugc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows or unfollows an anchor, then fetches the user's new role and right on the anchor's
 * fans wall (LF_MY_ROLES_AND_RIGHTS) and hands them to the listener. show() first asks the user
 * to follow.
 */
public class AttentionDialogAndGetNewRoleRightUtil {

    /**
     * The two results of a request chain; a chain that returns calls one of them.
     */
    public interface Listener {
        void getRoleRightSuccessed(int role, int right);

        void failed();
    }

    private final Context mContext;
    private final String mAnchorId;
    private final Listener mListener;
    private final boolean mForPublish;

    public AttentionDialogAndGetNewRoleRightUtil(Context context, String anchorId, Listener listener) {
        // Without forPublish the dialog asks about checking in.
        this(context, anchorId, listener, false);
    }

    // forPublish: the dialog asks to follow before publishing, else before checking in.
    public AttentionDialogAndGetNewRoleRightUtil(Context context, String anchorId, Listener listener,
            boolean forPublish) {
        mContext = context;
        mAnchorId = anchorId;
        mListener = listener;
        mForPublish = forPublish;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setMessage(mForPublish ? "关注主播后才能发布动态，是否关注？" : "关注主播后才能签到，是否关注？")
                .setPositiveButton("关注", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The follow request starts only after the user agrees. Cancel just closes
                        // the dialog and calls neither listener method.
                        dialog.dismiss();
                        requestAtt();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void requestAtt() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mAnchorId).add("rid", 0);
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_ADD_ATTENTION_POST, builder.build(),
                mAttentionListener);
    }

    public void requestCancelAtt() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("id", mAnchorId);
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_CANCEL_ATTENTION_POST, builder.build(),
                mAttentionListener);
    }

    /**
     * Shared by the follow and unfollow requests; the role is fetched only after the attention
     * change succeeded, so the listener sees the state that follows it.
     */
    private final LFHttpClient.RequestListener<String> mAttentionListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            if (response.isSuccess()) {
                requestRoleAndRight();
            } else {
                fail(response.responseMessage);
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> response) {
            fail("网络连接失败，请稍后重试");
        }
    };

    private void requestRoleAndRight() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mAnchorId);
        LFHttpClient.getInstance().get(null, RestAPI.getInstance().LF_MY_ROLES_AND_RIGHTS, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess()) {
                            fail(response.responseMessage);
                            return;
                        }
                        try {
                            JSONObject data = new JSONObject(response.responseData);
                            // optInt gives 0 for a missing or non-numeric key, so an absent role
                            // or right arrives as 0 rather than as a failure.
                            mListener.getRoleRightSuccessed(data.optInt("role"), data.optInt("right"));
                        } catch (JSONException e) {
                            // Only data that is not a JSON object lands here; null means failed is
                            // called with no toast.
                            fail(null);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        fail("网络连接失败，请稍后重试");
                    }
                });
    }

    private void fail(String message) {
        // Null or empty messages show nothing, but failed is still called.
        if (message != null && message.length() > 0) {
            ToastUtil.showToast(mContext, message);
        }
        mListener.failed();
    }
}

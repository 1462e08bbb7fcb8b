/*
 * Lets the user report a video: report(bid) shows a ReportDialog, and when the dialog gives back a
 * reason and a type, the dialog closes and the report is posted with the video id; the answer is
 * shown as a toast.
 */
package com.youku.laifeng.module.ugc.SVRoom.util;

import android.app.Activity;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.ugc.SVRoom.widget.ReportDialog;

/**
 * Reports a short video: the user picks a reason in the report dialog and it is sent.
 */
public class SVRoomReportUtil {

    private final Activity mActivity;

    public SVRoomReportUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call builds a new dialog; bid is sent unchanged as the "bid" parameter.
     */
    public void report(final String bid) {
        final ReportDialog dialog = new ReportDialog(mActivity);
        dialog.setOperateListener(new ReportDialog.OperateListener() {
            @Override
            public void operate(String reason, int type) {
                dialog.dismiss();
                LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
                // type comes from the dialog's choice, not from the caller.
                builder.add("bid", bid).add("type", type).add("reason", reason);
                LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_SVROOM_REPORT, builder.build(),
                        new LFHttpClient.RequestListener<String>() {
                            @Override
                            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                                // On success a fixed success text is toasted; otherwise the
                                // server's own message.
                                ToastUtil.showToast(mActivity, response.isSuccess() ? "举报成功" : response.responseMessage);
                            }

                            @Override
                            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                                ToastUtil.showToast(mActivity, "网络连接失败，请稍后重试");
                            }
                        });
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

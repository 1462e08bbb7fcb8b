/*
 * Shows the update library's confirmation prompt on the app's current top activity. On acceptance
 * it opens the shared download progress dialog on that same activity, so the later UINotify
 * callbacks have a dialog to update.
 */
package com.youku.lfvideo.app.application.update;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taobao.update.adapter.UIConfirm;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.dialog.Dialog;
import com.youku.lfvideo.app.application.manager.ActivityTaskMgr;

public class UIConfirmImpl implements UIConfirm {
    @Override
    public void alertForConfirm(String message, final UserAction action) {
        final Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
        // Without a live activity there is no window to attach the dialog to, so the request is
        // answered as a cancel at once.
        if (activity == null || activity.isFinishing()) {
            action.onCancel();
            return;
        }
        final com.taobao.update.dialog.Dialog alertDialog = new com.taobao.update.dialog.Dialog(activity,getText(action.getTitleText(), "提示"),message);
        alertDialog.addAcceptButton(getText(action.getConfirmText(), "同意"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onConfirm();
                // The progress dialog is created only here, after onConfirm; the notify methods in
                // UpdateProgressDialog depend on this step having run.
                UpdateProgressDialog.getInstant().init(activity);
            }
        });
        alertDialog.addCancelButton(getText(action.getCancelText(), "拒绝"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onCancel();
            }
        });
        alertDialog.show();

    }

    /**
     * Null or empty strings fall back to def, so each missing title or button label gets the fixed
     * default shown at its call.
     */
    private String getText(String str, String def){
        return TextUtils.isEmpty(str)?def:str;
    }
}

/*
 * Shows update library messages as toasts through ToastUtil, using the application instance as
 * context so no activity is needed.
 */
package com.youku.lfvideo.app.application.update;

import com.taobao.update.adapter.UIToast;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.application.GarbetoVideoApp;

public class UIToastImpl implements UIToast {

    @Override
    public void toast(String msg) {

        ToastUtil.showToast(GarbetoVideoApp.getInstance(), msg);


    }
}

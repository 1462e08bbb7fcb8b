// Stand-in for Taobao's update SDK (update checker): not the real SDK.
// There is no update server, so a check always finds no update.
package com.taobao.update.datasource;

import android.util.Log;

import com.taobao.update.adapter.UIConfirm;
import com.taobao.update.adapter.UINotify;
import com.taobao.update.adapter.UIToast;

public class UpdateDataSource {
    private static final UpdateDataSource sInstance = new UpdateDataSource();

    private UIConfirm mConfirm;
    private UINotify mNotify;
    private UINotify mSysNotify;
    private UIToast mToast;

    public static UpdateDataSource getInstance() {
        return sInstance;
    }

    /** The app's dialogs, notifications and toasts through which an update would be shown. */
    public void registerUI(UIConfirm confirm, UINotify notify, UINotify sysNotify, UIToast toast) {
        mConfirm = confirm;
        mNotify = notify;
        mSysNotify = sysNotify;
        mToast = toast;
    }

    public void startUpdate(boolean background, boolean userAsked) {
        Log.d("UpdateDataSource", "no update");
    }

    /** No check has found an update: null. */
    public Result getRecentData(boolean fromCache) {
        return null;
    }
}

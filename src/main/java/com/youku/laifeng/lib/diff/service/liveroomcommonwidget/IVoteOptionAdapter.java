/*
 * Asks for the login activity, given a Context and an int roomId.
 */
package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

public interface IVoteOptionAdapter {
    void ShowLoginActivity(Context context, int roomId);
}

/*
 * A report hook, given the master id, nickname and room id, and goPage to a target user.
 */
package com.youku.laifeng.lib.diff.service.usercard;

import android.content.Context;

public interface IOwnerUserCardDialog {
    void report(Context context, long masterId, String nickName, long roomId);

    void goPage(Context context, String targetUserId);
}

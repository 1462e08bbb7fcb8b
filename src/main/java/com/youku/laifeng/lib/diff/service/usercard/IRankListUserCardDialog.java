/*
 * Jumps by protocol to a user id, or dismisses the rank list.
 */
package com.youku.laifeng.lib.diff.service.usercard;

import android.content.Context;

public interface IRankListUserCardDialog {
    void jumpActivityByProtocol(Context context, String uId);

    void dismissRankListFragment(Context context);
}

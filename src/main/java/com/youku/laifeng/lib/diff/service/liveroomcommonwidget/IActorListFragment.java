/*
 * Shows a user card given two long ids and an isMyRoom flag.
 */
package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

public interface IActorListFragment {
    void showUserCard(Context context, long masterId, long rankOwnerId, boolean isMyRoom);
}

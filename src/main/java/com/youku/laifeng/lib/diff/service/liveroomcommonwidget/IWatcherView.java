/*
 * Four event hooks, each taking only a Context (attention, people-count click, anchor icon click,
 * follow), plus ShowPopConsumeActivity, which also takes int room and room actor ids.
 */
package com.youku.laifeng.lib.diff.service.liveroomcommonwidget;

import android.content.Context;

public interface IWatcherView {
    void OnEvent_ROOM_ATTENTION(Context context);

    void OnEvent_ROOM_ANCHOR_PEOPLE_NUM_CLICK(Context context);

    void OnEvent_ROOM_ANCHOR_ICON_CLICK(Context context);

    void OnEvent_ALLLIVE_FOLLOW(Context context);

    void ShowPopConsumeActivity(Context context, int roomId, int roomActorId);
}

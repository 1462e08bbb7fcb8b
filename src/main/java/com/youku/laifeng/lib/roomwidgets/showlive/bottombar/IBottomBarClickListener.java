package com.youku.laifeng.lib.roomwidgets.showlive.bottombar;

import android.view.View;

/**
 * Clicks on the room's bottom bar: name is "talk", "privatechat", "share", "gift" or "praise".
 */
public interface IBottomBarClickListener {
    void onClick(String name, View view);
}

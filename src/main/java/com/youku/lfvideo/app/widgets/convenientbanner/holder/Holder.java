/*
 * createView builds a banner page's view; UpdateUI binds that position's data to it.
 */
package com.youku.lfvideo.app.widgets.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);
    void UpdateUI(Context context, int position, T data);
}

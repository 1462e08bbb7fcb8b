/*
 * Shows two rows, unfollow and cancel. A tap runs that row's listener, if it is non-null, and the
 * base class then closes the sheet.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.content.Context;
import android.view.View;

/** The bottom sheet that confirms cancelling a follow. */
public class AttentionBottomPopupDialog extends BottomPopupDialog {

    public AttentionBottomPopupDialog(Context context, View.OnClickListener confirmListener,
                                      View.OnClickListener cancelListener) {
        super(context, new String[]{"取消关注", "取消"}, new View.OnClickListener[]{confirmListener, cancelListener});
    }
}

package com.youku.lfvideo.app.modules.ugc.dialog;

import android.content.Context;
import android.view.View;

import com.youku.lfvideo.app.modules.ugc.widgets.BottomPopupDialog;

/**
 * The choices for a new post on an anchor's fans wall: a picture from the album or the camera, a
 * mood, or cancel. The entrance type tells the anchor (3) from a fan (2).
 */
public class RoomDynamicPublishDialog extends BottomPopupDialog {

    private int mEntranceType;

    public RoomDynamicPublishDialog(Context context, View.OnClickListener galleryListener,
                                    View.OnClickListener cameraListener, View.OnClickListener moodListener,
                                    View.OnClickListener cancelListener) {
        super(context, new String[]{"从相册选择", "拍照", "发布心情", "取消"},
                new View.OnClickListener[]{galleryListener, cameraListener, moodListener, cancelListener});
    }

    public void setEntanceType(int entranceType) {
        mEntranceType = entranceType;
    }
}

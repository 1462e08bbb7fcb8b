package com.youku.laifeng.ugc.util;

import android.content.Context;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.ugc.activity.DynamicDetailActivity;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;

public class AccessRightAndRoleUtilNew {

    /**
     * Opens the detail page of a fans-wall post with its comments. right holds the viewer's rights
     * on the wall (delete, kick); commentType 2 opens the comment input at once, addressed to
     * replyTo when given. role, fromType, roomId and fromRoom tell where the page was opened from.
     */
    public static void launchDynamicDetailActivity(Context context, int role, int right, int fromType,
                                                   FansWallGraphicObject object, CommentInfo replyTo,
                                                   int commentType, String roomId, boolean fromRoom) {
        DynamicDetailActivity.launch(context, object, right, commentType == 2, replyTo);
    }
}

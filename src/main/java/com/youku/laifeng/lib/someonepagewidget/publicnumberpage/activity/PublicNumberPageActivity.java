package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity;

import android.app.Activity;
import android.content.Context;

import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.lib.someonepagewidget.userpage.activity.UserPageActivity;

/**
 * The page of a public-number account; it shows as a user page does.
 */
public class PublicNumberPageActivity extends UserPageActivity {

    public static void launch(Context context, int userId, int position, AnchorInfo info) {
        context.startActivity(intent(context, PublicNumberPageActivity.class, userId, position, info));
    }

    // Without the fans wall, which the page then fetches itself.
    public static void launch(Activity activity, int userId) {
        launch(activity, userId, 0, null);
    }
}

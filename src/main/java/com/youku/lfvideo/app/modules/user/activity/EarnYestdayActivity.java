/*
 * Shows one figure, yesterday's earnings, under a toolbar whose left button closes the screen;
 * launch puts the amount in the extra that onCreate reads back and formats with commas through
 * ShowNumberUtils.addComma.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.lfvideo.core.R;

/** Yesterday's earnings from the wallet ("intent.user_earn_yestday"). */
public class EarnYestdayActivity extends Activity {

    public static void launch(Context context, int userId, long earnYestday, boolean isAnchor) {
        Intent intent = new Intent(context, EarnYestdayActivity.class);
        intent.putExtra("intent.user_earn_yestday", earnYestday);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        CommonToolBarLayout toolBar = new CommonToolBarLayout(this);
        toolBar.setCenterTitle(17, R.color.lf_color_424448, "昨日收益");
        toolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }

            // The right toolbar button does nothing here.
            @Override
            public void rightClick(View v) {
            }
        });
        // The toolbar is 44 dp high, turned to pixels by the screen density and truncated, e.g.
        // density 2.75 gives 121 px.
        content.addView(toolBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (44 * getResources().getDisplayMetrics().density)));
        TextView earn = new TextView(this);
        earn.setGravity(Gravity.CENTER);
        earn.setTextSize(24);
        // An intent without the extra reads as 0, so the screen shows 0 rather than failing.
        earn.setText(ShowNumberUtils.addComma(String.valueOf(getIntent().getLongExtra("intent.user_earn_yestday", 0))));
        // Height 0 with weight 1 lets the number take all the height left under the toolbar,
        // centered by its gravity.
        content.addView(earn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }
}

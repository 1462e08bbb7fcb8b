/*
 * Builds a check-in screen in code, with no layout resource: a title made from the anchor_name
 * extra and one button that sends a check-in for the aid extra through NewDynamicSignUtil. A
 * success disables the button and posts SignonEvent on EventBus; a failure shows the error text as
 * a toast.
 */
package com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.event.SignonEvent;
import com.youku.lfvideo.app.modules.ugc.utils.NewDynamicSignUtil;

import de.greenrobot.event.EventBus;

/**
 * Check-in on an anchor's fans wall ("aid", "anchor_name"); a check-in is announced with
 * SignonEvent.
 */
public class SignCalendarActivityNew extends Activity {

    public static void launch(Context context, String aid, String anchorName, int index) {
        Intent intent = new Intent(context, SignCalendarActivityNew.class);
        intent.putExtra("aid", aid);
        intent.putExtra("anchor_name", anchorName);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // aid is read once, at creation, and is final because the click listener below captures
        // it.
        final String aid = getIntent().getStringExtra("aid");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("anchor_name") + " 的签到");
        root.addView(title);
        final Button sign = new Button(this);
        sign.setText("签到");
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NewDynamicSignUtil(SignCalendarActivityNew.this).requestSign(aid,
                        new NewDynamicSignUtil.DynamicSignListener() {
                            @Override
                            public void onSignSuccess(String jsonString, String anchorId) {
                                // Disabling the button and changing its label stop a second
                                // check-in from being sent from this screen after one has
                                // succeeded.
                                sign.setEnabled(false);
                                sign.setText("已签到");
                                EventBus.getDefault().post(new SignonEvent());
                            }

                            @Override
                            public void onSignFailed(String error) {
                                // After a failure the button stays enabled, so the user can tap
                                // again to retry.
                                ToastUtil.showToast(SignCalendarActivityNew.this, error);
                            }
                        });
            }
        });
        root.addView(sign);
        setContentView(root);
    }
}

// Stand-in for the passport sign-in SDK (its sign-in screen): not the real SDK. It asks for the mobile
// number, then shows the SDK's SMS step (SmsLoginFragment), which ends this screen with RESULT_OK
// on success.
package com.youku.usercenter.passport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.fragment.SmsLoginFragment;
import com.youku.usercenter.passport.util.MiscUtil;

public class UserLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The SMS step is shown into this frame's id, so the root needs a fixed id.
        root.setId(R.id.passport_root);
        LinearLayout mobileStep = new LinearLayout(this);
        mobileStep.setOrientation(LinearLayout.VERTICAL);
        final EditText mobile = new EditText(this);
        mobile.setHint("请输入手机号");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        Button next = new Button(this);
        next.setText("下一步");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobile.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    mobile.setError("请输入手机号");
                    return;
                }
                Bundle args = new Bundle();
                args.putString("mobile", number);
                // The region is always "+86", because this screen offers no region choice.
                args.putString("region", "+86");
                MiscUtil.showFragment(UserLoginActivity.this, SmsLoginFragment.class, R.id.passport_root, args, true);
            }
        });
        mobileStep.addView(mobile);
        mobileStep.addView(next);
        root.addView(mobileStep);
        setContentView(root);
    }
}

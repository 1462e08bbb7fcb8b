/*
 * Stand-in for binding a phone number through an SMS verification service, which can't be had:
 * an 11-digit number is taken as verified and handed back to the profile page (result 12, "tel").
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

public class BindPhoneActivity extends Activity {

    /**
     * Starts the screen for a result under UserDataNewActivity.BIND_PHONE_REQUEST_CODE, so the
     * number comes back to the calling activity's onActivityResult with that request code.
     */
    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class),
                UserDataNewActivity.BIND_PHONE_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText phone = new EditText(this);
        phone.setHint("请输入手机号");
        // The phone input type only picks the keypad; it does not stop other characters from being
        // typed or pasted, so the click handler still checks the text.
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        content.addView(phone);
        Button bind = new Button(this);
        bind.setText("绑定");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = phone.getText().toString().trim();
                // matches() must fit the whole trimmed text: a 1 then exactly ten digits, eleven
                // in all; ten or twelve digits, or a leading 2, get the toast and the screen stays
                // open.
                if (!tel.matches("1\\d{10}")) {
                    ToastUtil.showToast(BindPhoneActivity.this, "请输入正确的手机号");
                    return;
                }
                // Leaving by Back sets no result, so the caller then gets RESULT_CANCELED and no
                // "tel" extra.
                setResult(UserDataNewActivity.BIND_PHONE_RESULT_CODE_OK, new Intent().putExtra("tel", tel));
                finish();
            }
        });
        content.addView(bind);
        setContentView(content);
    }
}

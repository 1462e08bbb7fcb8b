/*
 * Builds a small dialog in code with a four-digit number, an input field and a confirm button, and
 * reports each check to the listener. onCreate builds the views, onStart draws the first code, and
 * newCode replaces it. The number is compared as text with the trimmed input.
 */
package com.youku.laifeng.baselib.commonwidget.ugc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.utils.UIUtil;

import java.util.Random;

/**
 * The anti-spam check: the user types the four digits shown. A match reports verifySuccess, a
 * wrong answer reports verifyFailed and shows new digits. Every showing has new digits.
 */
public class AnitRubbishDialog extends Dialog {

    private final IAntiRubbishListener mListener;
    private final Random mRandom = new Random();
    private String mCode;
    private TextView mCodeView;
    private EditText mInput;

    public AnitRubbishDialog(Context context, IAntiRubbishListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("请输入验证码");
        int padding = UIUtil.dip2px(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mCodeView = new TextView(getContext());
        mCodeView.setTextSize(28);
        mCodeView.setTextColor(Color.BLACK);
        mCodeView.setGravity(Gravity.CENTER);
        root.addView(mCodeView);

        mInput = new EditText(getContext());
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInput.setHint("验证码");
        root.addView(mInput);

        Button confirm = new Button(getContext());
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the input are ignored; a wrong or empty answer fails.
                if (mCode.equals(mInput.getText().toString().trim())) {
                    mListener.verifySuccess();
                } else {
                    // The new code is drawn and the field cleared before verifyFailed runs, so the
                    // listener already sees the fresh code.
                    newCode();
                    mListener.verifyFailed();
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has run by now, so the views newCode writes to exist.
        newCode();
    }

    private void newCode() {
        // nextInt(9000) gives 0 to 8999, so codes run from 1000 to 9999 and always have four
        // digits.
        mCode = String.valueOf(1000 + mRandom.nextInt(9000));
        mCodeView.setText(mCode);
        // The old answer is cleared along with the old code.
        mInput.setText("");
    }
}

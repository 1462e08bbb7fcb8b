/*
 * An EditText that, once setBackEnable(true), takes the back key before the soft keyboard handles
 * it and closes the input through closeInputSoft. With back disabled, the key gets the default
 * handling. closeInputSoft uses the listener from setICloseInputSoft when one is set, and
 * otherwise hides the keyboard itself.
 */
package com.youku.laifeng.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.youku.laifeng.baselib.utils.KeyBoardUtil;

/**
 * An input box that, when enabled, takes the back key while the soft keyboard is up and tells
 * its listener to close the input instead.
 */
public class EditTextPreIme extends EditText {

    public interface ICloseInputSoft {
        void close();
    }

    private boolean mBackEnable;
    private ICloseInputSoft mCloseInputSoft;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackEnable(boolean backEnable) {
        mBackEnable = backEnable;
    }

    public void setICloseInputSoft(ICloseInputSoft closeInputSoft) {
        mCloseInputSoft = closeInputSoft;
    }

    public void closeInputSoft() {
        if (mCloseInputSoft != null) {
            mCloseInputSoft.close();
        } else {
            KeyBoardUtil.close(getContext(), this);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key's release is taken, so one press closes once; returning true stops further
        // handling of that release.
        if (mBackEnable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            closeInputSoft();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

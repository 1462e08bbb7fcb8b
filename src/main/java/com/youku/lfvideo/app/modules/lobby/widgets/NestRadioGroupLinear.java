/*
 * Every view added to this layout is walked for RadioButtons, and each one found gets the shared
 * child listener. When a button becomes checked, setCheckedId finds the previously checked button
 * by id, unchecks it, records the new id and tells the group listener. mProtectFromCheckedChange
 * is true while that uncheck runs, so the uncheck does not re-enter setCheckedId.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * LinearLayout that acts as a RadioGroup for RadioButtons nested at any depth (each tab button
 * sits in its own FrameLayout with a badge), so checking one unchecks the others.
 */
public class NestRadioGroupLinear extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroupLinear group, int checkedId);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored, so only the newly checked button drives the group.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public NestRadioGroupLinear(Context context) {
        super(context);
    }

    public NestRadioGroupLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Binding runs after the add. That covers buttons inflated from XML, since inflation adds
        // children through this method. Only children present at that moment are walked.
        super.addView(child, index, params);
        bindRadioButtons(child);
    }

    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
            if (((RadioButton) view).isChecked()) {
                setCheckedId(view.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        // The old button is found with findViewById, so buttons need unique ids. Checking the same
        // id again skips the uncheck but still notifies the listener.
        if (mCheckedId != View.NO_ID && mCheckedId != id) {
            View old = findViewById(mCheckedId);
            if (old instanceof RadioButton) {
                mProtectFromCheckedChange = true;
                ((RadioButton) old).setChecked(false);
                mProtectFromCheckedChange = false;
            }
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}

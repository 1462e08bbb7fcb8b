/*
 * Inflates a layout holding a RadioGroup of speed buttons and maps the checked button to one of
 * the Speed multipliers, which getSpeed() returns. The constructor sets the speed to STANDARD,
 * then initView attaches the change listener and checks the standard button, so the listener runs
 * once and sets the same value.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.R;

/**
 * 录播时选择速度的View
 */

public class SpeedView extends LinearLayout {

    private static final String TAG = "SpeedView";

    private RadioGroup mRadioGroup;

    private float  mCurrentSpeed;

    public SpeedView(Context context) {
        this(context, null, 0);
    }

    public SpeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initView, so the field holds STANDARD even before any check event arrives.
        mCurrentSpeed = Speed.STANDARD;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.lf_ugc_publish_record_speed, this, true);

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroupSpeed);
        // An id that matches none of the five buttons leaves the previous speed unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                MyLog.i(TAG, "onCheckedChanged[]>>> checkedId = " + checkedId);
                if (checkedId == R.id.radioButtonVerySlow) {
                    mCurrentSpeed = Speed.VERY_SLOW;
                } else if (checkedId == R.id.radioButtonSlow) {
                    mCurrentSpeed = Speed.SLOW;
                } else if (checkedId == R.id.radioButtonStandard) {
                    mCurrentSpeed = Speed.STANDARD;
                } else if (checkedId == R.id.radioButtonQuick) {
                    mCurrentSpeed = Speed.QUICK;
                } else if (checkedId == R.id.radioButtonVeryQuick) {
                    mCurrentSpeed = Speed.VERY_QUICK;
                }
                MyLog.i(TAG, "onCheckedChanged[]>>> speed = " + mCurrentSpeed);
            }
        });
        // Called after the listener is attached, so this initial check goes through the same
        // mapping.
        mRadioGroup.check(R.id.radioButtonStandard);
    }

    /**
     * Returns a multiplier relative to normal speed, for example 0.5 for SLOW or 3.0 for
     * VERY_QUICK.
     */
    public float getSpeed() {
        return mCurrentSpeed;
    }

    /**
     * 支持的速度
     */
    public static class Speed {
        // 极慢
        public static final float VERY_SLOW = 1.0f / 3.0f;
        // 慢
        public static final float SLOW = 1.0f / 2.0f;
        // 标准
        public static final float STANDARD = 1.0f;
        // 快
        public static final float QUICK = 2.0f;
        // 极快
        public static final float VERY_QUICK = 3.0f;
    }
}

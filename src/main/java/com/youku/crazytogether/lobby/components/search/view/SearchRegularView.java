/*
 * Sort selector with three modes, default, fans and level, kept in status as 0, 1 or 2. A tap goes
 * through onClick to one of three methods that repaint all labels and arrows so only the chosen
 * mode is highlighted, store the mode, and report it through OnSelectedListener. The constructor
 * highlights default without calling the listener, so a caller sees no event until the first tap.
 */
package com.youku.crazytogether.lobby.components.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.crazytogether.lobby.components.home.R;

public class SearchRegularView extends LinearLayout implements View.OnClickListener {

    public static final int REGULAR_DEFAULT = 0;
    public static final int REGULAR_FAN = 1;
    public static final int REGULAR_LEVEL = 2;

    TextView mTextViewDefault;
    TextView mTextViewFan;
    ImageView mImageViewFan;
    TextView mTextViewLevel;
    ImageView mImageViewLevel;

    /**
     * Starts at REGULAR_DEFAULT to match the highlight set in the constructor; changed only by the
     * three sort methods.
     */
    private int status = REGULAR_DEFAULT;

    private OnSelectedListener mOnSelectedListener;

    public SearchRegularView(Context context) {
        this(context, null);
    }

    public SearchRegularView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRegularView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lf_layout_search_regu, this);

        initView();
        // Only the default label changes here; both arrows keep whatever icons the layout sets,
        // and no callback fires.
        mTextViewDefault.setTextColor(Color.parseColor("#fdc400"));
    }

    private void initView() {

        mTextViewDefault = (TextView) findViewById(R.id.id_tv_default_sort);
        // Default is wired on the text itself, while fans and level are wired on their enclosing
        // layouts, so onClick must match those layout ids.
        mTextViewDefault.setOnClickListener(this);

        mTextViewFan = (TextView) findViewById(R.id.id_tv_fan_sort);
        mImageViewFan = (ImageView) findViewById(R.id.id_im_fan_sort);
        mTextViewLevel = (TextView) findViewById(R.id.id_tv_level_sort);
        mImageViewLevel = (ImageView) findViewById(R.id.id_im_level_sort);

        View fansLayout = findViewById(R.id.id_fan_layout);
        fansLayout.setOnClickListener(this);
        View levelLayout = findViewById(R.id.id_level_layout);
        levelLayout.setOnClickListener(this);

    }

    /**
     * Repaints every control, not just the changed one, so the result is the same from any
     * previous state; here both arrows return to normal and no arrow is selected.
     */
    public void defaultSort(View v) {
        mTextViewDefault.setTextColor(Color.parseColor("#fdc400"));
        mTextViewFan.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mImageViewFan
                .setImageResource(R.drawable.lf_icon_search_regu_arr_normal);
        mTextViewLevel.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mImageViewLevel
                .setImageResource(R.drawable.lf_icon_search_regu_arr_normal);

        this.status = REGULAR_DEFAULT;
        callBack();
    }

    public void fanSort(View v) {
        mTextViewDefault.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mTextViewFan.setTextColor(Color.parseColor("#fdc400"));
        mImageViewFan
                .setImageResource(R.drawable.lf_icon_search_regu_arr_selected);
        mTextViewLevel.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mImageViewLevel
                .setImageResource(R.drawable.lf_icon_search_regu_arr_normal);

        this.status = REGULAR_FAN;
        callBack();
    }

    /**
     * Mirrors fanSort, with the level label and arrow selected instead.
     */
    public void levelSort(View v) {
        mTextViewDefault.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mTextViewFan.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mImageViewFan
                .setImageResource(R.drawable.lf_icon_search_regu_arr_normal);
        mTextViewLevel.setTextColor(Color.parseColor("#fdc400"));
        mImageViewLevel
                .setImageResource(R.drawable.lf_icon_search_regu_arr_selected);

        this.status = REGULAR_LEVEL;
        callBack();
    }

    /**
     * Fires on every tap, including a tap on the mode already chosen, passing for example
     * REGULAR_FAN (1) after fanSort.
     */
    public void callBack() {
        if (mOnSelectedListener != null) {
            mOnSelectedListener.select(status);
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Ids other than the three wired ones fall through and change nothing.
        if (viewId == R.id.id_tv_default_sort) {
            defaultSort(v);
        } else if (viewId == R.id.id_fan_layout) {
            fanSort(v);
        } else if (viewId == R.id.id_level_layout) {
            levelSort(v);
        }
    }

    public interface OnSelectedListener {
        public void select(int status);
    }
}

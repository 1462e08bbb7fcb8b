/*
 * Image button that switches among three preloaded bitmap images for the start, pause and disabled
 * states. The constructor loads them once and shows the start image, and each setter just swaps
 * the displayed drawable without recording which state is current.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.laifeng.ugcpub.R;

public class RecordButtonV2 extends ImageView {

    private BitmapDrawable mStartDrawable;
    private BitmapDrawable mPauseDrawable;
    private BitmapDrawable mUnableDrawable;

    private Context mContext;

    public RecordButtonV2(Context context) {
        this(context, null);
    }

    public RecordButtonV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButtonV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Each cast throws ClassCastException unless the resource resolves to a BitmapDrawable,
        // such as a plain PNG.
        mStartDrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.lf_record_video_start);
        mPauseDrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.lf_record_video_pause);
        mUnableDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.lf_record_video_unable);

        setImageDrawable(mStartDrawable);
    }

    /**
     * Restores the same image the view shows right after construction.
     */
    public void setRecordState() {
        setImageDrawable(mStartDrawable);
    }

    public void setPauseState() {
        setImageDrawable(mPauseDrawable);
    }

    public void setUnableState() {
        setImageDrawable(mUnableDrawable);
    }
}

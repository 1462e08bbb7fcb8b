/*
 * Image view whose picture is chosen by an integer status code, covering back, delete, gallery,
 * complete, music and five speed icons. The status comes from the image_view_status XML attribute
 * at construction, defaulting to 0, and can be changed later with setStatus. getStatus returns the
 * last code stored.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.laifeng.ugcpub.R;

public class RecordHelperImageView extends ImageView{

    /**
     * Codes accepted by setStatus; the layout attribute value is passed straight through, so it
     * must use the same numbers.
     */
    public class ViewStatus{
        public static final int STATUS_BACK = 0;
        public static final int STATUS_DELETE = 1;
        public static final int STATUS_GALLERY = 2;
        public static final int STATUS_COMPLETE = 3;
        public static final int STATUS_MUSIC = 4;
        public static final int STATUS_SPEED = 5;
        public static final int STATUS_SPEED_VERY_LOW = 6;
        public static final int STATUS_SPEED_LOW = 7;
        public static final int STATUS_SPEED_STANDARD = 8;
        public static final int STATUS_SPEED_QUICK = 9;
        public static final int STATUS_SPEED_VERY_QUICK = 10;
    }

    private static final int DEFAULT_STATUS = 0;

    private int mCurrentStatus = DEFAULT_STATUS;

    /**
     * The two shorter constructors delegate here with defStyleAttr 0, so every path reads the
     * attribute and applies the image.
     */
    public RecordHelperImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordHelperImageView, defStyleAttr, 0);
        mCurrentStatus = a.getInt(R.styleable.RecordHelperImageView_image_view_status, DEFAULT_STATUS);
        // The TypedArray is recycled right after the single read and before setStatus, which needs
        // only the saved int.
        a.recycle();
        setStatus(mCurrentStatus);

    }

    public RecordHelperImageView(Context context) {
        this(context, null, 0);
    }

    public RecordHelperImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the code before matching, so an unknown value such as 11 is still returned by
     * getStatus while the previous image stays on screen.
     */
    public void setStatus(int status){
        mCurrentStatus = status;
        if(status == ViewStatus.STATUS_BACK){
            setImageResource(R.drawable.lf_record_back);
        }else if(status == ViewStatus.STATUS_DELETE){
            setImageResource(R.drawable.lf_record_delete);
        }else if(status == ViewStatus.STATUS_GALLERY){
            setImageResource(R.drawable.lf_record_gallery);
        }else if(status == ViewStatus.STATUS_COMPLETE){
            setImageResource(R.drawable.lf_record_complete);
        }else if(status == ViewStatus.STATUS_MUSIC){
            setImageResource(R.drawable.lf_record_music);
        }else if(status == ViewStatus.STATUS_SPEED){
            setImageResource(R.drawable.lf_record_speed);
        }else if(status == ViewStatus.STATUS_SPEED_VERY_LOW){
            // Speed codes 6 to 10 map to the very slow through very quick icons, while 5 shows the
            // generic speed icon.
            setImageResource(R.drawable.lf_ic_record_speed_very_slow);
        }else if(status == ViewStatus.STATUS_SPEED_LOW){
            setImageResource(R.drawable.lf_ic_record_speed_slow);
        }else if(status == ViewStatus.STATUS_SPEED_STANDARD){
            setImageResource(R.drawable.lf_ic_record_speed_standard);
        }else if(status == ViewStatus.STATUS_SPEED_QUICK){
            setImageResource(R.drawable.lf_ic_record_speed_quick);
        }else if(status == ViewStatus.STATUS_SPEED_VERY_QUICK){
            setImageResource(R.drawable.lf_ic_record_speed_very_quick);
        }
    }

    public int getStatus(){
        return mCurrentStatus;
    }
}

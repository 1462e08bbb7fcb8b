/*
 * A FrameLayout that pairs an inerGiftInfoShowPanel with an inerGiftSelectDotSeekBar and chooses
 * between two layouts by the giftshowpan attribute. Inflation waits until the first setInfo, which
 * also hands the label list to the bar. Later bar index changes update the panel with a rotation
 * and a label, then notify the caller's listener. Detaching releases every reference and resets
 * the inflation flag, so the next setInfo inflates again.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets.giftCoinSelectWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;

public class GiftSelectWidget extends FrameLayout {


	private final String TAG = "PresentWidget";
	private inerGiftInfoShowPanel mInfoShow;
	private inerGiftSelectDotSeekBar mBar;
	/**
	 * This comes from the giftshowpan attribute and defaults to true; the context-only constructor
	 * keeps the default.
	 */
	private boolean isPanShow = true;
	public interface OnBarChangeListener {
		public void onIndexChangeListener(int index);
	}
	private OnBarChangeListener mListener;
	private ArrayList<String> mList;
	/**
	 * Tracks whether init has run since the last release.
	 */
	private boolean mHas = false;
	
	public GiftSelectWidget(Context context){
		super(context);
	}
	public GiftSelectWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray b=context.obtainStyledAttributes(attrs, R.styleable.GiftSelectWidget);
		isPanShow = b.getBoolean(R.styleable.GiftSelectWidget_giftshowpan, true);
		b.recycle();
	}
	
	public GiftSelectWidget(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		TypedArray b=context.obtainStyledAttributes(attrs, R.styleable.GiftSelectWidget);
		isPanShow = b.getBoolean(R.styleable.GiftSelectWidget_giftshowpan, true);
		b.recycle();
	}
	
	private void init() {
		// Views inflated before a detach are still children here; the new inflation replaces them.
		removeAllViews();
        if (isPanShow) {
        	LayoutInflater.from(getContext()).inflate(R.layout.lf_presentwidget,
                    this, true);
        } else {
        	LayoutInflater.from(getContext()).inflate(R.layout.lf_presentwidgetland,
                    this, true);
        }
		mInfoShow = (inerGiftInfoShowPanel) findViewById(R.id.infoshowpanel);
		mBar = (inerGiftSelectDotSeekBar) findViewById(R.id.dotseekbar);
		// curindex is used as an index into mList, so the list given to setInfo must cover every
		// index the bar can report. dgree reaches the panel as a rotation in degrees.
		mBar.SetOnRangeBarChangeListener(new inerGiftSelectDotSeekBar.OnRangeBarChangeListener() {
			
			@Override
			public void onIndexChangeListener(inerGiftSelectDotSeekBar rangeBar,
					int curindex, int dgree) {
				
				MyLog.d("changed", "curindex:" + curindex);
				mInfoShow.updatedata(dgree, mList.get(curindex));
				if (mListener != null) {
					mListener.onIndexChangeListener(curindex);
				}
			}
		});
		// When the panel is hidden it still receives updates but is not laid out.
		if (!isPanShow) {
			mInfoShow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The listener and list are stored before init, so the bar callback installed there reads the
	 * current values. Every call passes the list to the bar, not only the first.
	 */
	public void setInfo(Bitmap presentBitMap, ArrayList<String> list, OnBarChangeListener listener) {
		mListener = listener;
		mList = list;
		if (!mHas) {
			init();
			mHas = true;
		}
		mBar.SetCount(mList);
	}
	
	/**
	 * This nulls mInfoShow and mBar, so SetBigImage after a detach needs a new setInfo first.
	 */
	private void release() {
		mListener = null;
		mList = null;
		mHas = false;
		mInfoShow = null;
		mBar = null;
	}
	
	public void SetBigImage(Bitmap presentBitMap) {
		mInfoShow.SetBigImage(presentBitMap);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Release runs before the superclass detach.
		release();
		super.onDetachedFromWindow();
	}
	
}

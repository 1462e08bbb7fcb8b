/*
 * A LinearLayout showing a large image plus a rotated copy of a decoded background bitmap. init
 * inflates the layout and decodes that bitmap. updatedata builds a new bitmap turned by the given
 * degrees and shows it. Detaching recycles both bitmaps but keeps their references, so reattaching
 * can detect the recycled source, decode it again and find the child views again.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets.giftCoinSelectWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.lfvideo.core.R;

public class inerGiftInfoShowPanel extends LinearLayout {

	private View mView;
	private ImageView mBig;
	private ImageView mImage;
	/**
	 * turnBmp is the rotated copy shown in mImage; bmp is the decoded source and is never shown
	 * directly.
	 */
	private Bitmap turnBmp;
	private Bitmap bmp;
	@SuppressLint("NewApi")
	public inerGiftInfoShowPanel(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public inerGiftInfoShowPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * This constructor skips init, so views and bmp stay null. SetBigImage and updatedata would
	 * then throw, and onAttachedToWindow does nothing.
	 */
	public inerGiftInfoShowPanel(Context context) {
		super(context);
	}
	
	private void init() {
		// A two-argument inflate with a non-null root attaches the layout, and returns this panel.
		mView = LayoutInflater.from(getContext()).inflate(R.layout.lf_widget_presentshow, this);
		mBig = (ImageView) mView.findViewById(R.id.bigshow);
		mImage = (ImageView) mView.findViewById(R.id.info);
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lf_presentshow_background);
	}
	
	/**
	 * Bitmaps are recycled but not nulled; onAttachedToWindow relies on seeing isRecycled on them.
	 */
	private void release() {
		if (turnBmp != null) {
			turnBmp.recycle();
		}
		if (bmp != null) {
			bmp.recycle();
		}
		
		mBig = null;
		mImage = null;
		if (mView != null) {
			mView.destroyDrawingCache();
		}
		mView = null;
	}
	
	public void SetBigImage(Bitmap bitmap) {
		mBig.setImageBitmap(bitmap);
	}
	public void updatedata(int dgree,String text)
	{
		// A 90-degree turn of a 200×100 source yields a 100×200 bitmap. If createBitmap throws,
		// turnBmp keeps its previous value, which is shown again.
		Matrix mt = new Matrix();
		mt.postRotate(dgree);
		try {
			turnBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mt,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mImage.setImageBitmap(turnBmp);
		invalidate();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A recycled source means the panel was detached before. The inflated children are still
		// attached, so they are looked up on this view again.
		if (bmp != null && bmp.isRecycled()) {
			mView = this;
			mBig = (ImageView) findViewById(R.id.bigshow);
			mImage = (ImageView) findViewById(R.id.info);
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lf_presentshow_background);
			// A recycled bitmap cannot be drawn, so the image is cleared until the next
			// updatedata.
			if (turnBmp != null && turnBmp.isRecycled()) {
				mImage.setImageBitmap(null);
				turnBmp = null;
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}
}

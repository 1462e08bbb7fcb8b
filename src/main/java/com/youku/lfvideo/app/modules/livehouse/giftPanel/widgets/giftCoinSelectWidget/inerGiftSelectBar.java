/*
 * A non-view helper that draws a slider track bitmap with evenly spaced dot ticks and centred text
 * labels, highlighting the current index. It also converts a thumb's x position into a tick index
 * or tick coordinate. Tick spacing is the length minus twice the left padding, divided by one less
 * than the tick count; a single tick gets the whole inner width. The owner builds it with its
 * geometry, calls draw from its own drawing, may reset the labels with reCalcBar, and calls
 * destroy to free the bitmaps.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets.giftCoinSelectWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.youku.laifeng.baselib.utils.Utils;

import java.util.ArrayList;

/**
 * The bar that draws the ticks and their labels.
 */
class inerGiftSelectBar {

    private static final int MIN_NUM_SEGMENTS = 1;
    private final Paint mPaint;
    private final float mLeftX;
    private final float mRightX;
    private final float mY;
    private final float mTickHeight;
    private final float mTickStartY;
    private final float mTickEndY;
    private final float mLength;
    private Bitmap mbackgroundDrawable;
    private Bitmap mImageThumbShadow;
    private int mleftblacnpadding;
    /**
     * The pixel gap between adjacent tick centres.
     */
    private float mTickDistance;
    private int mNumSegments;
	private int mCurrentIndex = 0;
	private ArrayList<String> mWords;
    

    @SuppressLint("NewApi")
	inerGiftSelectBar(Context ctx, float x, float y, float length,int leftblacnpadding, int tickCount, 
    		int backgroundDrawableID, int thumbShadowDrawableID,ArrayList<String> Words) {
    	mLeftX = x;
    	mRightX = x + length;
    	mY = y;
    	mleftblacnpadding = leftblacnpadding;
    	mNumSegments = tickCount;
    	// With length 600, padding 30 and 5 ticks, the gap is (600-60)/4 = 135, placing ticks at
    	// x+30, x+165 and so on up to x+570. drawTicks reads one label per tick, so Words must
    	// hold at least tickCount entries.
    	if(mNumSegments==MIN_NUM_SEGMENTS)
    		mTickDistance= length-mleftblacnpadding*2;
    	else
    		mTickDistance = (length-mleftblacnpadding*2)/ (float)(mNumSegments - MIN_NUM_SEGMENTS);
    	mTickHeight = y;
    	mTickStartY = mY - mTickHeight / 2;
    	mTickEndY = mY + mTickHeight / 2;
    	mLength = length;
    	mWords = Words;
    	mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Resources res = ctx.getResources();
        mbackgroundDrawable = BitmapFactory.decodeResource(res, backgroundDrawableID);
        mImageThumbShadow = BitmapFactory.decodeResource(res, thumbShadowDrawableID);
    }
    public void destroy()
    {
    	// This empties the same list object that was passed in, then drops it; draw cannot run
    	// afterwards.
    	mWords.clear();
    	mWords = null;
    	if (mbackgroundDrawable != null)
    		mbackgroundDrawable.recycle();

    	if (mImageThumbShadow != null)
    		mImageThumbShadow.recycle();
    }
    /**
     * The tick count is taken from the new list's size, which keeps labels and ticks in step; the
     * highlight returns to index 0.
     */
    public void reCalcBar(ArrayList<String> Words){
    	mWords = Words;
    	mCurrentIndex = 0;
    	mNumSegments = mWords.size();
    	if(mNumSegments==MIN_NUM_SEGMENTS)
    		mTickDistance= mLength-mleftblacnpadding*2;
    	else
    		mTickDistance = (mLength-mleftblacnpadding*2)/ (float)(mNumSegments - MIN_NUM_SEGMENTS);
    }

    void draw(Canvas canvas) {
        // Stretch the background bitmap over the bar's track.
        Rect src = new Rect(0,0,mbackgroundDrawable.getWidth(),mbackgroundDrawable.getHeight());
        // The track spans from 0 to mLength horizontally, not from mLeftX, and is 10dp tall,
        // centred on mY.
        Rect des = new Rect(0,(int) mY-Utils.DpToPx(5),(int) mLength,(int)mY+Utils.DpToPx(5));
   	 	canvas.drawBitmap(mbackgroundDrawable, src, des, mPaint);

        // Draw ticks.
        drawTicks(canvas);
    }
    
    float getLeftX(){
        return mLeftX;
    }
    
    float getRightX(){
        return mRightX;
    }
    
    float getNearestTickCoordinate(inerGiftThumb thumb) {
    	int nearestTickIndex = getNearestTickIndex(thumb);
    	// The index is mapped back to x as left + padding + index × gap; index 1 in the example
    	// above gives x+165.
    	float nearestTickCoordinate = mLeftX+mleftblacnpadding+ nearestTickIndex * mTickDistance;
    	return nearestTickCoordinate;
    }
    float getNearestTickCoordinate2(inerGiftThumb thumb) {
    	int nearestTickIndex = getNearestTickIndex2(thumb);
    	float nearestTickCoordinate = mLeftX+mleftblacnpadding+ nearestTickIndex * mTickDistance;
    	return nearestTickCoordinate;
    }
    public int getSelectCount() {
    	
    	return mWords.size();
    }
    /**
     * Adding half a gap before truncating rounds to the nearest tick: a thumb at x+100 gives
     * (100-30+67.5)/135 ≈ 1.02, so index 1. Nothing clamps the result, so a thumb more than half a
     * gap past either end tick yields an index outside 0..count-1.
     */
    int getNearestTickIndex(inerGiftThumb thumb) {
        // Round the thumb's offset from the first tick to the nearest tick index.
        int nearestTickIndex  = (int)((thumb.getX() - mLeftX - mleftblacnpadding + mTickDistance / 2) / mTickDistance);
        return nearestTickIndex;
    }
    
    int getNearestTickIndex2(inerGiftThumb thumb) {
        // The padding is subtracted twice here, shifting the rounding: the same thumb at x+100
        // gives (100-60+67.5)/135 ≈ 0.80, so index 0.
        int nearestTickIndex  = (int)((thumb.getX() - mLeftX - mleftblacnpadding*2 + mTickDistance / 2) / mTickDistance);
        return nearestTickIndex;
    }
    
    int getNearestPressedTickIndex(inerGiftThumb thumb) {
        // This uses the same formula as getNearestTickIndex2.
        int nearestPressedTickIndex  = (int)((thumb.getX() - mLeftX - mleftblacnpadding * 2 + mTickDistance / 2) / mTickDistance);
        return nearestPressedTickIndex;    	
    }


    /**
     * The spacing is recalculated from mLength; mWords and mCurrentIndex are left unchanged, so
     * the label list must still cover the new count.
     */
    void setTickCount(int tickCount) {
    	float availableWidth = mRightX - mLeftX;
    	mNumSegments = tickCount;
        if(mNumSegments==MIN_NUM_SEGMENTS)
    		mTickDistance= mLength-mleftblacnpadding*2;
    	else
    		mTickDistance = (mLength-mleftblacnpadding*2)/ (float)(mNumSegments - MIN_NUM_SEGMENTS);
    }
    
    /**
     * This only affects which tick the next draw highlights; nothing here triggers a redraw.
     */
    public void setCurrentIndex(int index) {
    	mCurrentIndex = index;
    }
    
    /**
     * This uses the same mapping as getNearestTickCoordinate, taking an index directly.
     */
    public float getXbyIndex(int index) {
    	return index * mTickDistance + mLeftX + mleftblacnpadding;
    }
    
    public float getY() {
    	return mY;
    }
    
    
    /**
     * The shared Paint is reconfigured for every tick, so colour and text size must be set before
     * each circle and label. The current tick gets the darker blue and 16dp text, and the others
     * get 15dp.
     */
    private void drawTicks(Canvas canvas) {
        for (int i = 0; i < mNumSegments; i++) {
            // Draw the tick.
            float x =  i * mTickDistance +mLeftX + mleftblacnpadding;
            float textwidth;
            
            if (mCurrentIndex == i){
            	
            	mPaint.setColor(Color.rgb(8,126,191));
            	mPaint.setStrokeWidth(40);
            	mPaint.setTextSize(Utils.DpToPx(16));
            }
            else{
            	mPaint.setColor(Color.rgb(110,186,219));
            	mPaint.setStrokeWidth(30);
            	mPaint.setTextSize(Utils.DpToPx(15));
            }
            canvas.drawCircle(x, mY, Utils.DpToPx(3), mPaint);
            
            //绘制文字
            canvas.save();
            //测量字符宽度，确定起始点
            textwidth = mPaint.measureText(mWords.get(i));
            // Subtracting half the measured width centres each label under its tick, 40dp below
            // the track line.
            canvas.drawText(mWords.get(i), x - textwidth / 2, mY + Utils.DpToPx(40), mPaint);
            canvas.restore();
        }
    }
    
    private void drawCurBackGround(Canvas canvas) {
    	float start = (mCurrentIndex - 1) * mTickDistance + mleftblacnpadding;
    	float end = (mCurrentIndex + 1) * mTickDistance + mleftblacnpadding;

    		Rect src = new Rect(0,0,mImageThumbShadow.getWidth(),mImageThumbShadow.getHeight());
	        Rect des = new Rect((int)start,(int) mY-Utils.DpToPx(3),(int)end,(int)mY+Utils.DpToPx(3));
	   	 	canvas.drawBitmap(mImageThumbShadow, src, des, mPaint);
	}

}

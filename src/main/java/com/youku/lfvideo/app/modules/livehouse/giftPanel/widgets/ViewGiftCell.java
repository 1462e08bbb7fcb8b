/*
 * A RelativeLayout subclass with no added behaviour; its three constructors only forward their
 * arguments, so it can be inflated from XML or built in code.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 礼物展示的每一个Item单元的View
 */
public class ViewGiftCell extends RelativeLayout {

	public ViewGiftCell(Context context) {
		super(context);
	}

	public ViewGiftCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewGiftCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

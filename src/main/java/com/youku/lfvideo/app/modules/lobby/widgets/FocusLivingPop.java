/*
 * A small popup that shows an anchor's name near the top-right of the window, 54dp down. show
 * dismisses any visible instance first, so calling it again updates the name and redisplays the
 * popup. setOnClickListener makes the whole popup content clickable.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.Utils;
import com.youku.lfvideo.core.R;

public class FocusLivingPop extends PopupWindow{
	private Context mContext;
	private View mView;
	
	private int posX;
	private int posY;
	
	private TextView mAnchorName;
	
	public FocusLivingPop(Context context) {
		super();
		mContext = context;
		mView = LayoutInflater.from(mContext)
				.inflate(R.layout.lf_pop_down_focus_living, null);
		mAnchorName = (TextView) mView.findViewById(R.id.tv_focus_living_anchor_name);
		// Offsets for showAtLocation with RIGHT|TOP gravity: none horizontally and 54dp from the
		// top.
		posX = Utils.DpToPx(0);
		posY = Utils.DpToPx(54);
		this.setBackgroundDrawable(new BitmapDrawable()); 
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(mView);
		this.setAnimationStyle(R.style.lf_cardPopupAnimation);
	}
	
	public void show(View view, String anchorName) {
		if (isShowing()) {
			this.dismiss();
		}
		mAnchorName.setText(anchorName);
		this.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, posX, posY);
	}
	
	public void setOnClickListener(View.OnClickListener onclick) {
		mView.setOnClickListener(onclick);
	}

}

/*
 * Shows a full-width panel pinned to the bottom of the screen with two publish choices and a close
 * control, and hands each choice to a caller-supplied ILobbyPublishCallBack. The callback provides
 * the Context at construction, onCreate inflates the layout and routes all three clicks to this
 * dialog, and onClick splits them by view id. Close dismisses the dialog itself; the two publish
 * choices only notify the callback and leave the dialog open, so the callback decides whether to
 * dismiss.
 */
package com.youku.lfvideo.app.modules.lobby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.lfvideo.app.modules.lobby.widgets.PressEffectImageView;
import com.youku.lfvideo.core.R;

/**
 * 直播首页的发布dialog，提供 sop cast直播发布和短视频发布功能
 */

public class LobbyPublishDialog extends Dialog implements View.OnClickListener {
	ILobbyPublishCallBack mCallBack;

	public interface ILobbyPublishCallBack {

		Context getContext();

		void sopCastClick(View v);

		void shortVideoClick(View v);

	}

	public LobbyPublishDialog(ILobbyPublishCallBack callBack) {

		// The callback must not be null: its getContext() is called here to build the dialog with
		// the publish theme.
		super(callBack.getContext(), R.style.LobbyPublishDialogTheme);
		this.mCallBack = callBack;

	}

	PressEffectImageView mSopCastImageView;
	PressEffectImageView mShortVideoImageView;
	View mCloseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View mLobbyPublishDialogView = View.inflate(this.getContext(),
				R.layout.lf_dialog_for_lobby_publish, null);
		// The colour is ARGB, so the leading EB gives an alpha of 235 out of 255, a nearly opaque
		// white.
		UIUtil.setBackground(mLobbyPublishDialogView, new ColorDrawable(Color.parseColor("#EBFFFFFF")));
		this.setContentView(mLobbyPublishDialogView);

		// Edits the window's attribute object in place: full screen width, height of its content,
		// anchored to the bottom edge.
		WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.gravity = Gravity.BOTTOM;

		mSopCastImageView = (PressEffectImageView) mLobbyPublishDialogView
				.findViewById(R.id.sopcastImageView);
		mShortVideoImageView = (PressEffectImageView) mLobbyPublishDialogView
				.findViewById(R.id.shortVideoImageView);
		mCloseView = mLobbyPublishDialogView.findViewById(R.id.closeLobbyDialog);

		mSopCastImageView.setOnClickListener(this);
		mShortVideoImageView.setOnClickListener(this);
		mCloseView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Clicks are told apart by view id; a click with any other id does nothing.
		if (v.getId() == R.id.closeLobbyDialog) {
			dismiss();
		}
		else if (v.getId() == R.id.sopcastImageView) {
			if (mCallBack != null) {
				mCallBack.sopCastClick(v);
			}
		}
		else if (v.getId() == R.id.shortVideoImageView) {
			if (mCallBack != null) {
				mCallBack.shortVideoClick(v);
			}
		}

	}
}

/*
 * Shows an emoticon grid in a popup sized to the default soft-keyboard height minus 50dp, and
 * edits an EditText supplied by the caller. Tapping a grid item either inserts the emoticon's text
 * with an inline image span at the cursor or, for a delete item, removes the expression or
 * character before the cursor. showPopupWindow toggles the popup and hides the soft keyboard
 * before showing it, while onClick dismisses it and reopens the keyboard, so the popup and
 * keyboard take turns in the same space at the bottom.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.baseutil.widget.VerticalImageSpan;
import com.youku.lfvideo.app.modules.lobby.emot.EmoticonAdapter;
import com.youku.lfvideo.app.modules.lobby.emot.EmoticonBean;
import com.youku.lfvideo.app.modules.lobby.emot.EmoticonsUtils;
import com.youku.lfvideo.app.modules.lobby.emot.UGCPubUtils;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;

public class AttentionEmoticonsKeyBoardPopWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    
    private NoScrollGridView gridView;
    
    private EmoticonAdapter adapter;
    
    private EditText mEditText;

    @SuppressWarnings("deprecation")
    public AttentionEmoticonsKeyBoardPopWindow(final Context context, EditText editText) {
        super(context, null);

        mContext = context;
        
        mEditText = editText;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mContentView = inflater.inflate(R.layout.lf_attention_emotion_view_keyboard_popwindow, null);
        // Casting to Activity means the constructor needs an Activity context; the popup spans the
        // full display width.
        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(mContentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(UGCPubUtils.getDefKeyboardHeight(mContext) - UIUtil.dip2px(50));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.lf_emotionPopupAnimation);

        // 更新popupWindow的状态
        this.update();
        this.setOutsideTouchable(false);

        this.setBackgroundDrawable(new ColorDrawable(0));
        
        try {
            // The emoticon list is loaded once at construction, and the grid shows whatever this
            // returns.
            ArrayList<EmoticonBean> mData = EmoticonsUtils.initEmoticonsFromDrawable(true, "lf_emotion_del");

            gridView = (NoScrollGridView) mContentView.findViewById(R.id.id_gv);
            adapter = new EmoticonAdapter(mContext);
            adapter.addAndClear(mData);
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        gridView.setOnItemClickListener(this);

    }
    
    public void showPopupWindow() {
        View rootView = UGCPubUtils.getRootView((Activity) mContext);
        // Acts as a toggle: calling it while the popup is visible dismisses it instead of showing
        // it again.
        if (this.isShowing()) {
            this.dismiss();
        } else {
        	// The soft keyboard is closed first so the popup takes its place at the bottom of the
        	// root view.
        	UGCPubUtils.closeSoftKeyboard(mContext);
            this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }
    
    public void close() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses the popup and returns to typing by reopening the keyboard on the same
        // EditText.
        this.dismiss();
        UGCPubUtils.openSoftKeyboard(mEditText);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EmoticonBean bean = (EmoticonBean) adapter.getItem(position);
		// eventType 1 marks a delete item, which acts as backspace at the cursor. Example: with
		// the cursor at 10 and a four-character expression just before it, the range 6 to 10 is
		// removed at once; otherwise only the range 9 to 10 goes. At cursor 0 nothing is deleted.
		if (bean.eventType == 1) {
			Spanned s = mEditText.getEditableText();
			int index = mEditText.getSelectionStart();
			if (index >= 4) {
				if (RegularExpressionUtil.isExpression(s.subSequence(index-4, index))) {
					mEditText.getText().delete(index - 4, index);
				} else {
					mEditText.getText().delete(index - 1, index);
				}
			} else if(index > 0){
				mEditText.getText().delete(index - 1, index);
			}
		} else {
			Drawable d = mContext.getResources().getDrawable(bean.resId);
			d.setBounds(0, 0, UIUtil.dip2px(20), UIUtil.dip2px(20));
			VerticalImageSpan imageSpan = new VerticalImageSpan(d);
			SpannableString spannableString = new SpannableString(
					bean.resName);
			// The image span covers the first four characters of resName, the same width the
			// delete branch checks, so one backspace removes the whole emoticon.
			spannableString.setSpan(imageSpan, 0, 4,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int index = mEditText.getSelectionStart(); // 获取光标所在位置
			Editable edit = mEditText.getText(); // 获取EditText的文text
			edit.insert(index, spannableString); // 光标所在位置插入文字
		}
	}
}

/*
 * Bottom-anchored dialog offering five report choices and a cancel button, each routed to a
 * listener supplied by the caller. The constructor stores the six listeners. onCreate inflates the
 * layout through init and then sizes the window. onClick forwards a tap to the matching listener
 * before cancelling the dialog. Title and first-item text come from fields that setTitle and
 * setAction fill, so those setters must run before the dialog is first shown. While attached to a
 * window the dialog listens on the default EventBus and closes itself when a broadcast carries an
 * st other than 1.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.messagesupport.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ReportBottomPopupDialog extends Dialog implements View.OnClickListener {
    // 默认使用的样式
    private static int Theme = R.style.lf_BottomPopupDialogStyle;

    private Context mContext;                                     // 上下文对象，一般由用户传入
    private TextView mTextTitle;                                // 底部窗口的标题
    private TextView mTextFirst;
    private TextView mTextSec;
    private TextView mTextThd;
    private TextView mTextFour;
    private TextView mTextFiv;
    private String title = null;
    private String action;
    private View.OnClickListener cancelListener;
    private View.OnClickListener mFirButtonListener;
    private View.OnClickListener mSecButtonListener;
    private View.OnClickListener mThdButtonListener;
    private View.OnClickListener mFourButtonListener;
    private View.OnClickListener mFivButtonListener;

    public ReportBottomPopupDialog(Context context, View.OnClickListener FirButtonListener,
                              View.OnClickListener SecButtonListener,
                              View.OnClickListener ThdButtonListener,
                              View.OnClickListener FourButtonListener,
                              View.OnClickListener FivButtonListener,View.OnClickListener listener) {
        super(context, Theme);
        mContext = context;
        // The listener fields are still null when the constructor runs, so each of these checks
        // passes and simply stores the argument.
        if (null == mFirButtonListener) {
            mFirButtonListener = FirButtonListener;
        }
        if (null == mSecButtonListener) {
            mSecButtonListener = SecButtonListener;
        }
        if (null == mThdButtonListener) {
            mThdButtonListener = ThdButtonListener;
        }
        if (null == mFourButtonListener) {
            mFourButtonListener = FourButtonListener;
        }
        if (null == mFivButtonListener) {
            mFivButtonListener = FivButtonListener;
        }
        if (null == cancelListener) {
            cancelListener = listener;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化各类参数
        init();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        // Width depends on the application's current orientation. Landscape gets a fixed 300 dp,
        // converted to pixels with the dialog's display density (on a density of 2.0 that is 600
        // px). Portrait takes layout_width from the dialog's theme, falling back to MATCH_PARENT.
        // Any other orientation keeps the window's existing width.
        if(LFBaseWidget.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            int width = 300;
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getContext().getResources().getDisplayMetrics());
        }else if(LFBaseWidget.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            TypedArray a = getContext().obtainStyledAttributes(new int[] {android.R.attr.layout_width});
            try {
                params.width = a.getLayoutDimension(0, ViewGroup.LayoutParams.MATCH_PARENT);
            } finally {
                // The finally block returns the TypedArray to the framework even if reading the
                // dimension fails.
                a.recycle();
            }
        }
        getWindow().setAttributes(params);
    }

    /**
     * 初始化参数
     */
    private void init() {
        // 点击空白处时，是否取消Dialog
        setCanceledOnTouchOutside(true);
        // 弹窗显示的相关布局
        LinearLayout mDialogView = (LinearLayout) View.inflate(mContext, R.layout.lf_dialog_chat_report_bottom_popup, null);
        setContentView(mDialogView);
        // 设置标题
        mTextTitle = (TextView) mDialogView.findViewById(R.id.title);
        // title and action are only read here, while the dialog is being created, so changing them
        // afterwards does not change the shown text.
        if (title != null) {
            mTextTitle.setText(title);
        }
        // 设置弹出窗第一项类别
        mTextFirst = (TextView) mDialogView.findViewById(R.id.text_first_type);
        if (action != null) {
            mTextFirst.setText(action);
        }
        mTextFirst.setOnClickListener(this);
        // 设置弹出窗第二项类别
        mTextSec = (TextView) mDialogView.findViewById(R.id.text_sec_type);
        mTextSec.setOnClickListener(this);
        // 设置弹出窗第三项类别
        mTextThd = (TextView) mDialogView.findViewById(R.id.text_thd_type);
        mTextThd.setOnClickListener(this);
        // 设置弹出窗第四项类别
        mTextFour = (TextView) mDialogView.findViewById(R.id.text_four_type);
        mTextFour.setOnClickListener(this);
        // 设置弹出窗第五项类别
        mTextFiv = (TextView) mDialogView.findViewById(R.id.text_five_type);
        mTextFiv.setOnClickListener(this);
        // 设置取消按钮
        TextView mTextCancel = (TextView) mDialogView.findViewById(R.id.cancel_action);
        mTextCancel.setOnClickListener(this);
    }

    /**
     * 底部窗口的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.text_first_type){
            mFirButtonListener.onClick(v);
        }else if (v.getId()==R.id.text_sec_type){
            mSecButtonListener.onClick(v);
        }else if (v.getId()==R.id.text_thd_type){
            mThdButtonListener.onClick(v);
        }else if (v.getId()==R.id.text_four_type){
            mFourButtonListener.onClick(v);
        }else if (v.getId()==R.id.text_five_type){
            mFivButtonListener.onClick(v);
        }else if (v.getId()==R.id.cancel_action){
            cancelListener.onClick(v);
        }
        // Runs after every tap, including ids not listed above, so the dialog closes once a choice
        // or cancel is made; cancel also notifies any OnCancelListener.
        cancel();
    }

    /**
     * A String argument binds to this overload rather than Dialog.setTitle(CharSequence), so it
     * only stores the text for init and leaves the window title alone.
     */
    public void setTitle(String title){
        this.title = title;
    }

    public void setAction(String action){
        this.action = action;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks keep a second attach from registering the dialog twice and pair
        // each registration with one unregister on detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus 广播事件，st 不为 1 时关闭弹窗
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        try {
            // Expects responseArgs to be JSON with a body object. optInt yields 0 when st is
            // absent, so {"body":{"st":1}} keeps the dialog open while {"body":{}} closes it. A
            // missing body or invalid JSON throws inside the try and is only logged.
            JSONObject json = new JSONObject(event.responseArgs);
            JSONObject body = json.optJSONObject("body");
            int st=body.optInt("st");
            if (st!=1){
                ReportBottomPopupDialog.this.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

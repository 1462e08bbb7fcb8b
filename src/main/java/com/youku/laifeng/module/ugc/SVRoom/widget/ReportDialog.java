/*
 * Shows a bottom-anchored dialog with five report reasons and a cancel action, and passes each tap
 * to a listener as a reason string plus an integer type code. onCreate builds the view through
 * initView, then sizes and positions the window. onClick maps the tapped view id to one callback.
 * A tap made while no listener is set does nothing, and no tap dismisses the dialog here, so
 * closing it is left to the listener.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.youku.laifeng.module.ugc.SVRoom.R;

public class ReportDialog extends Dialog implements View.OnClickListener {

    /**
     * Set through setOperateListener; while it is null every click is ignored.
     */
    private OperateListener mOperateListener;

    public ReportDialog(@NonNull Context context) {
        super(context, R.style.lf_BottomPopupDialogStyle);
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        initView();
        setCanceledOnTouchOutside( true );
        // Height wraps the content and gravity pins the window to the bottom edge; nothing takes
        // effect until setAttributes at the end applies the changed params.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Width comes from layout_width in the dialog's style; the default of -1 (MATCH_PARENT)
        // gives a full-width window when the style sets none.
        TypedArray typedArray = getContext().obtainStyledAttributes( new int[]{ android.R.attr.layout_width } );
        try {
            params.width = typedArray.getLayoutDimension( 0, -1 );
        } finally {
            typedArray.recycle();
        }

        getWindow().setAttributes( params );
    }

    private void initView() {
        // Every option and the cancel view use this dialog as their click handler, so onClick
        // tells them apart only by view id.
        LinearLayout mDialogView = (LinearLayout) View.inflate(getContext(), R.layout.lf_sv_room_dialog_report_layout, null);
        setContentView( mDialogView );
        mDialogView.findViewById( R.id.text_first_type ).setOnClickListener(this);
        mDialogView.findViewById( R.id.text_sec_type ).setOnClickListener(this);
        mDialogView.findViewById( R.id.text_thd_type ).setOnClickListener(this);
        mDialogView.findViewById( R.id.text_four_type ).setOnClickListener(this);
        mDialogView.findViewById( R.id.text_five_type ).setOnClickListener(this);
        mDialogView.findViewById( R.id.cancel_action ).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The first four reasons send type codes 1 to 4 in order, while the fifth option sends 0
        // rather than 5; the cancel view calls cancel() instead of operate.
        if(v.getId() == R.id.text_first_type){
            if(mOperateListener != null) {
                mOperateListener.operate("涉黄色情",1);
            }
        }else if(v.getId() == R.id.text_sec_type) {
            if(mOperateListener != null) {
                mOperateListener.operate("恶意骚扰",2);
            }
        }else if(v.getId() == R.id.text_thd_type) {
            if(mOperateListener != null) {
                mOperateListener.operate("诈骗广告",3);
            }
        }else if(v.getId() == R.id.text_four_type) {
            if(mOperateListener != null) {
                mOperateListener.operate("敏感信息",4);
            }
        }else if(v.getId() == R.id.text_five_type) {
            if(mOperateListener != null) {
                mOperateListener.operate("其他",0);
            }
        }else if(v.getId() == R.id.cancel_action) {
            if(mOperateListener != null) {
                mOperateListener.cancel();
            }
        }
    }

    public void setOperateListener(OperateListener operateListener) {
        this.mOperateListener = operateListener;
    }

    /**
     * operate receives the fixed reason text and its type code for a chosen reason; cancel is
     * called only for the cancel view.
     */
    public interface OperateListener{
        void operate(String reason,int type);
        void cancel();
    }
}

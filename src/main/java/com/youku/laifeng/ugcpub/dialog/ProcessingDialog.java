package com.youku.laifeng.ugcpub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.youku.laifeng.ugcpub.R;

/**
 * A modal "processing" box while the recorded segments are joined and mixed.
 */
public class ProcessingDialog extends Dialog {

    public ProcessingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_ugc_publish_processing_dialog);
        setCancelable(false);
    }
}

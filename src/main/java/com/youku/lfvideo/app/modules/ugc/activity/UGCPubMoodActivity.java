/*
 * Builds a text box and a publish button in code. On a tap it hands the trimmed text, a mood id of
 * 0 and the anchor id from the launching intent to PubMessageManager, then closes.
 */
package com.youku.lfvideo.app.modules.ugc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.modules.ugc.PubMessageManager;

/** Writes a mood post for the anchor's own fans wall ("anchorId"). */
public class UGCPubMoodActivity extends Activity {

    /**
     * The anchor id travels as an intent extra, which the click handler in onCreate reads back
     * through getIntent().
     */
    public static void launch(Context context, String anchorId) {
        Intent intent = new Intent(context, UGCPubMoodActivity.class);
        intent.putExtra("anchorId", anchorId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(this);
        editText.setHint("此刻的心情");
        content.addView(editText);
        Button publish = new Button(this);
        publish.setText("发布");
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mood = editText.getText().toString().trim();
                // Because the text is trimmed first, input of only spaces counts as empty: a toast
                // asks for content and the screen stays open.
                if (TextUtils.isEmpty(mood)) {
                    ToastUtil.showToast(UGCPubMoodActivity.this, "请输入内容!");
                    return;
                }
                // The publish call is made and finish() follows straight after, so this screen
                // shows no outcome of the post itself.
                PubMessageManager.getInstanceFromApp().pubMoodMessage(mood, 0, getIntent().getStringExtra("anchorId"));
                finish();
            }
        });
        content.addView(publish);
        setContentView(content);
    }
}

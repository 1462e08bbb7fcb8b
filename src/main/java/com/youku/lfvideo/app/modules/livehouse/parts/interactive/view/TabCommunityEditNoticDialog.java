/*
 * Runs as a bottom-anchored, full-width, undimmed dialog-style Activity in which the user edits
 * the community notice and sends it upstream. The text arrives through the editContent intent
 * extra, and pressing send with non-empty text shows a waiting dialog and calls
 * updateCommunityNotice. The reply comes back as a CommunityNoticeUpdateResponseEvent on EventBus,
 * which finishes the Activity on success or shows the server message otherwise. Registration lasts
 * from onCreate to onDestroy, where the pending send is also cancelled.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.utils.KeyBoardUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.CommunitySendUpStreamRequestV2;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class TabCommunityEditNoticDialog extends Activity {

    private final String TAG = "TabCommunityEditNoticDialog";
    private ForbidInputEmojiEditText mEditText;
    private Button mSendBtn;

    private CommunitySendUpStreamRequestV2 mCommunitySendRequest;

    private String sendContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_view_tab_communtiy_notice_layout);
        EventBus.getDefault().register(this);

        final WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.dimAmount = 0.0f;      //设置黑暗度

        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);     //设置生效

        initView();

        // Posted to run 300 ms after onCreate, rather than showing the keyboard immediately.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.show(TabCommunityEditNoticDialog.this, mEditText);
            }
        }, 300);
    }

    private void initView() {
        String editContent = getIntent().getStringExtra("editContent");

        mEditText = (ForbidInputEmojiEditText)findViewById(R.id.tab_com_public_edit);
        mEditText.setText(editContent);
        // The caller must supply the editContent extra, since a null value would fail here when
        // its length is read. The cursor is placed at the end of the text.
        mEditText.setSelection(editContent.length());
        mEditText.requestFocus();

        mSendBtn = (Button)findViewById(R.id.tab_com_public_send);
        mCommunitySendRequest = new CommunitySendUpStreamRequestV2();

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendContent = mEditText.getText().toString();
                // Empty input only shows a toast and sends nothing.
                if(TextUtils.isEmpty(sendContent)){
                    ToastUtil.showToast(TabCommunityEditNoticDialog.this, getString(R.string.tab_community_public_notice_not_empty));
                }else{
                    WaitingProgressDialog.show(TabCommunityEditNoticDialog.this, "", true, true);
                    mCommunitySendRequest.updateCommunityNotice(sendContent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the send tracked under the sid of the last update request.
        SocketIOClient.getInstance().cancelSend(mCommunitySendRequest.mCommunityNoticeUpdateSid);
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ImUpDownEvents.CommunityNoticeUpdateResponseEvent noticeInitResponseEvent) {
        MyLog.d(TAG, "onEventMainThread+CommunityNoticeInitResponseEvent");
        // The waiting dialog is closed first, so it goes away on every path, including a timeout
        // and a JSON parse error.
        WaitingProgressDialog.close();
        if(!noticeInitResponseEvent.isTimeOut){
            try {
                JSONObject jSon = new JSONObject(noticeInitResponseEvent.responseArgs);
                JSONObject body = jSon.optJSONObject("body");
                String sid = body.optString("_sid");
                // Responses whose _sid differs from the sid of this Activity's own request are
                // ignored.
                if(sid != null && sid.equals(mCommunitySendRequest.mCommunityNoticeUpdateSid)){
                    int cd = body.optInt("cd");
                    // A cd of 0 means success: the keyboard is closed and the Activity finishes.
                    // Any other code shows the server's m text as a toast and keeps the editor
                    // open.
                    if( cd == 0 ){
                        KeyBoardUtil.close(TabCommunityEditNoticDialog.this, mEditText);
                        finish();
                    }else{
                        String m = body.optString("m");
                        ToastUtil.showToast(TabCommunityEditNoticDialog.this, m);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            ToastUtil.showToast(TabCommunityEditNoticDialog.this, "超时");
        }
    }

}

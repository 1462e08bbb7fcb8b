/*
 * Holds a focusable popup at the bottom of the screen, half the screen tall, with two tabs of
 * private conversations: one for the ids the proxy reports as followed and one for the rest.
 * Opening the popup queries both lists through the RongCloud proxy. The same queries run again on
 * each received-message, unread or user-card jump event, even while the popup is closed. The
 * instance registers on EventBus when it is built, so its owner has to call releaseAll to
 * unregister it and close the popup.
 */
package com.youku.laifeng.messagesupport.chat.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.widget.ChatAttentionView;
import com.youku.laifeng.messagesupport.chat.widget.ChatUnAttentionView;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The private chat panel of a live room: the conversations with followed users and with the
 * others, on two tabs, newest first, reloaded when a message comes or a chat closes.
 */
public class LivingRoomChatPopWindow implements View.OnClickListener {

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final TextView mAttentionTab;
    private final TextView mUnAttentionTab;
    private final TextView mIgnoreView;
    private final ChatAttentionView mAttentionView;
    private final ChatUnAttentionView mUnAttentionView;
    /**
     * Each flag records whether its view has had its first list: the first result goes to initData
     * and every later one to updateData.
     */
    private boolean mAttentionInit;
    private boolean mUnAttentionInit;

    public LivingRoomChatPopWindow(Activity activity) {
        mActivity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.lf_popup_living_room_chat, null);
        mAttentionTab = (TextView) root.findViewById(R.id.chatAttentionTab);
        mUnAttentionTab = (TextView) root.findViewById(R.id.chatUnAttentionTab);
        mIgnoreView = (TextView) root.findViewById(R.id.chatIgnoreTextView);
        mAttentionView = (ChatAttentionView) root.findViewById(R.id.chatAttentionView);
        mUnAttentionView = (ChatUnAttentionView) root.findViewById(R.id.chatUnAttentionView);
        mAttentionTab.setOnClickListener(this);
        mUnAttentionTab.setOnClickListener(this);
        mIgnoreView.setOnClickListener(this);
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 2, true);
        // A background, transparent here, together with outside-touchable lets a tap outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // The followed tab is selected first.
        showTab(true);
        EventBus.getDefault().register(this);
    }

    public void showOrClosePopupWindow() {
        // Works as a toggle: a call while the popup is showing closes it instead of reloading.
        if (mPopupWindow.isShowing()) {
            close();
        } else {
            // load only starts the queries; each view changes when its callback runs.
            load();
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void close() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /** "Ignore all" works only while some message is unread. */
    public void enableClick(boolean enable) {
        mIgnoreView.setEnabled(enable);
    }

    public void releaseAll() {
        close();
        // The check makes a second releaseAll skip the unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAttentionTab) {
            showTab(true);
        } else if (v == mUnAttentionTab) {
            showTab(false);
        } else if (v == mIgnoreView) {
            // The visible tab is read from the followed view's visibility, which showTab sets, and
            // the clear event targets only that tab's unread messages.
            if (mAttentionView.getVisibility() == View.VISIBLE) {
                EventBus.getDefault().post(new IM_Events.IM_Message_CLEAR_ATTENTION_UN_READ());
            } else {
                EventBus.getDefault().post(new IM_Events.IM_Message_CLEAR_UN_ATTENTION_UN_READ());
            }
        }
    }

    /**
     * Selection and visibility change together, so exactly one tab is selected and exactly one
     * list is visible.
     */
    private void showTab(boolean attention) {
        mAttentionTab.setSelected(attention);
        mUnAttentionTab.setSelected(!attention);
        mAttentionView.setVisibility(attention ? View.VISIBLE : View.GONE);
        mUnAttentionView.setVisibility(attention ? View.GONE : View.VISIBLE);
    }

    private void load() {
        // Each query writes only its own view and its own flag.
        RongCloudProxy.getProxy().getConversationListByIds(Conversation.ConversationType.PRIVATE,
                RongCloudProxy.getProxy().queryAttentionIds(), new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        if (mAttentionInit) {
                            mAttentionView.updateData(conversations);
                        } else {
                            mAttentionInit = true;
                            mAttentionView.initData(conversations);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongCloudProxy.getProxy().getConversationListByIds(Conversation.ConversationType.PRIVATE,
                RongCloudProxy.getProxy().queryUnAttentionIds(), new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        if (mUnAttentionInit) {
                            mUnAttentionView.updateData(conversations);
                        } else {
                            mUnAttentionInit = true;
                            mUnAttentionView.initData(conversations);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * Each of these events reloads both lists, whether or not the popup is showing.
     */
    public void onEventMainThread(IM_Events.IM_Message_Receive event) {
        load();
    }

    public void onEventMainThread(IM_Events.IM_Message_Unread event) {
        load();
    }

    public void onEventMainThread(IM_Events.IM_Message_Jump_By_Usercard event) {
        load();
    }
}

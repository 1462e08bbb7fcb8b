package com.youku.laifeng.messagesupport.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.MultiStateView;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.adapter.UnAttentionConversationListAdapter;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 未关注私信列表
 */
public class UnAttentionConversationListActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "UnAttentionConversationListActivity";
    private UnAttentionConversationListAdapter mAdapter = null;
    private SwipeMenuListView mListView;
    private MultiStateView mMultiStateView;
    private boolean hasInit = false;
    private int totalUnreadCount = 0;
    private ImageView mBackImageView;
    private TextView mTitleView;
    private TextView mIgnoreAllView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_un_attention_conversation_list);
        EventBus.getDefault().register(this);
        initView();
        mMultiStateView.setViewState(3);
        if (!hasInit) {
            getUnAttentionConversation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasInit) {
            getUnAttentionConversation();
        }
    }


    // 初始化View
    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.backImageView);
        mBackImageView.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mTitleView.setText("未关注");
        mIgnoreAllView = (TextView) findViewById(R.id.ignoreTextView);
        mIgnoreAllView.setOnClickListener(this);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mListView = (SwipeMenuListView) findViewById(R.id.my_attention_listview);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(UnAttentionConversationListActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EC0021")));
                deleteItem.setWidth(UIUtil.dip2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
                return;
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        MyLog.i(TAG, "onMenuItemClick[]>>>>");
                        Conversation conversation = mAdapter.getEntity(position);
                        handleDelete(position);
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.i(TAG, "onItemClick[]>>>");
                Intent intent = new Intent(UnAttentionConversationListActivity.this, PrivateChatActivity.class);
                Conversation lastConversation = mAdapter.getEntity(position);
                intent.putExtra("target_user_id", lastConversation.getTargetId());
                intent.putExtra("target_user_is_follow", false);
                UserInfo userInfo = lastConversation.getLatestMessage().getUserInfo();
                if (userInfo != null) {
                    MyLog.i(TAG, "un attention user name = " + userInfo.getName());
                    MyLog.i(TAG, "un attention face url = " + userInfo.getPortraitUri().toString());
                    intent.putExtra("target_user_name", userInfo.getName());
                    intent.putExtra("target_user_face_url", userInfo.getPortraitUri().toString());
                } else {
                    intent.putExtra("target_user_name", "");
                    intent.putExtra("target_user_face_url", "");
                }
                if (lastConversation.getUnreadMessageCount() > 0) {
                    EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(0, lastConversation.getTargetId(), lastConversation.getUnreadMessageCount()));
                }
                PrivateChatActivity.launch(UnAttentionConversationListActivity.this, intent);
                if (lastConversation.getUnreadMessageCount() > 0) {
                    int readCount = lastConversation.getUnreadMessageCount();
                    lastConversation.setUnreadMessageCount(0);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mAdapter = new UnAttentionConversationListAdapter(UnAttentionConversationListActivity.this);
        mListView.setAdapter(mAdapter);
    }

    // 获取未关注会话列表
    private void getUnAttentionConversation() {
        List<String> ids = RongCloudProxy.getProxy().queryUnAttentionIds();
        RongCloudProxy.getProxy().getConversationListByIds(Conversation.ConversationType.PRIVATE, ids, new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                MyLog.i(TAG, "getUnAttentionConversation>>>>>>onNext[]");
                hasInit = true;
                if (conversations != null && conversations.size() > 0) {
                    totalUnreadCount = 0;
                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation con = conversations.get(i);
                        if (con != null) {
                            totalUnreadCount = totalUnreadCount + con.getUnreadMessageCount();
                        } else {
                            conversations.remove(con);
                            i--;
                        }
                    }
                    if (totalUnreadCount > 0) {
                        mIgnoreAllView.setClickable(true);
                        mIgnoreAllView.setTextColor(getResources().getColor(R.color.lf_color_424448));
                    } else {
                        mIgnoreAllView.setClickable(false);
                        mIgnoreAllView.setTextColor(getResources().getColor(R.color.lf_color_9d9d9f));
                    }

                    if (conversations.size() > 1) {
                        Collections.sort(conversations, comparator);
                    }
                    mAdapter.setData(conversations);
                    mAdapter.notifyDataSetChanged();
                    mMultiStateView.setViewState(0);
                } else {
                    mIgnoreAllView.setClickable(false);
                    mIgnoreAllView.setTextColor(getResources().getColor(R.color.lf_color_9d9d9f));
                    mMultiStateView.setViewState(2);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    Comparator<Conversation> comparator = new Comparator<Conversation>() {
        @Override
        public int compare(Conversation lhs, Conversation rhs) {
            return Long.compare(rhs.getSentTime(), lhs.getSentTime());
        }
    };

    private void handleDelete(int position) {
        Conversation conversation = mAdapter.getEntity(position);
        EventBus.getDefault().post(new IM_Events.IM_Message_DELETE_CONVERSATION(conversation.getTargetId(),
                conversation.getUnreadMessageCount(), 0));
        List<Conversation> list = mAdapter.getData();
        list.remove(position);
        if (list.size() > 0) {
            mAdapter.notifyDataSetChanged();
            mMultiStateView.setViewState(0);
        } else {
            MessageEvents.NotifyNotReadedCountEvent event = new MessageEvents.NotifyNotReadedCountEvent();
            EventBus.getDefault().post(event);
            mMultiStateView.setViewState(2);
        }
    }

    // 接收到新的Message的响应
    public void onEventMainThread(IM_Events.IM_Message_Receive event) {
        MyLog.i(TAG, "onEventMainThread[]>>>IM_Message_Receive>>>>event message content = " + ((TextMessage) event.getMessage().getContent()).getContent());
        getUnAttentionConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        totalUnreadCount = 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBackImageView.getId()) {
            finish();
        } else if (v.getId() == mIgnoreAllView.getId()) {
            clearAllUnReadMessage();
        }
    }


    private void clearAllUnReadMessage() {
        // 清空所有的未读消息
        EventBus.getDefault().post(new IM_Events.IM_Message_CLEAR_UN_ATTENTION_UN_READ());
        // 更新Adapter
        List<Conversation> list = mAdapter.getData();
        for (Conversation conversation : list) {
            conversation.setUnreadMessageCount(0);
        }
        mAdapter.notifyDataSetChanged();
        // 更改控件状态
        mIgnoreAllView.setClickable(false);
        mIgnoreAllView.setTextColor(getResources().getColor(R.color.lf_color_9d9d9f));
    }

}

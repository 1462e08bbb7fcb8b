/*
 * Shows a swipeable list of private conversations and lets the user delete one or open it.
 * `initData` must be called first: it builds the adapter and installs the swipe menu, the delete
 * handler and the tap handler. Deleting clears the chat history through `RongCloudProxy`, posts an
 * unread-clear event, removes the row and calls `updateData`. Tapping opens `ConversationActivity`
 * and zeroes the row's unread count. Both handlers and `updateData` share `attentionlist`, so it
 * must stay in step with the adapter's data.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.widget.MultiStateView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.activity.ConversationActivity;
import com.youku.laifeng.messagesupport.chat.adapter.ChatAttentionListAdapter;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatUnAttentionView extends LinearLayout{

    /**
     * Replaced wholesale by `initData` and `updateData`; click positions are looked up here, so it
     * must hold the same rows the adapter shows.
     */
    private List<Conversation> attentionlist  = new ArrayList<Conversation>();


    SwipeMenuListView mAttentionListview;

    ChatAttentionListAdapter adapter;
    Context context;

    MultiStateView mMultiStateView;

    public ChatUnAttentionView(Context context) {
        this(context, null);
    }

    public ChatUnAttentionView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout straight into this view and finds the state view and list; no adapter
     * exists until `initData` runs.
     */
    public ChatUnAttentionView(final Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lf_fragment_chat_attention, this,true);

        mMultiStateView = (MultiStateView)findViewById(R.id.id_multiStateView);
        mAttentionListview = (SwipeMenuListView) findViewById(R.id.my_attention_listview);

    }

    /**
     * Keeps the caller's list itself, not a copy, so the delete handler's removals also change the
     * caller's list.
     */
    public void initData(List<Conversation> chatAttentionList) {
        attentionlist  = chatAttentionList;
        initViewAndData(attentionlist);

        // Every row gets a menu with one 90dp red delete item, which reaches the click listener as
        // index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EC0021")));
                // set item width
                deleteItem.setWidth(UIUtil.dip2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }


        };
        mAttentionListview.setMenuCreator(creator);

        mAttentionListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row is read before the asynchronous clear so the callback still has
                        // the same conversation after the list changes.
                        final Conversation entity = attentionlist.get(position);
                        if (entity != null) {
                            // Only the private conversation type is cleared; all later bookkeeping
                            // waits for a true result.
                            RongCloudProxy.getProxy().clearMessages(Conversation.ConversationType.PRIVATE, entity.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    if (aBoolean) {
                                        String targetId = entity.getTargetId();
                                        int count = entity.getUnreadMessageCount();
                                        // Listeners get the removed unread count, so a row with no
                                        // unread messages posts nothing.
                                        if(count>0){
                                            EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(targetId, count));
                                        }
                                        RongCloudProxy.getProxy().deleteIMExtra(entity.getTargetId());
                                        // The row is removed by reference, because by now the same
                                        // position may point at another row.
                                        attentionlist.remove(entity);
                                        // Re-binds the now shorter list and switches the state
                                        // view to the empty state when the last row is gone.
                                        updateData(attentionlist);


                                    }else{
                                        // A false result leaves the row and its unread count
                                        // untouched and only shows a failure toast.
                                        ToastUtil.showToast(context, "删除失败");
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    // Errors are handled like a false result: the list stays as it
                                    // was.
                                    ToastUtil.showToast(context, "删除失败");
                                }
                            });
                        }
                        break;
                }
                return false;
            }
        });

        mAttentionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
                itemPosition = positon;
                if (attentionlist.get(positon) != null) {
                    String targetId = attentionlist.get(positon).getTargetId();
                    int count = attentionlist.get(positon).getUnreadMessageCount();
                    Intent intent = new Intent(context, ConversationActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("RESULT_STATUS", "unAttention");
                    // The sender's name and portrait come from the latest message; when it has no
                    // user info, empty strings are passed so the extras are always present.
                    UserInfo info = attentionlist.get(positon).getLatestMessage().getUserInfo();
                    if(info !=null) {
                        intent.putExtra("targetName", info.getName());
                        intent.putExtra("targetFaceUrl", info.getPortraitUri().toString());
                    }else{
                        intent.putExtra("targetName","");
                        intent.putExtra("targetFaceUrl","");
                    }
                    // Launched with request code 1, so the host can match the result.
                    ConversationActivity.launch(context, intent, 1);
                    // 未读消息置零
                    if (count > 0) {
                        // Zeroing happens after the launch and is refreshed locally; for example,
                        // 3 unread becomes 0 on the row and the event carries 3.
                        attentionlist.get(positon).setUnreadMessageCount(0);
                        updateData(attentionlist);
                        EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(0,targetId, count));
                    }
                }
            }
        });

        // Only a leftward swipe opens the delete menu.
        mAttentionListview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }
    private int itemPosition;

    /**
     * Does nothing until `initData` has created the adapter; a null or empty list puts the state
     * view into its empty state.
     */
    public void updateData(List<Conversation> chatAttentionList) {
        if (adapter != null) {
            mMultiStateView.setViewState(3);
            attentionlist  = chatAttentionList;
            adapter.setData(chatAttentionList);
            adapter.notifyDataSetChanged();
            if (chatAttentionList == null || chatAttentionList.size() == 0) {
                mMultiStateView.setViewState(2);
            } else {
                mMultiStateView.setViewState(0);
            }
        }
    }

    /**
     * Makes a new adapter on each call, bound to the `attentionlist` field, then picks the empty
     * or content state from its size.
     */
    private void initViewAndData(List<Conversation> chatAttentionList) {
        mMultiStateView.setViewState(3);
        adapter = new ChatAttentionListAdapter(context);
        adapter.setData(attentionlist);
        mAttentionListview.setAdapter(adapter);
        if (attentionlist == null || attentionlist.size() == 0) {
            mMultiStateView.setViewState(2);
        } else {
            mMultiStateView.setViewState(0);
        }
    }

}

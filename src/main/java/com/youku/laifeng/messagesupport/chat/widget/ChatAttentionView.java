/*
 * Shows a list of private conversations with a left-swipe delete button, and opens the
 * conversation when a row is tapped. initData must be called first: it builds the adapter and
 * wires the menu and click handlers, and until then updateData does nothing. The attentionlist
 * field is both the list the adapter shows and the list the handlers index by position. Removals
 * and unread resets change that list and are then pushed back through updateData. A delete first
 * clears the target's messages through RongCloudProxy, and only a true success callback posts an
 * unread-clear event, drops the target's extra data and removes the row.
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
import android.widget.TextView;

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

public class ChatAttentionView extends LinearLayout {

    Context context;
    MultiStateView mMultiStateView;
    SwipeMenuListView mAttentionListview;
    ChatAttentionListAdapter adapter;
    TextView mTextViewEmpty;
    private int itemPosition;

    /**
     * Replaced by the caller's list in initData and updateData. The view then changes that same
     * list object in place.
     */
    private List<Conversation> attentionlist = new ArrayList<>();

    public ChatAttentionView(Context context) {
        this(context, null);
    }

    public ChatAttentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatAttentionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lf_fragment_chat_attention, this, true);
        mMultiStateView = (MultiStateView) findViewById(R.id.id_multiStateView);
        mAttentionListview = (SwipeMenuListView) findViewById(R.id.my_attention_listview);
        mTextViewEmpty = (TextView) findViewById(R.id.textLoadEmpty);
        mTextViewEmpty.setText("还没有朋友和你说话");
    }


    /**
     * Builds a new adapter before the swipe menu and listeners are attached. Calling it again
     * makes another adapter and registers the listeners again.
     */
    public void initData(List<Conversation> chatAttentionList) {
        this.attentionlist = chatAttentionList;
        initViewAndData(chatAttentionList);

        /*菜单*/
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EC0021")));
                // set item width
                deleteItem.setWidth(UIUtil.dip2px(90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mAttentionListview.setMenuCreator(creator);
        // step 2. listener item click event
        mAttentionListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index selects the button inside the swiped row's menu; position selects the row,
                // used to look up its conversation in attentionlist.
                switch (index) {
                    case 0:
                        // The entry is captured when the menu is tapped and reused in the async
                        // callback below.
                        final Conversation entity = attentionlist.get(position);
                        if (entity != null) {
                            // The clear is asynchronous, so the row stays visible until the
                            // callback reports the result.
                            RongCloudProxy.getProxy().clearMessages(Conversation.ConversationType.PRIVATE,
                                    entity.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            // Local state changes only after the server reports
                                            // success. False and onError show a toast and leave the
                                            // list untouched.
                                            if (aBoolean) {
                                                String targetId = entity.getTargetId();
                                                // The unread count is read when the callback runs.
                                                // Only a positive count posts an event carrying the
                                                // target id and that count.
                                                int count = entity.getUnreadMessageCount();
                                                if (count > 0) {
                                                    EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(
                                                            targetId, count));
                                                }
                                                RongCloudProxy.getProxy().deleteIMExtra(entity.getTargetId());
                                                // remove(Object) matches by equals rather than by
                                                // the tapped position, so the intended entry is
                                                // dropped even if indexes shifted while the call was
                                                // pending.
                                                attentionlist.remove(entity);
                                                // Hands the same list back to the adapter and
                                                // redraws. The state view switches to 2 when this
                                                // removal leaves the list empty.
                                                updateData(attentionlist);
                                            } else {
                                                ToastUtil.showToast(context, "删除失败");
                                            }
                                        }

                                        @Override
                                        public void onError(final RongIMClient.ErrorCode e) {
                                            ToastUtil.showToast(context, "删除失败");
                                        }
                                    });
                        }
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        mAttentionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
                itemPosition = positon;
                if (attentionlist.get(positon) != null) {
                    // Target id and unread count are read before the activity launches, because
                    // the count is reset to zero just below.
                    String targetId = attentionlist.get(positon).getTargetId();
                    int count = attentionlist.get(positon).getUnreadMessageCount();
                    Intent intent = new Intent(context, ConversationActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("RESULT_STATUS", "attention");
                    // Name and portrait come from the latest message's sender info. When that is
                    // null, empty strings are passed, so both extras are always set.
                    UserInfo userInfo = attentionlist.get(positon).getLatestMessage().getUserInfo();
                    if (userInfo != null) {
                        intent.putExtra("targetName", userInfo.getName());
                        intent.putExtra("targetFaceUrl", userInfo.getPortraitUri().toString());
                    } else {
                        intent.putExtra("targetName", "");
                        intent.putExtra("targetFaceUrl", "");
                    }
                    ConversationActivity.launch(context, intent, 1);
                    // The reset runs only when something was unread. For example, a row with 3
                    // unread messages has its count set to 0, redraws, and posts an event carrying
                    // 3.
                    if (count > 0) {
                        attentionlist.get(positon).setUnreadMessageCount(0);
                        updateData(attentionlist);
                        EventBus.getDefault().post(new IM_Events.IM_Message_Clear_Unread_ByTargetId(2,
                                targetId, count));
                    }
                }
            }
        });

        // 只有左滑
        mAttentionListview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

    }

    /**
     * Does nothing until initData has created the adapter. After that it sets state 3, makes the
     * given list the shared attentionlist, redraws, and then picks state 2 for a null or empty
     * list and state 0 for any other list.
     */
    public void updateData(List<Conversation> chatAttentionList) {
        if (adapter != null) {
            mMultiStateView.setViewState(3);

            // Reassigning keeps the delete and tap handlers indexing the list the adapter now
            // shows. Without it, positions would point into the old list.
            attentionlist = chatAttentionList;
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
     * Follows the same state sequence as updateData, but creates a fresh adapter and attaches it
     * to the list view. A null list is handled like an empty one.
     */
    private void initViewAndData(List<Conversation> chatAttentionList) {
        mMultiStateView.setViewState(3);
        adapter = new ChatAttentionListAdapter(context);
        adapter.setData(chatAttentionList);
        mAttentionListview.setAdapter(adapter);

        if (chatAttentionList == null || chatAttentionList.size() == 0) {
            mMultiStateView.setViewState(2);
        } else {
            mMultiStateView.setViewState(0);
        }
    }

}

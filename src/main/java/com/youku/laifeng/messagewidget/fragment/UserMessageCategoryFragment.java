/*
 * Asks for the category list over the event bus each time the fragment resumes, and shows the
 * answer when RetUserMessageCategoryEvent arrives on the main thread; a
 * ReGetUserMessageCategoryEvent makes it ask again. It registers on the bus when its view is made
 * and unregisters when the view is destroyed, so answers reach it only while the list exists. A
 * tap picks the screen to open from the row's category type: the chats with users not followed, a
 * chat with a followed user, or the category's notices.
 */
package com.youku.laifeng.messagewidget.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.messagesupport.chat.activity.PrivateChatActivity;
import com.youku.laifeng.messagesupport.chat.activity.UnAttentionConversationListActivity;
import com.youku.laifeng.messagesupport.chat.adapter.ListAdapter;
import com.youku.laifeng.messagesupport.chat.utils.DateUtils;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.model.UserMessageCategoryBean;
import com.youku.laifeng.messagewidget.R;
import com.youku.laifeng.messagewidget.activity.UserMessageCenterContentActivity2;

import de.greenrobot.event.EventBus;

import io.rong.imlib.model.Message;

/**
 * The message tab: a row per notice category and per chat, with its icon, title, latest line, time
 * and unread count, as NotifyBoxManager answers them. A tap opens the category's notices, the chats
 * with users not followed, or the chat with a followed user.
 */
public class UserMessageCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private CategoryAdapter mAdapter;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_user_message_category, container, false);
        ListView listView = (ListView) view.findViewById(R.id.msg_category_lv);
        mEmptyView = view.findViewById(R.id.msg_category_empty_tv);
        mAdapter = new CategoryAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroyView, matching the view's life. onResume
        // runs after onCreateView, so the request it posts is answered while the fragment is
        // registered.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hidden while another tab's page is shown.
        if (getView() != null) {
            // getView is null before onCreateView, so a hint set earlier changes nothing on
            // screen.
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks again, so counts and latest lines that changed while the user was away
        // are refreshed.
        EventBus.getDefault().post(new UserCenterEvents.GetUserMessageCategoryEvent());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UserCenterEvents.RetUserMessageCategoryEvent event) {
        // The adapter takes the whole list as given. The empty text shows only when the answer has
        // no rows.
        mAdapter.setData(event.list);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(event.list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(UserCenterEvents.ReGetUserMessageCategoryEvent event) {
        // A reload request is answered by posting the same request that onResume posts.
        EventBus.getDefault().post(new UserCenterEvents.GetUserMessageCategoryEvent());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every type other than the two chat types opens the category's notice screen.
        UserMessageCategoryBean category = mAdapter.getEntity(position);
        if (category.getType() == UserMessageCategoryBean.TYPE_PRIVATE_CHAT_UN_ATTENTION) {
            startActivity(new Intent(getActivity(), UnAttentionConversationListActivity.class));
        } else if (category.getType() == UserMessageCategoryBean.TYPE_PRIVATE_CHAT_ATTENTION) {
            Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
            intent.putExtra(PrivateChatActivity.INTENT_KEY_TARGET_USER_ID, category.getTargetUserId());
            // A followed chat row always opens with the follow flag set, and the row's title and
            // face URL serve as the user's name and avatar.
            intent.putExtra(PrivateChatActivity.INTENT_KEY_IS_FOLLOW, true);
            intent.putExtra(PrivateChatActivity.INTENT_KEY_TARGET_USER_NAME, category.getTitle());
            intent.putExtra(PrivateChatActivity.INTENT_KEY_TARGET_USER_FACE_URL, category.getFaceUrl());
            PrivateChatActivity.launch(getActivity(), intent);
        } else {
            UserMessageCenterContentActivity2.launch(getActivity(), category);
        }
    }

    private class CategoryAdapter extends ListAdapter<UserMessageCategoryBean> {

        /**
         * Built from getActivity(), so it has to be made while the fragment is attached, as it is
         * in onCreateView.
         */
        CategoryAdapter() {
            super(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.lf_adapter_item_chatattention, parent, false);
            }
            UserMessageCategoryBean category = getEntity(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.user_avatar);
            // Only followed chats load a remote face. Other rows cancel any load still pending on
            // the recycled view before setting their local icon, so a late image doesn't replace
            // it.
            if (category.getType() == UserMessageCategoryBean.TYPE_PRIVATE_CHAT_ATTENTION) {
                ImageLoader.getInstance().displayImage(category.getFaceUrl(), icon,
                        LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
            } else {
                ImageLoader.getInstance().cancelDisplayTask(icon);
                icon.setImageResource(category.getResId());
            }
            ((TextView) convertView.findViewById(R.id.user_name)).setText(category.getTitle());
            ((TextView) convertView.findViewById(R.id.user_autograph)).setText(category.getContent());
            ((TextView) convertView.findViewById(R.id.chat_time)).setText(DateUtils.getTimeString(category.getTime()));
            TextView count = (TextView) convertView.findViewById(R.id.textChatNewMessage);
            count.setText(String.valueOf(category.count));
            // The count badge is hidden at 0 or below.
            count.setVisibility(category.count > 0 ? View.VISIBLE : View.GONE);
            // The failure mark shows only when the conversation's send status is FAILED.
            convertView.findViewById(R.id.failure_message).setVisibility(
                    category.getSendStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}

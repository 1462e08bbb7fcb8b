package com.youku.laifeng.messagesupport.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.utils.DateUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 有关注用户私信列表
 *
 */
public class ChatAttentionListAdapter extends ListAdapter<Conversation> {
    private ViewHolder holder = null;
    private Context context;

    public ChatAttentionListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.lf_adapter_item_chatattention, parent, false);

            holder = new ViewHolder();

            holder.mLayoutUserData = (RelativeLayout) convertView.findViewById(R.id.user_avatar_layout);

            holder.mAvatarImageView = (ImageView) convertView.findViewById(R.id.user_avatar);

            holder.mChatNewMessageTextView = (TextView) convertView.findViewById(R.id.textChatNewMessage);

            holder.mFailureMessageImageView = (ImageView) convertView.findViewById(R.id.failure_message);

            holder.mTextUserName = (TextView) convertView.findViewById(R.id.user_name);

            holder.mTextAutograph = (TextView) convertView.findViewById(R.id.user_autograph);

            holder.mTextChatTime = (TextView) convertView.findViewById(R.id.chat_time);

            //官方个性化
            holder.mImageOfficial = (ImageView) convertView.findViewById(R.id.official_imageview);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Conversation attention = getEntity(position);
        if (attention != null && attention.getLatestMessage() != null) {
            TextMessage textMessage = (TextMessage) attention.getLatestMessage();
            final String contentExtra = textMessage.getExtra();
            if (!Utils.isNull(contentExtra)) {
                JSONObject jsonObject = JSONObject.parseObject(contentExtra);
                final boolean isSuperManager = jsonObject.getBooleanValue("isSuperManager");
                if (isSuperManager) {
                    holder.mImageOfficial.setVisibility(View.VISIBLE);
                } else {
                    holder.mImageOfficial.setVisibility(View.GONE);
                }

            }
            if (attention.getLatestMessage().getUserInfo() != null) {
                ImageLoader.getInstance().displayImage(attention.getLatestMessage().getUserInfo().getPortraitUri().toString(), holder.mAvatarImageView, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
                holder.mTextUserName.setText(attention.getLatestMessage().getUserInfo().getName());
            } else {
                holder.mAvatarImageView.setImageURI(null);
                holder.mTextUserName.setText("");
            }
            holder.mTextAutograph.setText(((TextMessage) attention.getLatestMessage()).getContent());
            holder.mTextChatTime.setText(DateUtils.getTimeString(attention.getSentTime()));
            if (attention.getUnreadMessageCount() > 0) {
                holder.mChatNewMessageTextView.setText(String.valueOf(attention.getUnreadMessageCount()));
                if (attention.getUnreadMessageCount() < 10) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mChatNewMessageTextView.getLayoutParams();
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    holder.mChatNewMessageTextView.setPadding(Utils.DpToPx(5), 0, Utils.DpToPx(5), Utils.DpToPx(2));
                    holder.mChatNewMessageTextView.setLayoutParams(lp);
                } else {
                    if (attention.getUnreadMessageCount() > 99) {
                        holder.mChatNewMessageTextView.setText("99+");
                    }
                }
                holder.mChatNewMessageTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mChatNewMessageTextView.setVisibility(View.GONE);
            }
            if (attention.getSentStatus() == Message.SentStatus.FAILED) {
                holder.mFailureMessageImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mFailureMessageImageView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    static class ViewHolder {
        RelativeLayout mLayoutUserData;
        ImageView mAvatarImageView;

        //个性化
        ImageView mImageOfficial;

        TextView mChatNewMessageTextView;
        ImageView mFailureMessageImageView;
        TextView mTextUserName;
        TextView mTextAutograph;
        TextView mTextChatTime;
        View mDividerView;
    }


}

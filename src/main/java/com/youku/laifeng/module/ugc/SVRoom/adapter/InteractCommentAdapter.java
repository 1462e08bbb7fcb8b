/*
 * List adapter for a short-video room's comments, built on BaseListAdapter's mListItems. Each
 * bound row shows the writer's avatar, name, time and text, with a reply prefix when the comment
 * answers someone. A tap on someone else's comment posts a DynamicDetailCommentEventObj on
 * EventBus; a tap on one's own comment, or a long press on any comment, opens
 * ShowOperateCommantDialog. The operation dialog takes the room owner, business id and rights from
 * SVRoomActivity. Insertions and removals refresh the whole list.
 */
package com.youku.laifeng.module.ugc.SVRoom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.widget.ShowOperateCommantDialog;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

/**
 * The comments of a video. A tap on a comment answers its writer (one's own comment opens the
 * operation menu instead), a long press opens the menu (copy, and delete or kick as the viewer's
 * rights allow), a tap on the avatar opens the writer's page.
 */
public class InteractCommentAdapter extends BaseListAdapter<CommentInfo> {

    /**
     * Also supplies the room info, business id and rights that the operation dialog needs.
     */
    private final SVRoomActivity mActivity;

    public InteractCommentAdapter(SVRoomActivity activity) {
        mActivity = activity;
    }

    /**
     * pos must lie between 0 and the list size, or List.add throws; the whole list then redraws.
     */
    public void addItemByPos(CommentInfo item, int pos) {
        mListItems.add(pos, item);
        notifyDataSetChanged();
    }

    /**
     * Removes every comment with this ID, not only the first, and refreshes even when none
     * matched.
     */
    public void removeItemByComId(long comId) {
        Iterator<CommentInfo> iterator = mListItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().ID == comId) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.lf_adapter_svroom_interact_comment_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.imageViewCommentAvatar);
            holder.name = (TextView) convertView.findViewById(R.id.textViewCommentName);
            holder.time = (TextView) convertView.findViewById(R.id.textViewCommentTime);
            holder.content = (TextView) convertView.findViewById(R.id.textViewCommentContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentInfo item = getItem(position);
        // Loads the avatar with the round options used for anchor icons.
        ImageLoader.getInstance().displayImage(item.furl, holder.avatar, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        holder.name.setText(item.nn);
        holder.time.setText(ReleaseTimeStrategy.getThumbnailRule(item.tt));
        String content = item.getContent();
        // For a reply, the text becomes the fans_wall_replay string, then tnn, ": " and the
        // content.
        if (item.tnn != null && item.tnn.length() > 0) {
            content = mActivity.getString(R.string.fans_wall_replay) + item.tnn + ": " + content;
        }
        holder.content.setText(content);
        // Listeners are set again on every bind, so a recycled row always acts on its current
        // item.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SVRoomUtil.startUserPage(mActivity, item.uID);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMine(item)) {
                    showOperateDialog(item);
                } else {
                    // Type 3, with the writer's id and nickname, marks this as a reply to that
                    // writer.
                    EventBus.getDefault().post(new DynamicDetailCommentEventObj(3, item.uID, item.nn));
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOperateDialog(item);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
        return convertView;
    }

    private static boolean isMine(CommentInfo item) {
        // A comment with a null uID never counts as one's own.
        return item.uID != null && item.uID.equals(UserInfo.getInstance().getUserID());
    }

    private void showOperateDialog(CommentInfo item) {
        // The room owner's id is passed as the anchor id, and the business id is suffixed with
        // "*16".
        String anchorId = String.valueOf(mActivity.getRoomInfo().owner.id);
        new ShowOperateCommantDialog(mActivity, item, anchorId, mActivity.getBusinessId() + "*16")
                .showForDynamicDetail(mActivity.getRight());
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
    }
}

/*
 * Keeps its own list of notification items and binds each one to a row with a check box, picture,
 * title, text, link and time. clearAndAddAll fills the list and scrolls to the last item, and
 * addHistory grows it at the top while keeping the same item in view. The check box methods and
 * afterDelUpdate change the items and then refresh the list. Check state lives on each item, not
 * on the view, so recycled rows show the right state.
 */
package com.youku.laifeng.messagewidget.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.messagesupport.chat.utils.DateUtils;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;
import com.youku.laifeng.messagewidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of one category, oldest first, with check boxes in edit mode. In an item's
 * content, pu is the picture, tt the title, c the text, ht the link's text and hu the link.
 */
public class UserCenterMessageCenterAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ListView mListView;
    private final List<UserMsgContentBean> mData = new ArrayList<UserMsgContentBean>();

    public UserCenterMessageCenterAdapter(Context context, ListView listView) {
        mInflater = LayoutInflater.from(context);
        mListView = listView;
    }

    /**
     * The items are copied into mData, so later changes to the caller's list don't reach the
     * adapter. The selection goes to index getCount() - 1, the newest item.
     */
    public void clearAndAddAll(List<UserMsgContentBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
        mListView.setSelection(getCount() - 1);
    }

    /** Older items go above the shown ones. */
    public void addHistory(List<UserMsgContentBean> data) {
        mData.addAll(0, data);
        notifyDataSetChanged();
        // Selecting index data.size() keeps the item that was first before the insert at the top.
        // For example, after 10 older items are added, the old first item sits at index 10.
        mListView.setSelection(data.size());
    }

    public void showCheckbox() {
        setCheckbox(true, false);
    }

    /**
     * Hiding also unchecks every item, so a later getSelectedAllItem returns an empty array.
     */
    public void hideCheckbox() {
        setCheckbox(false, false);
    }

    public void selectAll() {
        setCheckbox(true, true);
    }

    /**
     * This does the same as showCheckbox: the boxes stay visible and every item is unchecked.
     */
    public void unSelectAll() {
        setCheckbox(true, false);
    }

    private void setCheckbox(boolean show, boolean checked) {
        for (UserMsgContentBean bean : mData) {
            bean.setShowCheckBox(show);
            bean.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    /** The checked items, keyed by id. */
    public LongSparseArray<UserMsgContentBean> getSelectedAllItem() {
        // Items that share an id collapse to one entry, the last checked one in list order,
        // because put replaces the earlier value.
        LongSparseArray<UserMsgContentBean> selected = new LongSparseArray<UserMsgContentBean>();
        for (UserMsgContentBean bean : mData) {
            if (bean.isChecked()) {
                selected.put(bean.id, bean);
            }
        }
        return selected;
    }

    /** Drops the items whose ids are the keys of deleted. */
    public void afterDelUpdate(LongSparseArray deleted) {
        // The loop walks from the end, so removing index i doesn't shift the items it hasn't
        // checked yet.
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (deleted.indexOfKey(mData.get(i).id) >= 0) {
                mData.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id; the item's own id isn't used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lf_user_msg_center_item, parent, false);
        }
        final UserMsgContentBean bean = mData.get(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.lf_user_msg_item_checkbox);
        // The listener is cleared first so that setting the checked state of a recycled box
        // doesn't fire the previous row's listener and change another item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(bean.isShowCheckBox() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(bean.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.setChecked(isChecked);
            }
        });
        ImageView icon = (ImageView) convertView.findViewById(R.id.lf_user_msg_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.lf_user_msg_item_title);
        TextView text = (TextView) convertView.findViewById(R.id.lf_user_msg_item_content);
        TextView time = (TextView) convertView.findViewById(R.id.lf_user_msg_item_time);
        TextView link = (TextView) convertView.findViewById(R.id.lf_user_msg_item_link);
        UserMsgContentBean.UserMsgContentBeanContent content = bean.content;
        time.setText(DateUtils.getTimeString(bean.ct));
        // An item without content still shows its time. Its picture load is cancelled and its
        // texts are cleared, so a recycled row shows nothing stale.
        if (content != null) {
            ImageLoader.getInstance().displayImage(content.pu, icon, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
            title.setText(content.tt);
            text.setText(content.c);
            link.setText(content.ht);
            // The link row is hidden when ht is null or empty.
            link.setVisibility(TextUtils.isEmpty(content.ht) ? View.GONE : View.VISIBLE);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(icon);
            icon.setImageDrawable(null);
            title.setText(null);
            text.setText(null);
            link.setText(null);
            link.setVisibility(View.GONE);
        }
        return convertView;
    }
}

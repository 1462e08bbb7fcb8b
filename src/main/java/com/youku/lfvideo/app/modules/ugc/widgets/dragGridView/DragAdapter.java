/*
 * Feeds a grid of image items from a list shared with the caller. Add, exchange, delete, remove
 * and removeAll change the list, refresh the grid and post a change event, and the constructor
 * posts one too. Edit mode shows delete badges on every item whose type is not 1 and starts each
 * one's shake. A type-1 item in the last slot is drawn as an add tile.
 */
package com.youku.lfvideo.app.modules.ugc.widgets.dragGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DragAdapter extends BaseAdapter {

	private static final String TAG = "DragAdapter";
	private Context context;
	/** 是否显示底部的ITEM */
	private boolean isItemShow = false;
	/**
	 * Set by exchange and delete, then used once by getView to mark the item at holdPosition as
	 * selected and enabled, unless setShowDropItem(true) was called.
	 */
	private boolean isChanged = false;
	/** 控制的postion */
	private int holdPosition;

	/**
	 * When false, getView draws the last list item as selected and enabled.
	 */
	boolean isVisible = true; // 根据这个值决定拖动效果
	public List<ChannelItem> channelList; // 数据列表
	/**
	 * -1 means no item is waiting; remove() deletes the item at this index, so calling it while -1
	 * throws IndexOutOfBoundsException.
	 */
	public int remove_position = -1; // 删除动画开始的position
	private ImageView item_delete; // 删除按钮
	private ImageView item_text; // 内容
	private boolean mEditing = false;

	/**
	 * 构造函数
	 */
	public DragAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
		EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Change_Event());
	}

	public int getCount() {
		// Caps the cell count only at exactly 10 entries: 10 gives 9 cells, 8 gives 8, and 11
		// gives 11.
		return (channelList == null) ? 0 : channelList.size() == 10 ? 9 : channelList.size();
	}

	public ChannelItem getItem(int position) {

		try {
			//防止下面这句抛空指针，捕获一下
			if(channelList == null || channelList.size() ==0 || position < 0){
				return null;
			}
			return channelList.get(position);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取View
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call. item_text and item_delete are overwritten each
		// time, so they refer only to the cell built last.
		convertView = LayoutInflater.from(context).inflate(R.layout.lf_dragablegridview, null);
		item_text = (ImageView) convertView.findViewById(R.id.text_item);
		item_delete = (ImageView) convertView.findViewById(R.id.icon_new);
		ChannelItem channel = getItem(position);
		if (channel != null) {
			// Only the last entry with type 1 gets the add icon, looked up by drawable name at
			// runtime.
			if (position == channelList.size() - 1 && channelList.get(position).getType() == 1) {
				String channelname = "lf_ugc_icon_select_add";
				int resId = context.getResources().getIdentifier(channelname, "drawable", context.getPackageName());
				item_text.setImageDrawable(context.getResources().getDrawable(resId));
			} else if(channel.getBitmap() != null){
				item_text.setImageBitmap(channel.getBitmap());
			}

			// The same badge view as item_delete; its tap calls delete with this cell's position.
			ImageView closeimg = (ImageView) convertView.findViewById(R.id.icon_new);
			if (channelList.get(position).getType() == 1) {
				closeimg.setVisibility(View.GONE);
			} else if(mEditing){
				// In edit mode, each non-type-1 item starts shaking and is flagged so that its
				// shake continues.
				channel.shake.doshakeAnimation(convertView);
				channel.shake.mNeedShake = mEditing;
				closeimg.setVisibility(View.VISIBLE);
			} else {
				closeimg.setVisibility(View.GONE);
			}

			if (isChanged && (position == holdPosition) && !isItemShow) {
				item_text.setSelected(true);
				item_text.setEnabled(true);
				// Cleared right away so that only one rebuild applies the highlight.
				isChanged = false;
			}
			if (!isVisible && (position == -1 + channelList.size())) {
				item_text.setSelected(true);
				item_text.setEnabled(true);
			}
			if (remove_position == position) {
			}
			item_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(position);
				}
			});
		}
		return convertView;
	}

	/** 添加频道列表 */
	public void addItem(ChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
		EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Change_Event());
	}

	/** 拖动变更频道排序 */
	public void exchange(int dragPostion, int dropPostion) {
		// Inserting before removing keeps the indexes valid. Moving 1 to 3 in [A,B,C,D,E] adds B
		// at 4, giving [A,B,C,D,B,E], then removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 adds
		// D at 1, then removes index 4, giving [A,D,B,C,E].
		holdPosition = dropPostion;
		ChannelItem startdragItem = getItem(dragPostion);
		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, startdragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, startdragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
		EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Change_Event());
	}

	/** 删除频道列表 */
	public void delete(int deletePos) {
		// Highlights the item just before the one deleted; deleting position 0 sets -1, which
		// matches no cell.
		holdPosition = deletePos - 1;
		getItem(deletePos);
		MyLog.d(TAG, "deletePos="+deletePos);
		channelList.remove(deletePos);
		isChanged = true;
		notifyDataSetChanged();
		EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Change_Event());
	}

	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	/**
	 * Marks an index for a later remove() and only redraws; the list is unchanged until then.
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
		EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Change_Event());
	}
	
	public void removeAll()
	{
		channelList.clear();
		notifyDataSetChanged();
		EventBus.getDefault().post(new UGCPublicEvents.PublicPictureUGC_Change_Event());
	}

	/**
	 * Swaps in the list without redrawing or posting an event; the caller must call
	 * notifyDataSetChanged itself.
	 */
	public void setListDate(List<ChannelItem> list) {
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}


	/**
	 * Rebuilds every cell so that badges and shaking follow the new mode.
	 */
	public void setEditing(boolean isEditing) {
		mEditing = isEditing;
		notifyDataSetChanged();
	}

	public boolean isEditing() {
		return mEditing;
	}

}

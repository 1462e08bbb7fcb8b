/*
 * Backs a grid for editing a post's photos. Each entry is either an add tile (function_type 0) or
 * a photo tile that shows a local file. Both kinds of tile are squares, each a third of the width
 * left after the margins. Callers fill the list with addAndClear or reach it through getmData.
 * Tapping a photo's delete icon removes that entry, may restore the add tile, refreshes the grid
 * and then notifies the registered listener.
 */
package com.youku.laifeng.ugcpub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.pub.image.bean.UgcPubPhotoBean;

import java.util.ArrayList;

public class UgcPubPicEditAdapter extends BaseAdapter {
	private static final int TYPE_ADD = 0;
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_MAX_COUNT = 2;

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<UgcPubPhotoBean> mData = new ArrayList<>();
	private DisplayImageOptions options;
	private int itemWidth;
	private onItemDelListener listener;

	public UgcPubPicEditAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Three columns share the screen width after subtracting two 4dp and two 12dp gaps; for
		// example with a 1080px screen where dip2px(4) is 12 and dip2px(12) is 36, (1080 - 24 -
		// 72) / 3 gives 328px per side.
		itemWidth = (UIUtil.getScreenWidth(mContext) -
				UIUtil.dip2px(4) * 2 - UIUtil.dip2px(12) * 2) / 3;
		options = LFImageLoaderTools.getInstance()
				.getRectOptionUgcPublish();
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any function_type other than 0 is treated as a photo tile.
		return mData.get(position).function_type == 0 ? TYPE_ADD : TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderNormal viewHolderNormal = null;
		ViewHolderAdd viewHolderadd = null;
		final int type = getItemViewType(position);
		UgcPubPhotoBean obj = mData.get(position);
		// New views get a holder stored as their tag; recycled views only come back for the same
		// view type because getViewTypeCount reports two types, so the tag cast below matches.
		if (convertView == null) {
			switch (type) {
				case TYPE_ADD:
					convertView = mInflater.inflate(R.layout.lf_ugc_publish_photo_edit_add_item, parent, false);
					viewHolderadd = new ViewHolderAdd(convertView);
					convertView.setTag(viewHolderadd);
					break;
				case TYPE_NORMAL:
					convertView = mInflater.inflate(R.layout.lf_ugc_publish_photo_edit_normal_item, parent, false);
					viewHolderNormal = new ViewHolderNormal(convertView);
					convertView.setTag(viewHolderNormal);
					break;
			}
		} else {
			switch (type) {
				case TYPE_ADD:
					viewHolderadd = (ViewHolderAdd) convertView.getTag();
					break;
				case TYPE_NORMAL:
					viewHolderNormal = (ViewHolderNormal) convertView.getTag();
					break;
			}
		}
		//设置数据
		switch (type) {
			case TYPE_ADD:

				break;
			case TYPE_NORMAL:
				if (null != obj.localMedia) {
					// The image view's tag remembers the path last loaded into it, so a rebound
					// view showing the same file skips reloading; a different path replaces the
					// tag and starts a new load.
					if (viewHolderNormal.imageView.getTag() == null
							|| !obj.localMedia.getPath().equals(viewHolderNormal.imageView.getTag())) {
						viewHolderNormal.imageView.setTag(obj.localMedia.getPath());
						String iconUrl = obj.localMedia.getPath();
						ImageLoader.getInstance().displayImage("file://" + iconUrl,
								viewHolderNormal.imageView, options);
					}
				}
				// A new listener is bound on every bind so it carries this pass's entry and
				// position.
				viewHolderNormal.imageViewDel.setOnClickListener(new DelOnClickListener(obj,position));
				break;
		}
		return convertView;
	}

	/**
	 * Removes by index, then puts an add tile back at the front when exactly eight entries remain
	 * and none of them is an add tile; for example nine photos with one deleted leave eight and
	 * gain an add tile, giving nine entries again.
	 */
	private void delItem(int position){
		mData.remove(position);
		if (mData.size() == 8 && !existAdd()){
			UgcPubPhotoBean addBean =new UgcPubPhotoBean(0);
			mData.add(0,addBean);
		}
		notifyDataSetChanged();
	}

	private boolean existAdd(){
		boolean ret = false;
		for (int i=0;i<mData.size();i++){
			if (mData.get(i).function_type == 0){
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns the adapter's own list, so changes made through it need notifyDataSetChanged to
	 * reach the grid.
	 */
	public ArrayList<UgcPubPhotoBean> getmData() {
		return mData;
	}

	/**
	 * Replaces all entries with the elements of listObj; the list object itself is not kept.
	 */
	public void addAndClear(ArrayList<UgcPubPhotoBean> listObj) {
		mData.clear();
		mData.addAll(listObj);
		notifyDataSetChanged();
	}

	public void setOnItemDelListener(onItemDelListener listener) {
		this.listener = listener;
	}

	public  interface onItemDelListener {
		public void onItemDel(UgcPubPhotoBean obj, int position);
	}

	private class DelOnClickListener implements View.OnClickListener {
		private UgcPubPhotoBean obj;
		private int position;

		public DelOnClickListener(UgcPubPhotoBean obj, int position) {
			this.obj = obj;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The grid is updated before the listener runs, so the listener sees the list with the
			// entry already removed and gets the index it had at bind time.
			delItem(position);
			if (listener != null) {
				listener.onItemDel(obj, position);
			}
		}
	}

	private final class ViewHolderNormal {
		private FrameLayout rootLayout;
		private ImageView imageView;
		private ImageView imageViewDel;

		public ViewHolderNormal(View v) {
			rootLayout = (FrameLayout) v.findViewById(R.id.lf_ugcwidgets_layout_root);
			imageView = (ImageView) v.findViewById(R.id.lf_ugcwidgets_imageView_photo);
			imageViewDel = (ImageView) v.findViewById(R.id.lf_ugcwidgets_imageView_del);

			// Forces the root to a square of itemWidth, relying on the inflated root carrying
			// AbsListView layout params from the parent grid.
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) rootLayout
					.getLayoutParams();
			lp.height = itemWidth;
			lp.width = itemWidth;
			rootLayout.setLayoutParams(lp);
		}
	}

	private final class ViewHolderAdd {
		private LinearLayout linearLayoutAdd;

		public ViewHolderAdd(View v) {
			linearLayoutAdd = (LinearLayout) v.findViewById(R.id.lf_ugcwidgets_layout_add_photo);

			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) linearLayoutAdd
					.getLayoutParams();
			lp.height = itemWidth;
			lp.width = itemWidth;
			linearLayoutAdd.setLayoutParams(lp);
		}
	}
}

/*
 * Binds a list of category items to rows that show an icon and a label, and opens an item's link
 * when its row is tapped. Each row view is inflated once and then reused through a holder kept in
 * the view's tag. The icon's tag remembers the loaded URL, so the image is only reloaded when it
 * changes. A tap on a row whose item has a non-empty link records an analytics event, then jumps
 * through the app protocol manager, passing along the full category list.
 */
package com.youku.lfvideo.app.modules.lobby.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.modules.lobby.model.CatogoryInfo.CatogoryItem;
import com.youku.lfvideo.core.R;

import java.util.List;

public class CatogoryListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CatogoryItem> mDataList;
    /**
     * Full category list handed to every protocol jump, separate from mDataList, which decides the
     * rows shown.
     */
    private List<CatogoryItem> mAllCatogoryList;
    private int mDataT;

    public CatogoryListAdapter(Context context, List<CatogoryItem> dataList, List<CatogoryItem> allcatogorylist) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mAllCatogoryList = allcatogorylist;
    }

    /**
     * A null data list gives zero rows, so getView is never asked for a position.
     */
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public Object getItem(int position) {
        if (mDataList != null && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MyViewHolder myViewHolder;
        // A fresh row gets a new holder stored in its tag; a recycled row reuses the holder it
        // already carries.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lf_layout_recommend_channel_catogory_item, null);
            myViewHolder = new MyViewHolder();
            myViewHolder.labelContainer = convertView.findViewById(R.id.catogory_container);
            myViewHolder.labelIcon = (ImageView) convertView.findViewById(R.id.imageView_label);
            myViewHolder.labelText = (TextView) convertView.findViewById(R.id.textView_label);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        final CatogoryItem item = mDataList.get(position);
        String tabUrl = item.getTabUrl();
        String label = item.getName();
        // A null or empty URL becomes "", so the equals check below works and an empty URL is
        // tagged and loaded once like any other.
        tabUrl = TextUtils.isEmpty(tabUrl) ? "" : tabUrl;
        // The icon's tag holds the URL it last loaded. A recycled row that already shows this URL
        // skips the reload, which avoids a flicker while scrolling.
        if (myViewHolder.labelIcon.getTag() == null || !tabUrl.equals(myViewHolder.labelIcon.getTag())) {
            myViewHolder.labelIcon.setTag(tabUrl);
            ImageLoader.getInstance().displayImage(tabUrl, myViewHolder.labelIcon, LFImageLoaderTools.getInstance().getClassIficationRoundOption());
        }
        myViewHolder.labelText.setText(label);
        // The listener is replaced on every bind, so it always captures the item now in this row.
        myViewHolder.labelContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String link = null;
                if (item != null) {
                    link = item.getLink();
                }
                // With a null or empty link the tap does nothing.
                if (!TextUtils.isEmpty(link)) {
                	//友盟统计
					MobclickAgent.onEvent(mContext, "");
					AppProtocolManager.jumpActivityByProtocol(mContext, link, 0, mAllCatogoryList);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    static class MyViewHolder {
        View labelContainer;
        ImageView labelIcon;
        TextView labelText;
    }

}

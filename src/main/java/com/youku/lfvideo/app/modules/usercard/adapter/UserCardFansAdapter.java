/*
 * Backs a ranked list that always has five rows, one per top fan, with each row showing a rank
 * number, a nickname and a formatted coin total. getView inflates a row layout only when no
 * recycled view is passed in. It keeps the row's three TextViews in a ViewHolder stored as the
 * view's tag, so a reused row skips the lookups. Ranks that have no fan in the array get
 * placeholder text instead of data.
 */
package com.youku.lfvideo.app.modules.usercard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.PriceFormatUitls;
import com.youku.lfvideo.app.modules.usercard.data.FansInfo;
import com.youku.lfvideo.core.R;

public class UserCardFansAdapter extends BaseAdapter {
    /**
     * The row count is fixed at this value whatever the length of the fans array. The missing
     * ranks are filled by the placeholder branch in getView.
     */
    private static final int DEFAULT_COUNT = 5;

    private Context mContext;
    private FansInfo[] mFansInfos;

    public UserCardFansAdapter(Context context, FansInfo[] fansInfos) {
        mContext = context;
        mFansInfos = fansInfos;
    }

    @Override
    public int getCount() {
        return DEFAULT_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return mFansInfos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a new row must be inflated and wired up. Otherwise the holder
        // saved in the tag already points at that row's TextViews.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lf_layout_user_card_fans_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvFansRank = (TextView) convertView.findViewById(R.id.tv_fans_rank);
            viewHolder.tvFansName = (TextView) convertView.findViewById(R.id.tv_fans_name);
            viewHolder.tvFansCoins = (TextView) convertView.findViewById(R.id.tv_fans_coins);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The rank is one-based, so position 0 shows "1" and position 4 shows "5"; the
        // empty-string concatenation turns the sum into text.
        viewHolder.tvFansRank.setText(position+1+"");
        // With three fans, positions 3 and 4 take this branch and show the placeholder name and
        // dashes.
        if (position >= mFansInfos.length) {
            viewHolder.tvFansName.setText("虚位以待");
            viewHolder.tvFansCoins.setText("--,--,--");
        }else {
            FansInfo fansInfo = mFansInfos[position];
            viewHolder.tvFansName.setText(fansInfo.nickName);
            // The long coin count is turned into a string and passed through the shared price
            // formatter. The result fills the format argument of the user_fans_coins string
            // resource.
            String coins = String.valueOf(fansInfo.coins);
            String coinsFormat = PriceFormatUitls.getFormatPrice(coins);
            viewHolder.tvFansCoins.setText(String.format(mContext.getResources().getString(R.string.user_fans_coins), coinsFormat));
        }

        return convertView;
    }

    private final class ViewHolder {
        TextView tvFansRank;
        TextView tvFansName;
        TextView tvFansCoins;
    }
}

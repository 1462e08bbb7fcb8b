/*
 * Shows how many achievements wait to be claimed, plus a row of their icons. init inflates the
 * layout once and sets up the grid. setAchievementsToBeReceivedNum fills the caption from a format
 * string. setAchievementsToBeReceivedIcon keeps at most the last four achievements, sizes the
 * grid's columns and width to fit them, and installs an adapter. The adapter's cells look up each
 * icon URL by achievement id and load it through the shared image loader, except while the grid is
 * measuring.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.lfvideo.app.modules.livehouse.model.data.MissionConfig;
import com.youku.lfvideo.app.modules.lobby.model.Achievement;
import com.youku.lfvideo.core.R;

import java.util.List;
import java.util.Locale;

public class UnclaimedAchievementsLayout extends RelativeLayout {
    private static final String TAG = UnclaimedAchievementsLayout.class.getName();

    public UnclaimedAchievementsLayout(Context context) {
        this(context, null);
    }

    public UnclaimedAchievementsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnclaimedAchievementsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView mAchievementsToBeReceivedNumTv;
    private NoScrollGridView mWaitReceieveAnchGv;
    private Context mContext;

    private void init(Context context) {
        mContext = context;
        // Attaching the inflated layout to this view lets the findViewById calls below search it.
        LayoutInflater.from(mContext).inflate(R.layout.lf_layout_discovery_unclaimedach_layout, this, true);
        mAchievementsToBeReceivedNumTv = (TextView) findViewById(R.id.achievements_to_be_received_num_tv);
        mWaitReceieveAnchGv = (NoScrollGridView) findViewById(R.id.wait_receieve_anch_gv);
        // A non-clickable grid with a transparent selector shows no press highlight on its cells.
        mWaitReceieveAnchGv.setClickable(false);

        // This 16 dp spacing is repeated in the width formula in setAchievementsToBeReceivedIcon;
        // the two must change together.
        mWaitReceieveAnchGv.setHorizontalSpacing(Utils.DpToPx(16));
        mWaitReceieveAnchGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAchievementsToBeReceivedNum(int unclaimedAchievementsNum) {
        // Locale.CHINA fixes number formatting regardless of the device locale.
        mAchievementsToBeReceivedNumTv.setText(String.format(Locale.CHINA, mContext.getString(R.string.lf_discovery_achievements_to_be_received), unclaimedAchievementsNum));
    }

    public void setAchievementsToBeReceivedIcon(List<Achievement> achievements) {
        // An empty list gives 0 columns and a grid width of 0 + (-1)*16 + 2*8 = 0 dp.
        int rawListSize = achievements.size();

        MyAdapter myAdapter;
        int numColumn;

        // 最多显示最后4个
        if (rawListSize > 4) {
            // Keeps the last four entries; for example, 6 items keep indexes 2 to 5. subList is a
            // view backed by the caller's list, so later changes to that list show through the
            // adapter.
            final MyAdapter ada = new MyAdapter(achievements.subList(rawListSize - 4, rawListSize), mContext);
            myAdapter = ada;
            numColumn = 4;
        } else {
            final MyAdapter ada = new MyAdapter(achievements, mContext);
            myAdapter = ada;
            numColumn = rawListSize;
        }

        mWaitReceieveAnchGv.setNumColumns(numColumn);

        LayoutParams gridParams = (LayoutParams) mWaitReceieveAnchGv.getLayoutParams();
        // Width is 30 dp per icon, plus 16 dp between neighbouring icons, plus 8 dp padding on
        // each side. For example, 4 columns give 120 + 48 + 16 = 184 dp, matching the padding set
        // on the next lines.
        gridParams.width = Utils.DpToPx(30) * numColumn + (numColumn - 1) * Utils.DpToPx(16) + Utils.DpToPx(8) * 2;

        mWaitReceieveAnchGv.setLayoutParams(gridParams);
        mWaitReceieveAnchGv.setPadding(Utils.DpToPx(8), 0, Utils.DpToPx(8), 0);

        mWaitReceieveAnchGv.setAdapter(myAdapter);
    }

    class MyAdapter extends BaseAdapter {
        private List<Achievement> list;
        LayoutInflater mLayoutInflater;

        public MyAdapter(List<Achievement> list, Context context) {
            this.list = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder imageViewHolder;
            if (convertView == null) {
                imageViewHolder = new ImageViewHolder();
                // Inflated without a parent, so the item's own layout params are replaced
                // explicitly below.
                convertView = mLayoutInflater.inflate(R.layout.lf_unclaimed_ach_gridview_item, null);
                imageViewHolder.imageView = (ImageView) convertView.findViewById(R.id.unclaimed_iv);
                // Fixed 30 dp cells match the per-icon width used when sizing the grid.
                AbsListView.LayoutParams ivParams = new AbsListView.LayoutParams(Utils.DpToPx(30), Utils.DpToPx(30));
                imageViewHolder.imageView.setLayoutParams(ivParams);
                convertView.setTag(imageViewHolder);
            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }
            // GridView测量期间不加载图片
            if (!mWaitReceieveAnchGv.isOnMeasure()) {
                Achievement ach = (Achievement) getItem(position);
                // The icon URL comes from the mission configuration, keyed by achievement id, not
                // from the achievement object itself.
                String achIconUrl = MissionConfig.getInstance().getAchievementIconById(ach.achId);
                ImageLoader.getInstance().displayImage(achIconUrl, imageViewHolder.imageView, LFImageLoaderTools.getInstance().getMedalOption());
            }
            return convertView;
        }

        class ImageViewHolder {
            ImageView imageView;
        }
    }
}

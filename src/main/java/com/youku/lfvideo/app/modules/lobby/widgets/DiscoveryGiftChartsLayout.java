/*
 * Builds a horizontally scrolling row of gift items from a list of weekly gift chart entries. Each
 * entry's id is resolved through the Gifts singleton to an icon URL and a name, and the icon is
 * loaded with ImageLoader. A tap opens WeekStartDetailActivity with that name, URL and id.
 * generateViewLayout rebuilds the whole row each time it is called.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.lfvideo.app.modules.lobby.activity.WeekStartDetailActivity;
import com.youku.lfvideo.app.modules.lobby.model.WeekGiftCharts;
import com.youku.lfvideo.core.R;

import java.util.List;

public class DiscoveryGiftChartsLayout extends HorizontalScrollView {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public DiscoveryGiftChartsLayout(Context context) {
        this(context, null);
    }

    public DiscoveryGiftChartsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryGiftChartsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Fill viewport stretches the single child to at least the scroll view's width when the
        // row is narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void generateViewLayout(List<WeekGiftCharts> weekGiftChas) {
        // A HorizontalScrollView accepts only one direct child, so the previous row is removed
        // before the new one is added.
        removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(layoutParams);
        // The container's 11dp side padding spaces the outer edges, and the item padding below
        // supplies only the inner gaps.
        linearLayout.setPadding(Utils.DpToPx(11f), 0, Utils.DpToPx(11f), 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        int len = weekGiftChas.size();
        for (int i = 0; i < len; i++) {
            LinearLayout.LayoutParams childItemParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            View childView = mLayoutInflater.inflate(R.layout.lf_discovery_gift_item, null);

            // The first item pads only its right side and the last only its left, so adjacent
            // items sit 22dp apart and the edges keep the container's 11dp. With a single item
            // only the first branch applies.
            if (i == 0) {
                childView.setPadding(0, 0, Utils.DpToPx(11f), 0);
            } else if (i == len - 1) {
                childView.setPadding(Utils.DpToPx(11f), 0, 0, 0);
            } else {
                childView.setPadding(Utils.DpToPx(11f), 0, Utils.DpToPx(11f), 0);
            }

            ImageView giftIv = (ImageView) childView.findViewById(R.id.gift_iv);
            TextView giftNameTv = (TextView) childView.findViewById(R.id.gift_name_tv);

            // Values are captured as finals for the click listener, so each item keeps its own
            // gift.
            final String giftId = weekGiftChas.get(i).id;
            Gifts.BeanGift beanGift = Gifts.getInstance().getGiftById(giftId);
            final String giftUrl = beanGift.getmIcon();
            final String giftName = beanGift.getName();

            ImageLoader.getInstance().displayImage(giftUrl, giftIv, LFImageLoaderTools.getInstance().getPackageRoundOption());
            

            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeekStartDetailActivity.launch(mContext, giftName, giftUrl, giftId);
                }
            });

            giftNameTv.setText(giftName);

            childView.setLayoutParams(childItemParam);
            linearLayout.addView(childView);
        }

        addView(linearLayout);
    }
}

/*
 * Wraps a ConvenientBanner that pages through ad entries, and each page holder is created as a
 * LocalImageHolderView carrying the source value set by setFrom. setData installs the pages and
 * chooses between looping with indicator dots and auto-scroll for several entries, or a static
 * page for one. startAutoScroll and stopAutoScroll let the host pause and resume turning.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.lfvideo.app.modules.lobby.model.DiscoveryADData;
import com.youku.lfvideo.app.widgets.convenientbanner.ConvenientBanner;
import com.youku.lfvideo.app.widgets.convenientbanner.holder.CBViewHolderCreator;
import com.youku.lfvideo.core.R;

import java.util.List;

public class BannerImageLayout extends FrameLayout {

    private Context mContext;
    private View mView;
    private ConvenientBanner mConvenientBanner;
    private List<DiscoveryADData> mDiscoveryADDataList;

    /**
     * Source value passed to each LocalImageHolderView, one of the FROM_ constants below. It is
     * read when a holder is created, so setFrom belongs before setData.
     */
    private int mFrom;
    public final static int FROM_DISCOVER_RECOMMAND = 1;
    public final static int FROM_DISCOVER_PEOPLE_LIVE = 2;
    public final static int FROM_DISCOVER_ANCHOR = 3;

    public BannerImageLayout(Context context) {
        this(context, null);
    }

    public BannerImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.lf_layout_broadcast_recommend_cover_item, this, true);
        mConvenientBanner = (ConvenientBanner) mView.findViewById(R.id.convenientBanner);
    }

    public void setData(final List<DiscoveryADData> discoveryADDataList) {
        // The banner is looked up again from the inflated view before each data set is applied.
        mConvenientBanner = null;
        mConvenientBanner = (ConvenientBanner) mView.findViewById(R.id.convenientBanner);

        this.mDiscoveryADDataList = discoveryADDataList;

        mConvenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView(mFrom);
            }
        }, mDiscoveryADDataList);
        // Two or more entries enable looping, the indicator dots and auto-scroll; one or zero
        // entries give a static page with no dots and no turning started.
        if (discoveryADDataList.size() > 1) {
            mConvenientBanner.setPageIndicator(new int[] { R.drawable.lf_indicator_for_banner_default,
                    R.drawable.lf_indicator_for_banner_focused })
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            mConvenientBanner.setCanLoop(true);
            mConvenientBanner.setPointViewVisible(true);
            startAutoScroll();
        } else {
            mConvenientBanner.setCanLoop(false);
            mConvenientBanner.setPointViewVisible(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void startAutoScroll() {
        // The isTurning guard keeps repeated calls from restarting the turning; 5000 is the
        // interval handed to the banner.
        if (!mConvenientBanner.isTurning()) {
            mConvenientBanner.startTurning(5000);
        }
    }

    public void stopAutoScroll() {
        mConvenientBanner.stopTurning();
    }
}

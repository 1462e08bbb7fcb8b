/*
 * Shows a ConvenientBanner of recommended ads beside a separate area with the current ad's small
 * image, room name and description, plus a row of indicator dots it builds itself. setData fills
 * the area from the first entry, creates one dot per entry and installs the pages with this view
 * as the page-change listener. onPageSelected then refreshes the area and the dots from the
 * selected position, so mList and mPointViews must stay in step with the pages. Auto-scroll starts
 * only when there is more than one entry.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.livehouse.util.NetworkImageView;
import com.youku.lfvideo.app.modules.lobby.model.DiscoveryADData;
import com.youku.lfvideo.app.widgets.convenientbanner.ConvenientBanner;
import com.youku.lfvideo.app.widgets.convenientbanner.holder.CBViewHolderCreator;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRecommandADImageLayout extends FrameLayout implements ViewPager.OnPageChangeListener{

    private Context mContext;
    private View mView;
    private ConvenientBanner mConvenientBanner;
    private LinearLayout mDotsLayout;
    /**
     * Holds one dot per entry in mList, indexed by page position, and is rebuilt on every setData.
     */
    private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
    private List<DiscoveryADData> mList;
    
    private TextView mTextAdTttle;
    private TextView mTextSummary;
    private NetworkImageView mImageViewFaceAd;
    

    public DiscoveryRecommandADImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DiscoveryRecommandADImageLayout(Context context) {
        this(context, null);
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.lf_item_discovery_recommand_ad, this, true);
        mConvenientBanner = (ConvenientBanner) mView.findViewById(R.id.convenientBanner);
        mDotsLayout = (LinearLayout) mView.findViewById(R.id.dots_layout_id);
        
        mTextAdTttle = (TextView) mView.findViewById(R.id.textAdTttle);
        mTextSummary = (TextView) mView.findViewById(R.id.textSummary);
        
        mImageViewFaceAd = (NetworkImageView) mView.findViewById(R.id.imageViewAd);
        
    }

    public void setData(final List<DiscoveryADData> list) {
        	mConvenientBanner = null;
        	mConvenientBanner = (ConvenientBanner) mView.findViewById(R.id.convenientBanner);
        	
            // Dots from a previous data set are cleared so their indices line up with the new
            // list.
            mPointViews.clear();
        	mList = list;
        	
        	// The detail area starts on the first entry, matching the first dot being focused.
        	DiscoveryADData data = mList.get(0);
        	ImageLoader.getInstance().displayImage(data.adImgUrlSmall, mImageViewFaceAd, LFImageLoaderTools.getInstance().getRectOption());
        	mTextAdTttle.setText(data.roomName);
        	mTextSummary.setText(data.roomDesc);
            
            // A single entry hides the dots. Otherwise the dots are recreated in the layout with
            // only the first one focused.
            if(list != null && list.size() <= 1) {
            	mDotsLayout.setVisibility(View.GONE);
            } else {
            	mDotsLayout.setVisibility(View.VISIBLE);
            	mDotsLayout.removeAllViews();
            	 for (int i = 0; i < list.size(); i++) {  
                  	ImageView pointView = new ImageView(getContext());  
                  	// This padding is in raw pixels, 5 on each side.
                  	pointView.setPadding(5, 0, 5, 0);
                  	if (i == 0) {
                  		//默认选中第一张图片  
                  		pointView.setImageResource(R.drawable.lf_ic_page_indicator_focused);
                  	} else {
                  		pointView.setImageResource(R.drawable.lf_ic_page_indicator);
                  	}
                  	mPointViews.add(pointView);  
                  	mDotsLayout.addView(pointView);
            	 }
            }
        	

            // Every page holder gets FROM_DISCOVER_RECOMMAND as its source, and page changes come
            // back to onPageSelected.
            mConvenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView(BannerImageLayout.FROM_DISCOVER_RECOMMAND);
                            }
                        }, mList).setOnPageChangeListener(this);



            // Looping is on only for two or more entries.
            if (mList.size() <= 1) {
                mConvenientBanner.setCanLoop(false);
            } else {
                mConvenientBanner.setCanLoop(true);
            }
            startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void startAutoScroll() {
        // Turning starts only if it is not already running and there are at least two entries, so
        // a single ad stays still. 5000 is the interval handed to the banner.
        if (!mConvenientBanner.isTurning() && mList != null && mList.size() > 1) {
            MyLog.d("zc", "startAutoScroll");
            mConvenientBanner.startTurning(5000);
        }
    }

    public void stopAutoScroll() {
        MyLog.d("zc", "stopAutoScroll");
        mConvenientBanner.stopTurning();
    }

	@Override
	public void onPageScrollStateChanged(int state) {	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position indexes mList and mPointViews directly. Example: with three entries and
		// position 2, the third ad's image and text are shown, dot 2 is focused and dots 0 and 1
		// go back to normal.
		DiscoveryADData data = mList.get(position);
		// Here the image is refreshed through NetworkImageView.setImageUrl, while setData loads
		// the first image through ImageLoader.
		mImageViewFaceAd = (NetworkImageView) mView.findViewById(R.id.imageViewAd);
		mImageViewFaceAd.setImageUrl(data.adImgUrlSmall);
    	mTextAdTttle.setText(data.roomName);
    	mTextSummary.setText(data.roomDesc);
		for (int i = 0, size = mPointViews.size(); i < size; i++) {  
			mPointViews.get(position).setImageResource(R.drawable.lf_ic_page_indicator_focused);
			if (position != i) {  
				mPointViews.get(i).setImageResource(R.drawable.lf_ic_page_indicator);
			}
		}		
	}
  
}

/*
 * A vertical strip of square banners. setData clears the strip and adds one image per AdModel,
 * sized by lf_room_ad_size. A tap reports the click through the IAdBannerView service and then
 * posts AppProtocolEvent with the banner's link, which a subscriber opens.
 */
package com.youku.laifeng.lib.roomwidgets.showlive.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.lib.diff.service.liveroomcommonwidget.IAdBannerView;
import com.youku.laifeng.lib.roomwidgets.R;
import com.youku.laifeng.lib.roomwidgets.showlive.ad.model.AdModel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The anchor's activities, one picture each; a tap opens the activity's link.
 */
public class AdBannerView extends LinearLayout {

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<AdModel> list, String anchorId) {
        // Clearing first lets setData be called again without doubling the banners. An empty list
        // leaves the strip empty, and a null list throws at the for-each.
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.lf_room_ad_size);
        // Final so that each click listener keeps its own AdModel.
        for (final AdModel ad : list) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder background stays behind the picture and shows while the image loads.
            image.setBackgroundResource(R.drawable.lf_room_ad_placeholder);
            image.setContentDescription(ad.title);
            // The load is asynchronous; the view is added before the picture arrives.
            ImageLoader.getInstance().displayImage(ad.imgUrl, image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is counted through the service before the link is posted.
                    GarbetoService.getService(IAdBannerView.class).OnEvent_ROOM_ANCHOR_ACTIVITY_CLICK(getContext());
                    EventBus.getDefault().post(new AppEvents.AppProtocolEvent(getContext(), ad.link));
                }
            });
            // Each banner is size by size pixels, stacked top to bottom.
            addView(image, new LayoutParams(size, size));
        }
    }
}

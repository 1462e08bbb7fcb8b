/*
 * Supplies one page of an ad banner carousel. createView builds a stretched ImageView with a click
 * handler, and UpdateUI binds an ad record to it and loads the record's big image. The click
 * handler reads the record last bound by UpdateUI, so a click before any binding does nothing. A
 * click opens the ad link through the app protocol jumper with type 10. It then records statistics
 * according to the origin code given at construction, and for links to a room with a positive
 * numeric id it also adds one to a page-view counter for that origin.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.NumberUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.modules.lobby.model.DiscoveryADData;
import com.youku.lfvideo.app.widgets.convenientbanner.holder.Holder;

public class LocalImageHolderView implements Holder<DiscoveryADData> {

    private ImageView mImageView;
    private DiscoveryADData mData;

    /**
     * Origin code, compared against BannerImageLayout constants to choose which click statistics
     * are recorded.
     */
    private int mFrom;

    public LocalImageHolderView(int from) {
        mFrom = from;
    }

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我这里用代码创建，不一定是Image，任何控件都可以进行翻页
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from jumping or tracking is printed and swallowed, so a bad link
                // or missing context never breaks the click.
                try {
                    if (mData != null) {
                        MyLog.d("CBLoopViewPager", "mFrom = " + mFrom);

                        //广告默认10跳转类型，别的类型可以少量加入
                        AppProtocolManager.jumpActivityByProtocol(mImageView.getContext(), mData.adLinkUrl, 10);

                        //记录点击事件
                        if (mFrom == BannerImageLayout.FROM_DISCOVER_PEOPLE_LIVE) {
                            if (isRoomProtocol(mData.adLinkUrl)) {//点击跳转房间协议统计
                                MyLog.i("adhoc_sdk", "手机直播列表页进入直播间pv ---> mobilelive_pv --");
                                AdhocTracker.incrementStat(mImageView.getContext(), "mobilelive_pv", 1);
                            }
                            MobclickAgent.onEvent(mImageView.getContext(), "");
                        } else if (mFrom == BannerImageLayout.FROM_DISCOVER_ANCHOR) {
                            if (isRoomProtocol(mData.adLinkUrl)) {//点击跳转房间协议统计
                                MyLog.i("adhoc_sdk", "pc直播列表页进入直播间pv ---> pclive_pv --");
                                AdhocTracker.incrementStat(mImageView.getContext(), "pclive_pv", 1);
                            }
                            LFStatistics.onEvent("home_PC_ad_click");
                        } else if (mFrom == BannerImageLayout.FROM_DISCOVER_RECOMMAND) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return mImageView;
    }


    /**
     * Returns true only when the link contains one of the two room jump protocol markers and its
     * last path segment is a positive integer. For example, a matching link ending in "/123" gives
     * true, while one ending in "/0" or "/abc" gives false. A null link throws, which the click
     * handler's catch absorbs.
     */
    private boolean isRoomProtocol( String link ) {
        boolean flag = false;
        if (link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER) || link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER)) {
            Uri uri = Uri.parse(link);
            String mLint = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(mLint) && NumberUtil.isInteger(mLint)) {
                int mRoomId = Integer.valueOf(mLint);
                if (mRoomId > 0) {
                    flag = true;
                }
            }

        }
        return flag;
    }

    @Override
    public void UpdateUI( Context context, int position, DiscoveryADData data ) {
        // Kept for the click handler. The carousel rebinds the same view as pages change, so a
        // click acts on the most recently bound ad.
        mData = data;
        ImageLoader.getInstance().displayImage(data.adImgUrlBig, mImageView, LFImageLoaderTools.getInstance().getRectOption());
    }
}

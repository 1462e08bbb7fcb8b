/*
 * Adapts a discovery feed with two row kinds: ad rows, and rows showing two anchors side by side.
 * The tag passed in sets which screen is served. The recommend tag shows the recommend ad layout,
 * and other tags show a banner sized from the screen width. The tag also sets the banner's source
 * value and which counters and events fire on anchor clicks. getItemViewType maps each item's
 * mDataType to a view type, and getView inflates or reuses a view per type, then binds it directly
 * or through initAnchorView. The ad layout last inflated or reused stays in a field so the start
 * and stop auto-scroll methods can reach it.
 */
package com.youku.lfvideo.app.modules.lobby.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugc.widget.keepScaleImageView;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.application.manager.LFStatistics;
import com.youku.lfvideo.app.modules.livehouse.util.NetworkImageView;
import com.youku.lfvideo.app.modules.lobby.model.DiscoveryADData;
import com.youku.lfvideo.app.modules.lobby.model.DiscoveryAnchorData;
import com.youku.lfvideo.app.modules.lobby.model.DiscoveryAnchorItemData;
import com.youku.lfvideo.app.modules.lobby.model.LobbyDiscoveryBaseData;
import com.youku.lfvideo.app.modules.lobby.widgets.BannerImageLayout;
import com.youku.lfvideo.app.modules.lobby.widgets.DiscoveryRecommandADImageLayout;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryCommonAdapter extends BaseListAdapter<LobbyDiscoveryBaseData> {

    private Context mContext;
    private LayoutInflater mInflater;//布局填充器
    /**
     * Reassigned in getView on every ad row, so these point at the most recently bound ad layout;
     * they stay null until an ad row is shown.
     */
    private BannerImageLayout mBannerImageLayout;
    private DiscoveryRecommandADImageLayout mDiscoveryRecommandADImageLayout;

    /**
     * Shared holder field, overwritten on each anchor row before it is used in the same getView
     * call.
     */
    private TwoViewHolder mTwoViewHolder;

    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader;
    /**
     * Must equal the number of distinct values getItemViewType can return (0 and 1).
     */
    private final static int TYPE_MAX_COUNT = 2;//这里有两种ViewHolder，所以count是2

    private final static int ITEM_LEFT = 0;
    private final static int ITEM_RIGHT = 1;

    /**
     * View types must lie in 0 to getViewTypeCount()-1 for list recycling, so these stay 0 and 1.
     */
    private static final int AD_ITEM_TYPE = 0;
    private static final int ANCHOR_ITEM_TYPE = 1;

    /**
     * Screen tags accepted by the constructor; mTag is compared against them in getView and in the
     * click handler.
     */
    public static final int TAG_RECOMMAND = 3;
    public static final int TAG_PEOPLE_LIVE = 5;
    public static final int TAG_ZY = 4;
    public static final int TAG_NEW_LIVE = 7;
    public static final int TAG_ANCHOR = 6;

    private int mTag;


    public DiscoveryCommonAdapter(Context context, int tag) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        mDisplayImageOptions = LFImageLoaderTools.getInstance().getRectOptionFadeIn();
        mTag = tag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case AD_ITEM_TYPE:
                    convertView = mInflater.inflate(R.layout.lf_layout_live_home_page_viewpager, parent, false);
                    mDiscoveryRecommandADImageLayout = (DiscoveryRecommandADImageLayout) convertView.findViewById(R.id.adRootId);
                    mBannerImageLayout = (BannerImageLayout) convertView.findViewById(R.id.root_id);
                    // The inflated layout holds both ad widgets. Only the one matching the tag is
                    // shown, and that one is stored as the view's tag.
                    if(mTag == TAG_RECOMMAND){
                        UIUtil.setGone(true,mBannerImageLayout);
                        UIUtil.setGone(false,mDiscoveryRecommandADImageLayout);
                        convertView.setTag(mDiscoveryRecommandADImageLayout);
                    }else {
                        UIUtil.setGone(false,mBannerImageLayout);
                        UIUtil.setGone(true,mDiscoveryRecommandADImageLayout);
                        FrameLayout.LayoutParams imageParams=(FrameLayout.LayoutParams)mBannerImageLayout.getLayoutParams();
                        // The banner height is 0.336 of the screen width, cast to int; for
                        // example, 1080 px wide gives 362.88, stored as 362 px.
                        imageParams.height=(int)(UIUtil.getScreenWidth(mContext)*0.336);
                        mBannerImageLayout.setLayoutParams(imageParams);
                        convertView.setTag(mBannerImageLayout);
                    }
                    break;
                case ANCHOR_ITEM_TYPE:
                    convertView = mInflater.inflate(R.layout.lf_adapter_item_discovery_common, parent, false);
                    mTwoViewHolder = new TwoViewHolder(convertView);
                    convertView.setTag(mTwoViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case AD_ITEM_TYPE:
                    // mTag never changes, so the tag's type always matches what was stored when
                    // this view was inflated.
                    if(mTag == TAG_RECOMMAND){
                        mDiscoveryRecommandADImageLayout = (DiscoveryRecommandADImageLayout) convertView.getTag();
                    }else {
                        mBannerImageLayout = (BannerImageLayout) convertView.getTag();
                    }
                    break;
                case ANCHOR_ITEM_TYPE:
                    mTwoViewHolder = (TwoViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case AD_ITEM_TYPE:
                // The list must be non-null. When it is empty, setData is skipped and the reused
                // layout keeps what it showed before.
                List<DiscoveryADData> list = getItem(position).mDiscoveryADDataList;
                if(mTag == TAG_RECOMMAND){
                    if (list.size() > 0) {
                        mDiscoveryRecommandADImageLayout.setData(list);
                    }
                }else {
                    // Only these two tags set a from value; other tags leave the banner's value as
                    // it was.
                    if(mTag == TAG_PEOPLE_LIVE){
                        mBannerImageLayout.setFrom(2);
                    }else if(mTag == TAG_ANCHOR){
                        mBannerImageLayout.setFrom(3);
                    }
                    if (list.size() > 0) {
                        mBannerImageLayout.setData(list);
                    }
                }
                break;
            case ANCHOR_ITEM_TYPE:
                // Each half is bound on its own; a null half is hidden by initAnchorView.
                DiscoveryAnchorItemData itemData = getItem(position).mDiscoveryAnchorItemData;
                DiscoveryAnchorData mLeftData = itemData.mLeftData;
                DiscoveryAnchorData mRightData = itemData.mRightData;
                initAnchorView(mLeftData, mTwoViewHolder.mLeftAnchorInfoViewHolder, mTwoViewHolder.mLeft, position, ITEM_LEFT);
                initAnchorView(mRightData, mTwoViewHolder.mRightAnchorInfoViewHolder, mTwoViewHolder.mRight, position, ITEM_RIGHT);
                break;
        }

        return convertView;
    }

    /**
     * Fills one anchor card from data, or hides the card when data is null. The card's click
     * listener is rebuilt on each call around the current data.
     */
    private void initAnchorView(final DiscoveryAnchorData data, AnchorInfoViewHolder anchorInfoViewHolder, LinearLayout anchorInfoViewParent, int position, int leftOrRight) {
        if (data == null) {
            // INVISIBLE rather than GONE keeps the card's space in the row.
            anchorInfoViewParent.setVisibility(View.INVISIBLE);
        } else {
            anchorInfoViewParent.setVisibility(View.VISIBLE);
            anchorInfoViewHolder.mTextAnchorName.setText(data.nickName);
            //观众数
            String viewerStr = "";
            String viewerString = mContext.getResources().getString(R.string.lf_online_viewer);
            // The viewer text is added only for a positive count, preceded by two spaces; zero or
            // negative shows the location alone.
            if(data.onlineUsers > 0){
                viewerStr += "  " + String.format(viewerString, data.onlineUsers);
            }

            String location = data.location;
            // Locations longer than 5 characters are cut to their first 5 plus "...", so "ABCDEFG"
            // shows as "ABCDE...". A null location would throw here.
            if(location.length()> 5){
                location = location.substring(0,5) + "...";
            }
            anchorInfoViewHolder.mAnchorSummary.setText(location +viewerStr);

            String bigImageUrl = data.faceUrlBig;
            // The cover URL is kept as the cover view's tag. Images are reloaded only when the
            // view has no tag yet or the URL is null or differs from it. The click listener is
            // set on every bind, so it always follows the current anchor.
            if (anchorInfoViewHolder.mImageviewAnchorCover.getTag() == null || bigImageUrl == null || !(bigImageUrl.equals(anchorInfoViewHolder.mImageviewAnchorCover.getTag()))) {
                anchorInfoViewHolder.mImageviewAnchorCover.setTag(bigImageUrl);
                // The small avatar is reloaded only together with the cover, under the same tag
                // check.
                anchorInfoViewHolder.mImageViewAnchor.setImageUrl(data.faceUrlSmall);
                mImageLoader.displayImage(data.faceUrlBig, anchorInfoViewHolder.mImageviewAnchorCover, mDisplayImageOptions);
            }
                anchorInfoViewParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a link nothing happens: no counters, no jump, no click log.
                        if (!TextUtils.isEmpty(data.link)) {
                            //进入直播间的次数 adhoc 统计上报
                        	if (mTag == TAG_ANCHOR) {
								MyLog.i("adhoc_sdk", "pc直播列表页进入直播间pv ---> pclive_pv --");
								AdhocTracker.incrementStat(mContext, "pclive_pv", 1);
							}
                            if (mTag == TAG_RECOMMAND){
                                MyLog.i("adhoc_sdk", "推荐页进入直播间pv ---> commendlive_pv --");
                                AdhocTracker.incrementStat(mContext, "commendlive_pv", 1);
                            }

                            if (mTag == TAG_NEW_LIVE){
                                MyLog.i("adhoc_sdk", "最新页进入直播间pv ---> newlive_pv --");
                                AdhocTracker.incrementStat(mContext, "newlive_pv", 1);
                            }

                            // Video parameters are added only when url_list is non-empty, is not
                            // "[]", and definition is non-zero; otherwise the plain link is
                            // opened.
                            if(!TextUtils.isEmpty(data.url_list) && !data.url_list.equals("[]") && data.definition != 0){
                                String linkStr = "?";
                                // Uses "&" when the link already has a query, for example
                                // "room?id=1", and "?" otherwise.
                                if(data.link.contains("?")){
                                    linkStr = "&";
                                }
                                // Ampersands in the list become "$" so they do not split the query
                                // string; "\\$" is the regex-escaped literal dollar.
                                String videoList = data.url_list.replaceAll("&","\\$");
                                String jumpUrl = data.link + linkStr + GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST + "=" + videoList + "&"
                                        + GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION + "=" + data.definition;
                                AppProtocolManager.jumpActivityByProtocol(mContext, jumpUrl, 8);
                            }else {
                                AppProtocolManager.jumpActivityByProtocol(mContext, data.link, 8);
                            }

                            // On the recommend screen only, a GET is sent to the item's click-log
                            // URL after the jump.
                            if (mTag == TAG_RECOMMAND && !TextUtils.isEmpty(data.recClickLogUrl)) {
                                LFHttpClient.getInstance().get(null, data.recClickLogUrl, null, null);
                            }
                            if (mTag == TAG_NEW_LIVE) {
                                LFStatistics.onEvent("home_tab_first_new_tab_cover_click");
                            }else if(mTag == TAG_ANCHOR){
                                LFStatistics.onEvent("home_PC_live_cover_click");
                            }
                        }
                    }
                });
        }
    }

    /**
     * 从原来的里面清除广告，只保留主播信息
     *
     * @return new list
     */
    private ArrayList<DiscoveryAnchorData> getRecommendTabListData() {
        // Reads each item's mDiscoveryAnchorData, not the paired mDiscoveryAnchorItemData that
        // getView binds, and skips items without it.
        List<LobbyDiscoveryBaseData> listBaseData = getItemList();
        ArrayList<DiscoveryAnchorData> listAnchorData = new ArrayList<DiscoveryAnchorData>();

        for (LobbyDiscoveryBaseData data : listBaseData) {
            if (data.mDiscoveryAnchorData!=null) {
                listAnchorData.add(data.mDiscoveryAnchorData);
            }
        }
        return listAnchorData;
    }

    /*
         * 从原来的里面清除广告，只保留主播信息
         *
         * @return new list
         */
    private ArrayList<DiscoveryAnchorData> getTabListData() {
        // Flattens pairs into left, right order. The left entry is added as is, and the right only
        // when present, so three pairs with the last one single give five entries. Ad items add
        // nothing.
        List<LobbyDiscoveryBaseData> listBaseData = getItemList();
        ArrayList<DiscoveryAnchorData> listAnchorData = new ArrayList<DiscoveryAnchorData>();
        for (LobbyDiscoveryBaseData data : listBaseData) {
            DiscoveryAnchorItemData itemData = data.mDiscoveryAnchorItemData;
            if (itemData != null) {
                listAnchorData.add(itemData.mLeftData);
                if (itemData.mRightData != null) {
                    listAnchorData.add(itemData.mRightData);
                }
            }
        }
        return listAnchorData;
    }

    /**
     * 该方法返回有几个类型的布局
     **/
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * 这个方法的返回必须从0开始
     **/
    @Override
    public int getItemViewType(int position) {
        // Any mDataType other than 0 or 1 falls through to the ad type, since result starts at 0.
        int dataType = getItem(position).mDataType;
        int result = 0;
        switch (dataType) {
            case 0:
                result = AD_ITEM_TYPE;
                break;
            case 1:
                result = ANCHOR_ITEM_TYPE;
                break;
        }
        return result;

    }

    /**
     * Views of one anchor card. They are looked up inside the card's own subtree, so the left and
     * right cards resolve separate views with the same ids.
     */
    static class AnchorInfoViewHolder {
        keepScaleImageView mImageviewAnchorCover;
        NetworkImageView mImageViewAnchor;
        TextView mTextAnchorName;
        TextView mAnchorSummary;

        public AnchorInfoViewHolder(View view) {
            mImageviewAnchorCover = (keepScaleImageView) view.findViewById(R.id.imageviewAnchorCover);
            mImageViewAnchor = (NetworkImageView) view.findViewById(R.id.imageViewAnchor);
            mTextAnchorName = (TextView) view.findViewById(R.id.textAnchorName);
            mAnchorSummary = (TextView) view.findViewById(R.id.anchorSummary);
        }
    }

    static class TwoViewHolder {
        LinearLayout mLeft;
        AnchorInfoViewHolder mLeftAnchorInfoViewHolder;

        LinearLayout mRight;
        AnchorInfoViewHolder mRightAnchorInfoViewHolder;

        public TwoViewHolder(View view) {
            mLeft = (LinearLayout) view.findViewById(R.id.discovery_item_2_left);
            mRight = (LinearLayout) view
                    .findViewById(R.id.discovery_item_2_right);

            // Each half's holder is built from its own LinearLayout so the same ids inside it
            // resolve to that half's views.
            mLeftAnchorInfoViewHolder = new AnchorInfoViewHolder(mLeft);
            mRightAnchorInfoViewHolder = new AnchorInfoViewHolder(mRight);
        }
    }

    /**
     * Acts only on the ad layouts last bound, and does nothing before any ad row is shown.
     */
    public void stopAdViewPagerAutoScroll() {
        if(mBannerImageLayout != null){
            mBannerImageLayout.stopAutoScroll();
        }
        if(mDiscoveryRecommandADImageLayout != null){
            mDiscoveryRecommandADImageLayout.stopAutoScroll();
        }
    }

    /**
     * Counterpart of stopAdViewPagerAutoScroll, with the same reach.
     */
    public void startAdViewPagerAutoScroll(){
        if(mBannerImageLayout != null){
            mBannerImageLayout.startAutoScroll();
        }

        if(mDiscoveryRecommandADImageLayout != null){
            mDiscoveryRecommandADImageLayout.startAutoScroll();
        }
    }
}

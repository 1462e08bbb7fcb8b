/*
 * Feeds a RecyclerView with a home-lobby list made of an optional banner row built from all ads,
 * one row per anchor entry, and a trailing footer that shows paging state. addData and resetData
 * fill the two lists and notify; getItemCount, getItemViewType and realPosition map adapter
 * positions onto them, with the banner at position 0 when ads exist, anchors next, and the footer
 * last. onCreateViewHolder picks a one- or two-column anchor layout from the span count of the
 * callback's grid layout manager. Taps on anchors go through enterRoom, which checks the network,
 * records statistics, optionally builds a RecommendRoomInfo list and posts an AppProtocolEvent on
 * EventBus. The callback supplies the RecyclerView, layout manager, statistics tags and footer
 * retry handling.
 */
package com.youku.crazytogether.lobby.components.home.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.home.model.HomeModel;
import com.youku.crazytogether.lobby.components.home.util.DataUtil;
import com.youku.crazytogether.lobby.components.home.watcher.IRecyclerAdapterCallBack;
import com.youku.crazytogether.lobby.components.home.widget.banner.AdEntity;
import com.youku.crazytogether.lobby.components.home.widget.banner.HomeBannerAdView;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.CustomSelectorImageView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.adhoc.IAdHocStatistics;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyHomeFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LobbyHomeSubNativeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Required non-null by the constructor, so the rest of the adapter calls it without checks.
     */
    IRecyclerAdapterCallBack mAdapterCallBack;
    LayoutInflater mLayoutInflater;

    /**
     * All ads together form a single banner row, not one row each.
     */
    List<HomeModel.AdsModel> mAdsList;
    /**
     * Anchor entries in display order: each addData appends rec before arc, then runs the whole
     * list through DataUtil.excludeDuplicateData.
     */
    List<HomeModel.ArcModel> mArcList;

    public static final int ITEM_TYPE_FOR_AD = 0;
    public static final int ITEM_TYPE_FOR_ANCHOR = 1;
    public static final int ITEM_TYPE_FOR_FOOTER = 2;

    /**
     * Compared against the footer view's tag in bindFooterViewHolder to decide whether the footer
     * needs redrawing.
     */
    public static final int FOOTER_STATE_HAS_NEXT_PAGE = 17;
    public static final int FOOTER_STATE_NO_HAS_NEXT_PAGE = 18;
    public static final int FOOTER_STATE_LOAD_MORE_ERROR = 19;

    /**
     * Starts as has-next-page, so the first footer bind shows the loading text and spinner.
     */
    int mFooterState = FOOTER_STATE_HAS_NEXT_PAGE;

    public LobbyHomeSubNativeAdapter(IRecyclerAdapterCallBack iRecyclerAdapterCallBack) {
        if (iRecyclerAdapterCallBack == null) {
            throw new IllegalArgumentException("callBack must not be null.");
        }
        this.mAdapterCallBack = iRecyclerAdapterCallBack;
        // The inflater comes from the RecyclerView's context, so the callback must already return
        // its RecyclerView when the adapter is built.
        mLayoutInflater = LayoutInflater.from(iRecyclerAdapterCallBack.getRecyclerView().getContext());

        // getItemId returns the position, so these stable ids follow positions rather than
        // entries.
        setHasStableIds(true);
    }

    /**
     * Appends to the existing data; a null result changes nothing. The lists are created lazily,
     * and mArcList is reassigned to whatever DataUtil.excludeDuplicateData returns, so the list
     * object may be replaced on each call.
     */
    public void addData(HomeModel result) {
        if (result != null) {
            if (mAdsList == null) mAdsList = new ArrayList<>();
            if(result.ads != null && result.ads.size()>0){
                mAdsList.addAll(result.ads);
            }
            if (mArcList == null) mArcList = new ArrayList<>();
            if(result.rec != null && result.rec.size()>0){
                mArcList.addAll(result.rec);
            }
            if(result.arc != null && result.arc.size()>0){
                mArcList.addAll(result.arc);
            }
            mArcList = DataUtil.excludeDuplicateData(mArcList);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears both lists and reuses addData; a null result leaves the current data in place instead
     * of emptying it.
     */
    public void resetData(HomeModel result) {
        if (result != null) {
            if (mAdsList != null && mAdsList.size() > 0) {
                mAdsList.clear();
            }
            if (mArcList != null && mArcList.size() > 0) {
                mArcList.clear();
            }

            addData(result);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 ads and 10 anchors give 1 + 10 + 1 = 12 items; ads only gives 2 (banner plus
        // footer); no data gives 0, so no footer either.
        int count = 0;
        if (mAdsList != null && mAdsList.size() > 0) {
            count += 1;
        }
        if (mArcList != null && mArcList.size() > 0) {
            count += mArcList.size();
        }

        // one extra item for the footer
        if (count > 0) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with ads and 10 anchors: position 0 is the banner, 1 to 10 are anchors, 11 is
        // the footer; without ads, anchors are 0 to 9 and the footer is 10.
        int viewType = 0;
        if (mAdsList != null && mAdsList.size() > 0 && position == 0) {
            viewType = ITEM_TYPE_FOR_AD;
        } else {
            // From here viewType is used as a running position counter, not as a type.
            viewType = 0;
            if(mAdsList.size() >0){
                viewType ++;
            }
            if (mArcList != null && mArcList.size() > 0) {
                int startIndex = viewType;
                viewType += mArcList.size();

                if (position >= startIndex && position < viewType) {
                    return ITEM_TYPE_FOR_ANCHOR;
                }
            }
            // The footer is always the last position counted by getItemCount.
            if (getItemCount() == position + 1) {
                viewType = ITEM_TYPE_FOR_FOOTER;
            } else {
                viewType = super.getItemViewType(position);
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anchor holders exist only for a GridLayoutManager with span count 1 or 2; any other
        // layout manager or span count leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_FOR_AD: {
                // Inflated without a parent, so the root's layout params from the XML are not
                // applied.
                View view = mLayoutInflater.inflate(R.layout.lf_item_for_home_banner, null);
                holder = new AdViewHolder(view);
            }
            break;
            case ITEM_TYPE_FOR_ANCHOR: {
                RecyclerView.LayoutManager layoutManager = mAdapterCallBack.getRecyclerLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int spanCount = gridLayoutManager.getSpanCount();
                    if (spanCount == 1) {
                        View view = mLayoutInflater.inflate(R.layout.lf_item_for_home_1_column, null);
                        holder = new ArcOneViewHolder(view);
                    } else if (spanCount == 2) {
                        View view = mLayoutInflater.inflate(R.layout.lf_item_for_home_2_column, null);
                        holder = new ArcTwoViewHolder(view);
                    }
                }

            }
            break;
            case ITEM_TYPE_FOR_FOOTER: {
                View view = mLayoutInflater.inflate(R.layout.lf_layout_for_recyclerview_footer, null);
                holder = new FooterViewHolder(view);
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is re-derived from the position, and each instanceof check guards against a
        // holder of another kind, so a mismatched holder is simply left unbound.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_FOR_AD:
                if (holder instanceof AdViewHolder)
                    bindAdViewHolder((AdViewHolder) holder, position);
                break;
            case ITEM_TYPE_FOR_ANCHOR:
                if (holder instanceof ArcOneViewHolder)
                    bindOneViewHolder((ArcOneViewHolder) holder, position);
                if (holder instanceof ArcTwoViewHolder)
                    bindTwoViewHolder((ArcTwoViewHolder) holder, position);
                break;
            case ITEM_TYPE_FOR_FOOTER:
                if (holder instanceof FooterViewHolder)
                    bindFooterViewHolder((FooterViewHolder) holder);
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so items keep their id only while their position is unchanged.
        return position;
    }

    private void bindFooterViewHolder(FooterViewHolder holder) {
        // The tag holds the state last drawn on this footer (0 for a new holder), so a rebind with
        // an unchanged state does nothing.
        int currState = (int) holder.footerView.getTag();
        if (currState != mFooterState) {
            switch (mFooterState) {
                case FOOTER_STATE_HAS_NEXT_PAGE:
                    holder.footerProgress.setVisibility(View.VISIBLE);
                    holder.footerText.setVisibility(View.VISIBLE);
                    // Loading text with the spinner visible; clicks are cleared because loading is
                    // in progress.
                    holder.footerText.setText("正在加载...");
                    holder.footerView.setOnClickListener(null);
                    holder.footerView.setTag(FOOTER_STATE_HAS_NEXT_PAGE);
                    break;
                case FOOTER_STATE_NO_HAS_NEXT_PAGE:
                    holder.footerProgress.setVisibility(View.GONE);
                    holder.footerText.setVisibility(View.VISIBLE);
                    holder.footerView.setOnClickListener(null);
                    // End-of-list text without a spinner and without a click action.
                    holder.footerText.setText("没有更多了");
                    holder.footerView.setTag(FOOTER_STATE_NO_HAS_NEXT_PAGE);
                    break;
                case FOOTER_STATE_LOAD_MORE_ERROR:
                    holder.footerProgress.setVisibility(View.GONE);
                    holder.footerText.setVisibility(View.VISIBLE);
                    // Failure text: only this state makes the footer clickable, and the click is
                    // handed to the callback's updateFooterView for the retry.
                    holder.footerText.setText("加载失败，点击重试");
                    holder.footerView.setEnabled(true);
                    holder.footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAdapterCallBack.updateFooterView(v);
                        }
                    });
                    holder.footerView.setTag(FOOTER_STATE_LOAD_MORE_ERROR);
                    break;
            }
        }
    }

    private void bindTwoViewHolder(ArcTwoViewHolder holder, int position) {
        // Maps the adapter position to an index in mArcList by removing the banner row.
        int p = realPosition(position);
        final HomeModel.ArcModel arcModel = mArcList.get(p);

        loadImage(holder.anchorIcon, arcModel.faceUrlSmall, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        holder.anchorNick.setText(arcModel.nickName);

        // Summary is the location cut to 5 characters plus "..." when longer, then two spaces,
        // then the viewer count; for example "ABCDEFG" becomes "ABCDE...".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(arcModel.location)) {
            if (arcModel.location.length() > 5) {
                sb.append(arcModel.location.substring(0, 5)).append("...");
            } else {
                sb.append(arcModel.location);
            }
        }
        sb.append("  ");
        if(arcModel.onlineUsers<=0 && arcModel.userCount<=0){
            sb.append(String.format("%1$s人在看", String.valueOf(0)));
        }else{
            // Count is userCount when non-zero, otherwise onlineUsers if positive, otherwise 0;
            // for example userCount 0 and onlineUsers 35 shows "35人在看" (35 people watching).
            sb.append(String.format("%1$s人在看", String.valueOf(arcModel.userCount == 0 ? (arcModel.onlineUsers > 0 ? arcModel.onlineUsers : 0) : arcModel.userCount)));
        }
        holder.anchorSummary.setText(sb.toString());

        // The 600 cover is preferred, falling back to faceUrlBig; if both are empty no load is
        // started and the view keeps whatever it showed before.
        String bigImageUrl = arcModel.faceUrl600;
        if (TextUtils.isEmpty(bigImageUrl)) {
            bigImageUrl = arcModel.faceUrlBig;
        }

        if (!TextUtils.isEmpty(bigImageUrl)) {
            loadImage(holder.anchorBigPic, bigImageUrl, LFImageLoaderTools.getInstance().getRectOptionFadeIn());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the one-column row, this always opens arcModel.link and ignores
                // adLinkUrl.
                enterRoom(v.getContext(),arcModel.link,arcModel.definition, arcModel.recClickLogUrl, arcModel.url_list);
            }
        });
    }

    /**
     * Caches the two-column row's views once so binding does no lookups.
     */
    static class ArcTwoViewHolder extends RecyclerView.ViewHolder {
        ImageView anchorIcon;
        TextView anchorNick;
        TextView anchorSummary;
        CustomSelectorImageView anchorBigPic;
        View itemView;

        public ArcTwoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            anchorBigPic = (CustomSelectorImageView) itemView.findViewById(R.id.imageviewAnchorCover);
            anchorIcon = (ImageView) itemView.findViewById(R.id.imageViewAnchor);
            anchorNick = (TextView) itemView.findViewById(R.id.textAnchorName);
            anchorSummary = (TextView) itemView.findViewById(R.id.anchorSummary);
        }
    }

    private void bindOneViewHolder(ArcOneViewHolder holder, int position) {
        int p = realPosition(position);

        final HomeModel.ArcModel arcModel = mArcList.get(p);
        loadImage(holder.anchorIcon, arcModel.faceUrlSmall, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        holder.anchorNick.setText(arcModel.nickName);
        // Location is shown in full here, unlike the truncated two-column summary.
        holder.anchorCity.setText(arcModel.location);

        // Same viewer count rule as the two-column row, without the case where both counts are
        // non-positive.
        holder.anchorLiveNum.setText(String.format("%1$s人在看", String.valueOf(arcModel.userCount == 0 ? (arcModel.onlineUsers > 0 ? arcModel.onlineUsers : 0) : arcModel.userCount)));


        // Without a room description the title is hidden and the cover shadow turned off; with
        // one, the title shows over a shadowed cover.
        if(TextUtils.isEmpty(arcModel.roomDesc)){
            holder.liveTitle.setVisibility(View.GONE);
            holder.anchorBigPic.setShadowFlag(false);
        }else{
            holder.liveTitle.setVisibility(View.VISIBLE);
            holder.liveTitle.setText(arcModel.roomDesc);
            holder.anchorBigPic.setShadowFlag(true);
        }

        String bigImageUrl = arcModel.faceUrl600;
        if (TextUtils.isEmpty(bigImageUrl)) {
            bigImageUrl = arcModel.faceUrlBig;
        }
        // Called even when both URLs are empty; loadImage then decides whether anything is loaded.
        loadImage(holder.anchorBigPic, bigImageUrl, LFImageLoaderTools.getInstance().getRectOptionFadeIn());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad link, when present, takes precedence over the entry's normal link.
                enterRoom(v.getContext(),TextUtils.isEmpty(arcModel.adLinkUrl) ? arcModel.link : arcModel.adLinkUrl,arcModel.definition, arcModel.recClickLogUrl, arcModel.url_list);
            }
        });
    }

    /**
     * Caches the one-column row's views; liveLabel is looked up but not set by bindOneViewHolder.
     */
    static class ArcOneViewHolder extends RecyclerView.ViewHolder {
        ImageView liveLabel;
        CustomSelectorImageView anchorBigPic;
        ImageView anchorIcon;
        TextView anchorNick;
        TextView anchorCity;
        TextView anchorLiveNum;
        TextView liveTitle;
        View itemView;

        public ArcOneViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            anchorIcon = (ImageView) itemView.findViewById(R.id.imageViewAnchorId);
            anchorNick = (TextView) itemView.findViewById(R.id.textAnchorName);
            anchorCity = (TextView) itemView.findViewById(R.id.textAnchorLocation);
            anchorLiveNum = (TextView) itemView.findViewById(R.id.anchorLiveNumber);
            anchorBigPic = (CustomSelectorImageView) itemView.findViewById(R.id.imageviewAnchorBigPic);
            liveLabel = (ImageView) itemView.findViewById(R.id.imageviewLabelLiving);
            liveTitle = (TextView) itemView.findViewById(R.id.textAnchorLiveTitle);
        }
    }

    private void bindAdViewHolder(AdViewHolder holder, int position) {
        // Builds one AdEntity per ad on every bind, so the banner always gets the current contents
        // of mAdsList.
        List<HomeModel.AdsModel> adsList = mAdsList;
        final Context context = holder.itemView.getContext();
        List<AdEntity> datas = new ArrayList<>(adsList.size());
        for (int i = 0; i < adsList.size(); i++) {
            final HomeModel.AdsModel model = adsList.get(i);
            AdEntity adEntity = new AdEntity() {
                @Override
                protected String getUrl() {
                    return model.adImgUrlBig;
                }

                @Override
                protected int getWidth() {
                    // The width and height returned for every banner image are fixed values, not
                    // read from the ad model.
                    return 1000;
                }

                @Override
                protected int getHeigth() {
                    return 336;
                }

                @Override
                protected void responseClick() {
                    // Ads without a link do nothing on click; otherwise the link is posted as a
                    // protocol event, an ad click is recorded, and room links also count toward
                    // the adhoc statistic.
                    String adLinkUrl = model.adLinkUrl;
                    if(!TextUtils.isEmpty(adLinkUrl)){
                        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, adLinkUrl));
                        GarbetoService.getService(ILobbyHomeFragment.class).home_pc_ad_click();

                        if(isRoomProtocol(adLinkUrl)){
                            adhocStatistics(context);
                        }
                    }
                }
            };
            datas.add(adEntity);
        }
        holder.homeBannerAdView.setAdList(datas);
        holder.homeBannerAdView.setVerticalInterferenceView(mAdapterCallBack.getRecyclerView());
    }

    /**
     * True only when the link contains one of the two jump-to-room markers and its last path
     * segment is a positive number; for example a room link ending in "/123" passes, one ending in
     * "/0" does not.
     */
    private boolean isRoomProtocol(String link) {
        boolean roomProtocol = false;
        if(link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER) || link.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_OUTER)){
            Uri data = Uri.parse(link);
            String lastPathSegment = data.getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment) && StringUtils.isNumeric(lastPathSegment) && Integer.valueOf(lastPathSegment) > 0){
                roomProtocol = true;
            }
        }

        return roomProtocol;
    }

    /**
     * Holds the banner view that receives the ad list.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        HomeBannerAdView homeBannerAdView;

        public AdViewHolder(View view) {
            super(view);
            homeBannerAdView = (HomeBannerAdView) view.findViewById(R.id.homeBannerView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        View footerView;
        TextView footerText;
        ProgressBar footerProgress;

        public FooterViewHolder(View footer) {
            super(footer);
            footerView = footer;
            // 0 matches none of the footer states, so the first bind of a new footer always draws
            // it.
            footerView.setTag(0);
            footerText = (TextView) footer.findViewById(R.id.textRecyclerFooter);
            footerProgress = (ProgressBar) footer.findViewById(R.id.progressRecyclerFooter);
        }
    }


    /**
     * The view's tag remembers the last URL requested. A load starts when the tag is null or the
     * URL is non-empty and differs from it, so a recycled view showing the same URL is not
     * reloaded and an empty URL keeps the previous image.
     */
    private void loadImage(ImageView imageView, String url, DisplayImageOptions DisplayImageOptions) {
        if (imageView.getTag() == null || (!TextUtils.isEmpty(url) && !url.equals(imageView.getTag()))) {
            imageView.setTag(url);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, DisplayImageOptions);
        }
    }

    private void enterRoom(Context context, String link, int definition, String requestid, String url_list) {
        // Without a network a toast ("network connection failed, try again later") is shown and
        // nothing is recorded or posted.
        if(!NetWorkUtil.isNetworkConnected(context)){
            ToastUtil.showToast(context,"网络连接失败，请稍后重试");
            return;
        }

        statistics(context,requestid);

        // Stays null unless the callback asks for room data to be packaged for the live room.
        ArrayList<RecommendRoomInfo> roomInfolist = null;
        if(mAdapterCallBack.isPackageData2LiveHouse()){
            roomInfolist = getWrappedRoomList(mArcList);
        }
        // Extra parameters are added only when url_list is non-empty, not "[]" and definition is
        // non-zero; otherwise the link is posted unchanged.
        if (!TextUtils.isEmpty(url_list) && !url_list.equals("[]") && definition != 0) {
            String arg = "?";
            // Uses "&" if the link already has a query, otherwise "?", so the result stays a
            // single query string.
            if (link.contains("?")) {
                arg = "&";
            }
            // Each "&" in the list becomes a literal "$" (the replacement string escapes it) so
            // the list does not split the link's query. Example: link "x?a=1", url_list "u&v",
            // definition 2 gives "x?a=1&" + video-list key + "=u$v&" + definition key + "=2".
            String videoListValue = url_list.replaceAll("&", "\\$");
            link += (arg + GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST + "=" + videoListValue + "&" +
                    GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION + "=" + definition);
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context,link,roomInfolist,mAdapterCallBack.getPagerFlipDataType()));
        } else {
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context,link,roomInfolist,mAdapterCallBack.getPagerFlipDataType()));
        }

    }

    /**
     * Returns null for a null or empty list; otherwise a list, possibly empty, of entries whose
     * link carries room type 0 or 8, in the same order as mArcList.
     */
    private ArrayList<RecommendRoomInfo> getWrappedRoomList(List<HomeModel.ArcModel> arcModelList) {
        ArrayList<RecommendRoomInfo> list = null;
        if(arcModelList != null && arcModelList.size()>0){
            list = new ArrayList<>();
            for(int m=0; m<arcModelList.size(); m++){

                HomeModel.ArcModel arcModel = arcModelList.get(m);
                // The ad link is preferred, the normal link used when it is empty, matching the
                // one-column click.
                String link = arcModel.adLinkUrl;
                if(TextUtils.isEmpty(link)){
                    link = arcModel.link;
                }

                if(!TextUtils.isEmpty(link)){

                    Uri uri = Uri.parse(link.trim());
                    String roomType = uri.getQueryParameter(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_ROOMTYPE);

                    // only room types 0 and 8 are handed over to the live house
                    if(roomType != null && (roomType.equals(String.valueOf(0)) || roomType.equals(String.valueOf(8)))){
                        RecommendRoomInfo roomInfo = new RecommendRoomInfo();

                        // Video list and definition are carried over under the same conditions and
                        // with the same "&" to "$" replacement as in enterRoom.
                        if (!TextUtils.isEmpty(arcModel.url_list) && !arcModel.url_list.equals("[]") && arcModel.definition != 0) {
                            roomInfo.url_list = arcModel.url_list.replaceAll("&", "\\$");
                            roomInfo.definition = arcModel.definition;
                        }

                        // ContentUris.parseId reads the link's last path segment as a number; it
                        // is narrowed to int for roomId.
                        roomInfo.roomId = (int) ContentUris.parseId(uri);
                        roomInfo.faceUrlSmall = arcModel.faceUrlSmall;
                        list.add(roomInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Runs all three recorders on every anchor tap that passes the network check, in this order.
     */
    private void statistics(Context context, String requestid) {
        bigDataServerStatistics(requestid);

        umengStatistics();

        adhocStatistics(context);
    }

    /**
     * Receives the entry's recClickLogUrl from enterRoom; it is sent only for the "recommend" tag
     * and only when non-empty.
     */
    private void bigDataServerStatistics(String requestid) {
        if("recommend".equals(mAdapterCallBack.getUmengStatisticsTag())){
            if(!TextUtils.isEmpty(requestid)){
                LFHttpClient.getInstance().get(null,requestid,null,null);
            }
        }
    }

    /**
     * Adds 1 under the callback's adhoc tag when one is set; banner clicks on room links reach
     * this too.
     */
    private void adhocStatistics(Context context) {
        if(!TextUtils.isEmpty( mAdapterCallBack.getAdhocLiveStatisticsTag())){
            GarbetoService.getService(IAdHocStatistics.class).incrementStat(context, mAdapterCallBack.getAdhocLiveStatisticsTag(), 1);
        }
    }

    private void umengStatistics() {
        // Each of the three known tags records its own cover click; any other non-empty tag
        // records nothing.
        String tag = mAdapterCallBack.getUmengStatisticsTag();
        if(!TextUtils.isEmpty(tag)){
            if("recommend".equals(tag)){
                GarbetoService.getService(ILobbyHomeFragment.class).home_recommendation_live_cover_click();
            }
            if("anchor".equals(tag)){
                GarbetoService.getService(ILobbyHomeFragment.class).home_PC_live_cover_click();
            }
            if("newest".equals(tag)){
                GarbetoService.getService(ILobbyHomeFragment.class).home_tab_first_new_tab_cover_click();
            }
        }
    }

    /**
     * Stores the new state and refreshes only the last position, where the footer sits; with no
     * items -1 is passed. The footer redraws only if the state differs from the one it last drew.
     */
    public void updateFooterViewState(int hasNextPage) {
        mFooterState = hasNextPage;
        int itemCount = getItemCount();
        notifyItemChanged(itemCount>0?itemCount-1:-1);
    }

    /**
     * Removes the banner row from the position and clamps at 0; with ads, position 1 maps to index
     * 0 and position 5 to index 4, and without ads positions map unchanged.
     */
    public int realPosition(int position){
        int realPosition = position;
        // the banner takes the first position when there are ads
        if(mAdsList.size()>0){
            realPosition -=1;
        }
        if(realPosition < 0){
            realPosition = 0;
        }
        return realPosition;
    }


}

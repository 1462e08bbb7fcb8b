/*
 * Shows a block of followed users in a ViewFlipper. Child 0 is shown when the list is empty;
 * otherwise child 1 holds a two-column grid of user cards, with a label counting how many are
 * live. init inflates the layout, computes card sizes from the screen width and attaches the grid
 * adapter. setUserFollowData then switches the flipper page and hands the list to that adapter.
 * Tapping the mLiveFollowUserGoAll row posts a GoToSelfFollowEvent on the default EventBus, and
 * tapping a card opens its link through AppProtocolManager. The adapter reuses cells through a
 * ViewHolder and binds data only when the grid is not measuring.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.modules.lobby.constant.RecommendContants;
import com.youku.lfvideo.app.modules.lobby.event.GoToSelfFollowEvent;
import com.youku.lfvideo.app.modules.lobby.recommend.model.LiveFollowUserInfo;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页里的关注用户自定义页面
 */
public class ViewLiveFollowUser extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext = null;

    private TextView mLiveFollowUserShowingCountView = null;
    private LinearLayout mLiveFollowUserGoAll = null;
    private ViewFlipper mLiveFollowUserShowViewFlipper = null;

    private NoScrollGridView mFollowShowingGridView = null;
    private UserFollowAdapter mAdapter = null;

    /**
     * Number of grid columns that the usable screen width is split into.
     */
    private static final int COLUMN_NUM = 2;

    /**
     * Horizontal spacing of 4 dp, subtracted once from the screen width before dividing it among
     * the columns.
     */
    private int mHorizontalPadding;

    public ViewLiveFollowUser(Context context) {
        super(context);
        init(context);
    }

    public ViewLiveFollowUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewLiveFollowUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lf_view_live_follow_user, this, true);
        // During construction this view has no parent yet, so getRootView() returns the view
        // itself and the lookups search the freshly inflated children.
        mLiveFollowUserShowingCountView = (TextView) getRootView().findViewById(R.id.live_follow_user_showing_count);
        mLiveFollowUserGoAll = (LinearLayout) getRootView().findViewById(R.id.live_follow_user_goto_all_layout);
        mLiveFollowUserGoAll.setOnClickListener(this);
        mLiveFollowUserShowViewFlipper =
                (ViewFlipper) getRootView().findViewById(R.id.live_follow_user_show_view_flipper);
        // 每个item的宽度、高度按比例计算
        mHorizontalPadding = Utils.DpToPx(4.0F);
        // At 3x density, a 1080 px screen loses 12 px of spacing, giving (1080 - 12) / 2 = 534 px
        // per card.
        int itemWidth = (UIUtil.getScreenWidth(mContext) - mHorizontalPadding) / COLUMN_NUM;
        int itemHeight = RecommendContants.getCalHeight(itemWidth, 4f / 3f);
        //有关注用户时显示的内容
        mFollowShowingGridView = (NoScrollGridView) getRootView().findViewById(R.id.live_follow_user_grid_view);
        mFollowShowingGridView.setOnItemClickListener(this);
        mAdapter = new UserFollowAdapter(itemWidth, itemHeight);
        mFollowShowingGridView.setAdapter(mAdapter);
    }

    public void setUserFollowData(List<LiveFollowUserInfo> liveFollowUserInfos) {
        // The list must not be null. With entries, flipper child 1 is shown with the count label
        // and the adapter gets the data. With none, child 0 is shown and the label is hidden but
        // keeps its space. The adapter is not cleared in that case, so old cards stay in the grid
        // behind child 0.
        if (liveFollowUserInfos.size() > 0) {
            mLiveFollowUserShowViewFlipper.setDisplayedChild(1);
            mLiveFollowUserShowingCountView.setVisibility(VISIBLE);
            // The label counts users who are live, not the list size. Five users of whom two are
            // live shows 2.
            mLiveFollowUserShowingCountView.setText("(" + getShowingCount(liveFollowUserInfos) + "人开播)");
            mAdapter.setFollowData(liveFollowUserInfos);
        } else {
            mLiveFollowUserShowingCountView.setVisibility(INVISIBLE);
            mLiveFollowUserShowViewFlipper.setDisplayedChild(0);
        }
    }

    private int getShowingCount(List<LiveFollowUserInfo> liveFollowUserInfos) {
        int count = 0;
        for (LiveFollowUserInfo liveFollowUserInfo : liveFollowUserInfos) {
            if (liveFollowUserInfo.isShowing()) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLiveFollowUserGoAll.getId()) {
            EventBus.getDefault().post(new GoToSelfFollowEvent());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cards with an empty link are ignored. Otherwise the click is tracked through
        // MobclickAgent, and then the link is opened as an in-app protocol.
        LiveFollowUserInfo followUserInfo = (LiveFollowUserInfo) mAdapter.getItem(position);
        if (!TextUtils.isEmpty(followUserInfo.getLink())) {
            MobclickAgent.onEvent(mContext, "");
            AppProtocolManager.jumpActivityByProtocol(mContext, followUserInfo.getLink(), 0);
        }
    }

    private class ViewHolder {
        private ImageView mHeaderView;
        private TextView mOnlineNumberView;
        private TextView mTimeView;
        private TextView mNickNameView;
    }

    private class UserFollowAdapter extends BaseAdapter {
        /**
         * Holds its own list of references, so later changes to the caller's list reach the grid
         * only through the next setFollowData.
         */
        private List<LiveFollowUserInfo> userInfoList = new ArrayList<>();
        private int itemWidth = 0;
        private int itemHeight = 0;

        public UserFollowAdapter(int itemWidth, int itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        /**
         * Replaces the whole contents rather than appending, then notifies the grid to rebind.
         */
        public void setFollowData(List<LiveFollowUserInfo> liveFollowUserInfos) {
            userInfoList.clear();
            userInfoList.addAll(liveFollowUserInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return userInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells are inflated without a parent and given AbsListView params whose width is
            // the column width. The cast on the next lines requires the image view's parent in the
            // item layout to be a FrameLayout.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lf_item_live_follow_user_layout, null);

                AbsListView.LayoutParams layoutParams =
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = itemWidth;
                convertView.setLayoutParams(layoutParams);

                holder.mHeaderView = (ImageView) convertView.findViewById(R.id.user_item_header_image_view);
                FrameLayout.LayoutParams imageviewLP = (FrameLayout.LayoutParams) holder.mHeaderView.getLayoutParams();
                // The image is sized to the computed card width and the height derived from it in
                // init, so every card gets the same image area.
                imageviewLP.width = itemWidth;
                imageviewLP.height = itemHeight;
                holder.mHeaderView.setLayoutParams(imageviewLP);
                holder.mOnlineNumberView = (TextView) convertView.findViewById(R.id.user_item_online_number_view);
                holder.mTimeView = (TextView) convertView.findViewById(R.id.user_item_time_view);
                holder.mNickNameView = (TextView) convertView.findViewById(R.id.user_item_nickname_view);

                // Stores the holder in the cell's tag so recycled cells skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding is skipped while isOnMeasure() returns true. Cells returned during that pass
            // keep whatever contents they last had.
            if (!mFollowShowingGridView.isOnMeasure()) {
                LiveFollowUserInfo liveFollowUserInfo = (LiveFollowUserInfo) getItem(position);

                String furl = liveFollowUserInfo.getCl();
                // An empty cover URL starts no load, so a recycled cell keeps its previous image.
                if (StringUtils.isNotEmpty(furl)) {
                    if (holder.mHeaderView.getTag() == null || !furl.equals(holder.mHeaderView.getTag())) {
                        holder.mHeaderView.setTag(liveFollowUserInfo.getFurl());
                        ImageLoader.getInstance().displayImage(furl,
                                holder.mHeaderView, LFImageLoaderTools.getInstance().getRectOption());
                    }
                }
                // Live users show the elapsed broadcast time, formatted from getSt() by
                // ShowNumberUtils. Other users have the time view removed from layout (GONE).
                if (liveFollowUserInfo.isShowing()) {
                    holder.mTimeView.setVisibility(VISIBLE);
                    holder.mTimeView.setText(ShowNumberUtils.calculateShowTimeByMilliseconds(liveFollowUserInfo
                            .getSt()));
                } else {
                    holder.mTimeView.setVisibility(GONE);
                }
                holder.mNickNameView.setText(liveFollowUserInfo.getNn());

                // Type 3 cards show the fixed "livehouse" text with its icon. Every other type
                // clears the left icon (resource 0) and shows the online count only while live.
                // When not live the text is blanked, so recycled cells do not keep an old count.
                if (liveFollowUserInfo.getType() == 3) {
                    holder.mOnlineNumberView.setText("livehouse");
                    UIUtil.setTextLeftDrawables(holder.mOnlineNumberView, R.drawable.lf_icon_livehouse, 2);
                } else {
                    UIUtil.setTextLeftDrawables(holder.mOnlineNumberView, 0, 2);
                    if (liveFollowUserInfo.isShowing()) {
                        holder.mOnlineNumberView.setText(liveFollowUserInfo.getOnline() + "在线");
                    } else {
                        holder.mOnlineNumberView.setText("");
                    }
                }
            }
            return convertView;
        }
    }

}

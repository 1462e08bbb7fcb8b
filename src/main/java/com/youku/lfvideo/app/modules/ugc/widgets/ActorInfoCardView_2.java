/*
 * Fills a live-room anchor info card from a RoomInfo and keeps the level badge and star-bean
 * progress current from IM events. setData stores the RoomInfo, and init copies its anchor and
 * room fields into child views that the constructor looks up once. Each medal id gets its own icon
 * view, which is resized when its image finishes loading. The card subscribes to the default
 * EventBus, and the AnchorLevelEvent handler writes the new level and bean counts back into the
 * stored RoomInfo before redrawing only those parts. Registration follows construction, attach and
 * detach.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.MedalsConfig;
import com.youku.laifeng.baselib.utils.PriceFormatUitls;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.lfvideo.app.modules.livehouse.model.chatdata.AnchorLevelMessage;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

/**
 * Desc ：直播状态主播个人信息卡片View
 */

public class ActorInfoCardView_2 extends LinearLayout {


    private static final String TAG = "ActorInfoCardView";

    /**
     * Set by setData and read by the event handler, which changes its anchor fields in place, so
     * the caller's RoomInfo object also sees the updated level and bean counts.
     */
    private RoomInfo mRoomInfo;

    ImageView mRoomDynamicActorAvatar;
    ImageView mRoomDynamicActorGenderIcon;
    TextView mRoomDynamicCardActorName;
    ImageView mRoomDynamicCardActorLevel;
    ImageView mRoomDynamicCardActorGuizuLevel;
    ProgressBar mRoomDynamicCardActorStarProgress;
    TextView mRoomDynamicCardActorStarNeed;
    TextView mRoomDynamicCardActorStar;
    TextView mRoomDynamicCardActorFans;
    TextView mRoomDynamicCardActorAge;
    TextView mRoomDynamicCardActorConstellation;
    TextView mRoomDynamicCardActorCity;
    TextView mRoomDynamicCardActorAnnouncement;
    LinearLayout mRoomDynamicCardMedalLayout;

    public ActorInfoCardView_2(Context context) {
        this(context, null);
    }

    public ActorInfoCardView_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActorInfoCardView_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot set to true returns this LinearLayout itself, so the lookups
        // below search the children just added to it.
        View view = LayoutInflater.from(context).inflate(R.layout.lf_view_dynamic_actor_info_card, this, true);

        mRoomDynamicActorAvatar = (ImageView) view.findViewById(R.id.room_dynamic_actor_avatar);
        mRoomDynamicActorGenderIcon = (ImageView) view.findViewById(R.id.room_dynamic_actor_gender_icon);
        mRoomDynamicCardActorName = (TextView) view.findViewById(R.id.room_dynamic_card_actor_name);
        mRoomDynamicCardActorLevel = (ImageView) view.findViewById(R.id.room_dynamic_card_actor_level);
        mRoomDynamicCardActorGuizuLevel = (ImageView) view.findViewById(R.id.room_dynamic_card_actor_guizu_level);
        mRoomDynamicCardActorStarProgress = (ProgressBar) view.findViewById(R.id.room_dynamic_card_actor_star_progress);
        mRoomDynamicCardActorStarNeed = (TextView) view.findViewById(R.id.room_dynamic_card_actor_star_need);
        mRoomDynamicCardActorStar = (TextView) view.findViewById(R.id.room_dynamic_card_actor_star);
        mRoomDynamicCardActorFans = (TextView) view.findViewById(R.id.room_dynamic_card_actor_fans);
        mRoomDynamicCardActorAge = (TextView) view.findViewById(R.id.room_dynamic_card_actor_age);
        mRoomDynamicCardActorConstellation = (TextView) view.findViewById(R.id.room_dynamic_card_actor_constellation);
        mRoomDynamicCardActorCity = (TextView) view.findViewById(R.id.room_dynamic_card_actor_city);
        mRoomDynamicCardActorAnnouncement = (TextView) view.findViewById(R.id.room_dynamic_card_actor_announcement);
        mRoomDynamicCardMedalLayout = (LinearLayout) view.findViewById(R.id.room_dynamic_card_medal_layout);

        // Registered at construction, and again in onAttachedToWindow after a detach. It is
        // unregistered in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    /**
     * May be called again with another RoomInfo; init redraws every field and empties the medal
     * row first, so medals from the earlier data do not remain.
     */
    public void setData(RoomInfo roomInfo) {
        mRoomInfo = roomInfo;

        init();
    }

    private void init() {
        // A null RoomInfo leaves every view as it was; the code below assumes anchor and room are
        // both non-null.
        if (mRoomInfo == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(mRoomInfo.anchor.faceUrl, mRoomDynamicActorAvatar, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());

        // Only gender value 1 gets the female icon; 0, 2 or any other value shows the male icon.
        if (mRoomInfo.anchor.gender != 1) {
            mRoomDynamicActorGenderIcon.setImageResource(R.drawable.lf_ic_room_dynamic_sex_man);
        } else {
            mRoomDynamicActorGenderIcon.setImageResource(R.drawable.lf_ic_room_dynamic_sex_female);
        }

        mRoomDynamicCardActorName.setText(mRoomInfo.anchor.nickName);

        String actorLevel = String.valueOf(mRoomInfo.anchor.level);
        MyLog.i(TAG, "");
        // The numeric level is looked up as a string id; when LevelStatic has no bitmap for it,
        // the badge is hidden so an earlier badge is not left showing.
        if (LevelStatic.getInstance().getAnchorLevelById(actorLevel) != null) {
            mRoomDynamicCardActorLevel.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(actorLevel));
            mRoomDynamicCardActorLevel.setVisibility(VISIBLE);
        } else {
            mRoomDynamicCardActorLevel.setVisibility(View.GONE);
        }

        String anchorUserLevel = String.valueOf(mRoomInfo.anchor.guizuLevel);
        // The guizu level uses the user-level table rather than the anchor-level table, with the
        // same hide-when-missing rule.
        if (LevelStatic.getInstance().getUserLevelById(anchorUserLevel) != null) {
            mRoomDynamicCardActorGuizuLevel.setImageBitmap(LevelStatic.getInstance().getUserLevelById(anchorUserLevel));
            mRoomDynamicCardActorGuizuLevel.setVisibility(VISIBLE);
        } else {
            mRoomDynamicCardActorGuizuLevel.setVisibility(View.GONE);
        }

        long hadBeans = mRoomInfo.anchor.hadBeans;
        long needBeans = mRoomInfo.anchor.needBeans;
        // Beans still needed for the next level are price-formatted and inserted into the upgrade
        // string resource.
        mRoomDynamicCardActorStarNeed.setText(String.format(getContext().getString(R.string.tab_self_star_upgrade_tv), PriceFormatUitls.getFormatPrice(String.valueOf(needBeans))));
        // Progress is the share already earned of had plus need, for example had 300 and need 700
        // give 300*100/1000 = 30. The multiply happens in long before the cast to int.
        long totalBeans = hadBeans + needBeans;
        // Both counts at zero would make the division below divide by zero, so the bar is set to 0
        // instead.
        if (totalBeans == 0) {
            mRoomDynamicCardActorStarProgress.setProgress(0);
        } else {
            int expRate = (int) (hadBeans * 100 / totalBeans);
            mRoomDynamicCardActorStarProgress.setProgress(expRate);
        }

        mRoomDynamicCardActorStar.setText(String.valueOf(mRoomInfo.anchor.star));

        mRoomDynamicCardActorFans.setText(String.valueOf(mRoomInfo.anchor.fansNum));
        // Cleared before refilling so repeated setData calls do not pile up medals.
        mRoomDynamicCardMedalLayout.removeAllViews();
        if (mRoomInfo.anchor.medals != null) {
            // Medals are added in array order, one view per id; a null or empty array leaves the
            // row empty.
            int medalSize = mRoomInfo.anchor.medals.length;
            if (medalSize > 0) {
                for (int i = 0; i < medalSize; i++) {
                    int id = mRoomInfo.anchor.medals[i];
                    mRoomDynamicCardMedalLayout.addView(buildMedalViews(id));
                }
            }
        }
        // At 0 or below, the age view is hidden.
        if (mRoomInfo.anchor.age > 0) {
            mRoomDynamicCardActorAge.setVisibility(VISIBLE);
            mRoomDynamicCardActorAge.setText(String.valueOf(mRoomInfo.anchor.age) + "岁");
        } else {
            mRoomDynamicCardActorAge.setVisibility(GONE);
        }

        // This runs after the age block, so an empty birthday also hides the age view even when
        // the age is positive.
        if (StringUtils.isNotEmpty(mRoomInfo.anchor.birthday)) {
            mRoomDynamicCardActorConstellation.setVisibility(VISIBLE);
            mRoomDynamicCardActorConstellation.setText(FanWallShowUtil.formatStringDateTimeAndConstellation(mRoomInfo.anchor.birthday));
        } else {
            // 隐藏生日和年龄
            mRoomDynamicCardActorConstellation.setVisibility(GONE);
            mRoomDynamicCardActorAge.setVisibility(GONE);
        }

        // The stored city value is mapped to display text by CityDataToolBox.
        mRoomDynamicCardActorCity.setText(CityDataToolBox.findCityByValue(mRoomInfo.anchor.city));

        String roomNotice = mRoomInfo.room.notice;
        // A null or empty notice falls back to the no_room_notice string.
        if (TextUtils.isEmpty(roomNotice)) {
            roomNotice = getContext().getString(R.string.no_room_notice);
        }
        mRoomDynamicCardActorAnnouncement.setText(roomNotice);

    }

    /**
     * Returns at once a 15dp square placeholder with a 4dp right gap. When the medal url is
     * non-empty, the bitmap loads in the background, and on success the same ImageView is resized
     * to a height of 15dp while keeping the bitmap's aspect ratio. A failed or cancelled load
     * leaves the placeholder showing.
     */
    private ImageView buildMedalViews(int id) {
        final String url = MedalsConfig.getInstance().getAllMedalUrl(id);
        final ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.width = Utils.DpToPx(15);
        lp.height = Utils.DpToPx(15);
        lp.rightMargin = Utils.DpToPx(4);
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(getResources().getDrawable(
                R.drawable.lf_crazymodulebackground));
        if (!StringUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(url, LFImageLoaderTools.getInstance().getRectOption(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        // For example, a 30x20 bitmap gives ratio 0.75 and width 22, so the view
                        // becomes 22dp by 15dp; a bitmap already 15 pixels high keeps its pixel
                        // width as the dp width.
                        if (height != 15) {
                            double ratio = 15f / (double) height;
                            width = (int) (width * ratio * 1000 / 1000);
                        }
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        lp.width = Utils.DpToPx(width);
                        lp.height = Utils.DpToPx(15);
                        imageView.setLayoutParams(lp);
                        // FIT_XY stretches the bitmap to fill exactly the width and height
                        // computed above.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(loadedImage);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        return imageView;
    }

    /**
     * Delivered on the main thread. It is ignored until setData has stored a non-null RoomInfo.
     */
    public void onEventMainThread(ImDownEvents.AnchorLevelEvent event) {
        if (mRoomInfo == null) {
            return;
        }
        String anchorLevelArgs = event.args;
        // AnchorLevelMessage parses the event's args string into the level and the had and next
        // bean counts.
        AnchorLevelMessage anchorLevelMessage = new AnchorLevelMessage(anchorLevelArgs);
        int anchorLevel = anchorLevelMessage.getAnchorLevel();


        // The values are stored back so that the shared RoomInfo matches what the card now shows.
        mRoomInfo.anchor.level = anchorLevel;
        mRoomInfo.anchor.hadBeans = anchorLevelMessage.hasBean;
        mRoomInfo.anchor.needBeans = anchorLevelMessage.nextBean;

        // This repeats the badge and progress logic from init; the name, fans, medals and the
        // other fields stay as setData left them.
        String actorLevel = String.valueOf(mRoomInfo.anchor.level);
        if (LevelStatic.getInstance().getAnchorLevelById(actorLevel) != null) {
            mRoomDynamicCardActorLevel.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(actorLevel));
            mRoomDynamicCardActorLevel.setVisibility(VISIBLE);
        } else {
            mRoomDynamicCardActorLevel.setVisibility(View.GONE);
        }

        long hadBeans = mRoomInfo.anchor.hadBeans;

        long needBeans = mRoomInfo.anchor.needBeans;
        mRoomDynamicCardActorStarNeed.setText(String.format(getContext().getString(R.string.tab_self_star_upgrade_tv), PriceFormatUitls.getFormatPrice(String.valueOf(needBeans))));
        long totalBeans = hadBeans + needBeans;
        if (totalBeans == 0) {
            mRoomDynamicCardActorStarProgress.setProgress(0);
        } else {
            int expRate = (int) (hadBeans * 100 / totalBeans);
            mRoomDynamicCardActorStarProgress.setProgress(expRate);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The constructor has already registered, so the first attach skips this step; after a
        // detach has unregistered the view, reattaching registers it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without this step the bus would keep delivering level events to a view that is off
        // screen.
        EventBus.getDefault().unregister(this);
    }
}

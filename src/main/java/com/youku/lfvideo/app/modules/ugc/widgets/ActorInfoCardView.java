/*
 * Builds a card that shows an anchor's profile from the RoomInfo given at construction: avatar,
 * gender, level badges, bean progress toward the next level, star and fan counts, medals, birthday
 * text, city, room notice and a follow button. All binding happens once, in init, called from the
 * constructor; after that only followActor reads mRoomInfo, for the anchor id. The follow button's
 * tag holds the follow-state string that followActor branches on. setFollow, setUnFollow and the
 * request success callbacks write that tag. A follow or unfollow request goes through
 * AttentionDialogAndGetNewRoleRightUtil. On success it posts EventBus events, stores role and
 * right, and flips the button with a two-stage rotation animation.
 */
package com.youku.lfvideo.app.modules.ugc.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.MedalsConfig;
import com.youku.laifeng.baselib.utils.PriceFormatUitls;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.ugc.util.AttentionDialogAndGetNewRoleRightUtil;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.lfvideo.app.components.utils.LoginRegisterUtils;
import com.youku.lfvideo.app.widgets.CommonDialog;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

/**
 * Its only constructor takes the RoomInfo and binds it at once, inflating the layout into this
 * LinearLayout itself.
 */
public class ActorInfoCardView extends LinearLayout {

    /**
     * View references are filled once by init from the inflated layout and kept for the card's
     * life.
     */
    ImageView mRoomDynamicActorAvatar;
    ImageView mRoomDynamicActorGenderIcon;
    TextView mRoomDynamicCardActorName;
    ImageView mRoomDynamicCardActorLevel;
    ImageView mRoomDynamicCardActorGuizuLevel;
    ProgressBar mRoomDynamicCardActorStarProgress;
    TextView mRoomDynamicCardActorStarNeed;
    TextView mRoomDynamicCardActorStar;
    TextView mRoomDynamicCardActorFans;
    ImageView mRoomDynamicCardFollow;
    TextView mRoomDynamicCardActorConstellation;
    TextView mRoomDynamicCardActorAge;
    TextView mRoomDynamicCardActorCity;
    TextView mRoomDynamicCardActorAnnouncement;

    /**
     * Hidden when the anchor has no medals; otherwise it wraps mRoomDynamicCardMedalLayout, which
     * receives one ImageView per medal id.
     */
    HorizontalScrollView mRoomDynamicMedalScrollView;
    
    LinearLayout mRoomDynamicCardMedalLayout; 
    
    
    /**
     * Source of every displayed value. It may be null, in which case init only inflates the layout
     * and wires the click listener, binding no data.
     */
    private RoomInfo mRoomInfo;
    private static final String TAG = "ActorInfoCardView";

    /**
     * The room info is stored before init runs, because init reads mRoomInfo to bind the views.
     */
    public ActorInfoCardView(Context context,RoomInfo mRoomInfo) {
        super(context);
        this.mRoomInfo = mRoomInfo;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true, the returned root is this card itself, so findViewById searches
        // the card's own children.
        View rootView = inflater.inflate(R.layout.lf_view_dynamic_actor_info_card, this, true);

        mRoomDynamicActorAvatar = (ImageView) rootView.findViewById(R.id.room_dynamic_actor_avatar);
        mRoomDynamicActorGenderIcon = (ImageView) rootView.findViewById(R.id.room_dynamic_actor_gender_icon);
        mRoomDynamicCardActorName = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_name);

        mRoomDynamicCardActorLevel = (ImageView) rootView.findViewById(R.id.room_dynamic_card_actor_level);
        mRoomDynamicCardActorGuizuLevel = (ImageView) rootView.findViewById(R.id.room_dynamic_card_actor_guizu_level);

        mRoomDynamicCardActorStarProgress = (ProgressBar) rootView.findViewById(R.id.room_dynamic_card_actor_star_progress);
        mRoomDynamicCardActorStarNeed = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_star_need);
        mRoomDynamicCardActorStar = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_star);
        mRoomDynamicCardActorFans = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_fans);
        mRoomDynamicCardFollow = (ImageView) rootView.findViewById(R.id.room_dynamic_card_follow);

        mRoomDynamicCardActorAge = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_age);
        mRoomDynamicCardActorConstellation = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_constellation);
        mRoomDynamicCardActorCity = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_city);
        mRoomDynamicCardActorAnnouncement = (TextView) rootView.findViewById(R.id.room_dynamic_card_actor_announcement);

        mRoomDynamicMedalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.room_dynamic_medal_scroll_view);
        mRoomDynamicCardMedalLayout = (LinearLayout) rootView.findViewById(R.id.room_dynamic_card_medal_layout);
        
        // Clicks go to followActor, which picks follow or unfollow from the button's tag.
        mRoomDynamicCardFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                followActor();

            }
        });

        // Everything below reads anchor, room and user fields directly, so those objects must be
        // present whenever mRoomInfo is non-null.
        if (mRoomInfo != null)
        {
            ImageLoader.getInstance().displayImage(mRoomInfo.anchor.faceUrl, mRoomDynamicActorAvatar, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
            // Only gender value 1 selects the female icon; every other value, including 0, gets
            // the male icon.
            if (mRoomInfo.anchor.gender != 1)
            {
                mRoomDynamicActorGenderIcon.setImageResource(R.drawable.lf_ic_room_dynamic_sex_man);
            }
            else
            {
                mRoomDynamicActorGenderIcon.setImageResource(R.drawable.lf_ic_room_dynamic_sex_female);
            }
            mRoomDynamicCardActorName.setText(mRoomInfo.anchor.nickName);
            // Level lookups are keyed by the level as a string, e.g. level 12 looks up "12". A
            // null bitmap, meaning an unknown level, hides the badge.
            String actorLevel =String.valueOf( mRoomInfo.anchor.level);
            MyLog.i(TAG, "");
            if(LevelStatic.getInstance().getAnchorLevelById(actorLevel) != null){

                mRoomDynamicCardActorLevel.setImageBitmap( LevelStatic.getInstance().getAnchorLevelById(actorLevel));
                mRoomDynamicCardActorLevel.setVisibility(View.VISIBLE);
            }else{
                mRoomDynamicCardActorLevel.setVisibility(View.GONE);
            }
            // The guizu badge uses the user-level table rather than the anchor-level table, keyed
            // by guizuLevel as a string.
            String anchorUserLevel = String.valueOf(mRoomInfo.anchor.guizuLevel);
            if(LevelStatic.getInstance().getUserLevelById(anchorUserLevel) != null){
                mRoomDynamicCardActorGuizuLevel.setImageBitmap( LevelStatic.getInstance().getUserLevelById(anchorUserLevel));
                mRoomDynamicCardActorGuizuLevel.setVisibility(View.VISIBLE);
            }else{
                mRoomDynamicCardActorGuizuLevel.setVisibility(View.GONE);
            }
            long hadBeans = mRoomInfo.anchor.hadBeans;
            long needBeans = mRoomInfo.anchor.needBeans;

            // Shows the beans still needed, formatted by PriceFormatUitls into the upgrade string
            // resource.
            mRoomDynamicCardActorStarNeed.setText(String.format(getContext().getString(R.string.tab_self_star_upgrade_tv), PriceFormatUitls.getFormatPrice(String.valueOf(needBeans))));

            // Progress is the share of beans earned out of earned plus needed. The zero check
            // avoids dividing by zero when both are 0.
            long totalBeans = hadBeans + needBeans;

            if (totalBeans == 0) {
                mRoomDynamicCardActorStarProgress.setProgress(0);
            } else {
                // It multiplies before dividing in long arithmetic so integer division keeps
                // precision. For example, had 30 and need 70 gives 3000 / 100 = 30 percent, and
                // had 1 and need 2 gives 100 / 3 = 33.
                int expRate = (int) (((100 * hadBeans) / (totalBeans)));
                mRoomDynamicCardActorStarProgress.setProgress(expRate);
            }


            mRoomDynamicCardActorStar.setText(String.valueOf(mRoomInfo.anchor.star));
            mRoomDynamicCardActorFans.setText(String.valueOf(mRoomInfo.anchor.fansNum));
            
            
            // A null or empty medal array hides the scroll view; otherwise each id becomes an
            // image view appended in array order.
            if (mRoomInfo.anchor.medals != null) { // 有奖牌
                int medalSize = mRoomInfo.anchor.medals.length;
                if (medalSize > 0) {
                    
                    mRoomDynamicMedalScrollView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < medalSize; i++) {
                       
                        int medalId = mRoomInfo.anchor.medals[i];
                        
                        mRoomDynamicCardMedalLayout.addView(buildMedalViews(medalId));
                        
                    }
                    
                } else {
                    mRoomDynamicMedalScrollView.setVisibility(View.GONE);
                }
            } else {
                mRoomDynamicMedalScrollView.setVisibility(View.GONE);
            }

            // The age view is made visible only for a positive age. For zero or a negative age its
            // visibility is left unchanged, unless the empty-birthday branch below hides it.
            if (mRoomInfo.anchor.age > 0)
            {
                mRoomDynamicCardActorAge.setVisibility(View.VISIBLE);
                mRoomDynamicCardActorAge.setText(String.valueOf(mRoomInfo.anchor.age) + "岁");
            }
            // With a birthday, the constellation text comes from FanWallShowUtil. Without one,
            // both the constellation and age views are hidden, even if a positive age made the age
            // view visible above.
            if (StringUtils.isNotEmpty(mRoomInfo.anchor.birthday))
            {
                mRoomDynamicCardActorConstellation.setText(FanWallShowUtil.formatStringDateTimeAndConstellation(mRoomInfo.anchor.birthday));
            }
            else
            {
                mRoomDynamicCardActorConstellation.setVisibility(View.GONE);
                mRoomDynamicCardActorAge.setVisibility(View.GONE);
            }
            // The city field holds a value that CityDataToolBox maps to a display name.
            mRoomDynamicCardActorCity.setText(CityDataToolBox.findCityByValue(mRoomInfo.anchor.city));
            String mAnnouncement = "";
            mAnnouncement = mRoomInfo.room.notice;
            // A null or empty notice falls back to the no-notice string resource.
            if (!TextUtils.isEmpty(mAnnouncement))
            {
                mAnnouncement = mRoomInfo.room.notice;
            }
            else
            {
                mAnnouncement = getContext().getString(R.string.no_room_notice);
            }
            mRoomDynamicCardActorAnnouncement.setText(mAnnouncement);

            // When the viewer is the anchor, the follow button is made INVISIBLE, so it keeps its
            // space, and no tag is set.
            if (mRoomInfo.anchor.id != mRoomInfo.user.id) {
                mRoomDynamicCardFollow.setVisibility(View.VISIBLE);

                // The tag written here is the follow state that followActor branches on; the icon
                // is kept in step with it.
                if (mRoomInfo.user.attention) {
                    mRoomDynamicCardFollow.setImageResource(R.drawable.lf_ic_room_dynamic_card_following);

                    mRoomDynamicCardFollow.setTag("FOLLOWING");
                } else {
                    mRoomDynamicCardFollow.setImageResource(R.drawable.lf_ic_room_dynamic_card_follow);

                    mRoomDynamicCardFollow.setTag("FOLLOW");
                }
            } else {
                mRoomDynamicCardFollow.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Returns a 15 by 15 dp placeholder at once, so the caller can add it to the layout
     * immediately. If a medal URL exists, the view is resized and filled later, when the bitmap
     * loads.
     */
    private ImageView buildMedalViews(int medalId) {
        String medalUrl = MedalsConfig.getInstance().getAllMedalUrl(medalId);

        final ImageView cacheImage = new ImageView(getContext());
        LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageparams.width = Utils.DpToPx(15);
        imageparams.height = Utils.DpToPx(15);
        imageparams.rightMargin = Utils.DpToPx(4);
        cacheImage.setLayoutParams(imageparams);

        // This placeholder stays in place until a bitmap arrives, and remains if the URL is empty,
        // loading fails or the bitmap is null.
        cacheImage.setImageDrawable(getResources().getDrawable(
                R.drawable.lf_crazymodulebackground));
        if (!StringUtils.isEmpty(medalUrl)) {
            // Uses loadImage rather than displayImage, so the listener below sets the bitmap
            // itself and can resize the view first.
            ImageLoader.getInstance().loadImage(medalUrl,
                    LFImageLoaderTools.getInstance().getRectOption(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap bitmap) {
                            if (bitmap != null) {

                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();

                                // scale the width so the medal is 15 units high
                                int dstWidth = w;
                                // Keeps the bitmap's aspect ratio at a height of 15. For a 60 by
                                // 30 bitmap, 15 / 30 * 60 = 30, giving a 30 by 15 dp view; the
                                // cast truncates any fraction.
                                if (h != 15) {
                                    dstWidth = (int) ((((double) 15 / h) * w * 1000) / 1000.0);
                                }
                                LinearLayout.LayoutParams imageparams = (LinearLayout.LayoutParams) cacheImage
                                        .getLayoutParams();

                                // The scaled width and the height of 15 are both converted as dp,
                                // and FIT_XY stretches the bitmap to fill that box.
                                imageparams.width = Utils.DpToPx(dstWidth);
                                imageparams.height = Utils.DpToPx(15);
                                cacheImage.setLayoutParams(imageparams);
                                cacheImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                cacheImage.setImageBitmap(bitmap);

                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                    });
        }

        return cacheImage;
    }

    /**
     * Sets the followed state and icon at once, without animation. The tag change sends the next
     * click down the unfollow path.
     */
    public void setFollow() {
        if (mRoomDynamicCardFollow != null) {
            mRoomDynamicCardFollow.setTag("FOLLOWING");
            mRoomDynamicCardFollow.setImageResource(R.drawable.lf_ic_room_dynamic_card_following);

        }
    }

    /**
     * Counterpart of setFollow: sets the unfollowed state without animation, so the next click
     * takes the follow path.
     */
    public void setUnFollow() {
        if (mRoomDynamicCardFollow != null) {
            mRoomDynamicCardFollow.setTag("FOLLOW");
            mRoomDynamicCardFollow.setImageResource(R.drawable.lf_ic_room_dynamic_card_follow);

        }
    }
    /**
     * Checks run in a fixed order. With no network it shows an error and stops. A user who is not
     * logged in is sent to login. Otherwise the tag decides between confirming an unfollow and
     * following directly.
     */
    public void followActor() {
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            ErrorContants.showerror(getContext(), "网络连接失败，请稍后重试");
            return;
        }
        if (LoginRegisterUtils.isLogin()) {
            if (mRoomDynamicCardFollow.getTag().equals("FOLLOWING")) {

                // Unfollowing asks for confirmation: the right button only dismisses the dialog,
                // and the left button sends the cancel request.
                CommonDialog mCommonDialog = new CommonDialog.Builder(getContext())
                        .title(R.string.dialog_title_cancel_attentation)
                        .message(R.string.dialog_message_cancel_attentation)
                        .rightBtnText(R.string.dialog_right_btn_text)
                        .leftBtnText(R.string.dialog_left_btn_text)
                        .addListener(new CommonDialog.OnCustomDialogClickListener() {

                            @Override
                            public void rightEvent(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void leftEvent(AlertDialog dialog) {
                                //取消关注
                                AttentionDialogAndGetNewRoleRightUtil au = new AttentionDialogAndGetNewRoleRightUtil(getContext(), String.valueOf(mRoomInfo.anchor.id), new AttentionDialogAndGetNewRoleRightUtil.Listener() {
                                    @Override
                                    public void failed() {
                                    }

                                    // Events, role, right and the tag change only on success. The
                                    // failed callback leaves the tag and icon as they were.
                                    @Override
                                    public void getRoleRightSuccessed(int role, int right) {
                                        EventBus.getDefault().post(new DynamicEvents.CancelAttentionEvent());
                                        EventBus.getDefault().post(new LiveRoomEvents.UserAttentionEvent(false));
                                        // 更新关注
                                        SaveRoleAndRightUtil.getInstance().setRole(role);
                                        SaveRoleAndRightUtil.getInstance().setRight(right);
                                        // The tag changes right away, while the icon swap waits
                                        // for the midpoint of the animation.
                                        mRoomDynamicCardFollow.setTag("FOLLOW");
                                        playUnAttentionAnimation();
                                    }
                                });
                                // The dialog is dismissed right after the request is issued,
                                // without waiting for its result.
                                au.requestCancelAtt();
                                dialog.dismiss();
                            }
                        })
                        .build();
                mCommonDialog.show();
            } else if (mRoomDynamicCardFollow.getTag().equals("FOLLOW")) {
                MobclickAgent.onEvent(getContext(), "");
                //关注
                AttentionDialogAndGetNewRoleRightUtil au = new AttentionDialogAndGetNewRoleRightUtil(getContext(), String.valueOf(mRoomInfo.anchor.id), new AttentionDialogAndGetNewRoleRightUtil.Listener() {
                    @Override
                    public void getRoleRightSuccessed(int role, int right) {
                        // Mirrors the unfollow success path, with the events and tag set for the
                        // followed state.
                        EventBus.getDefault().post(new LiveRoomEvents.UserAttentionEvent(true));
                        EventBus.getDefault().post(new DynamicEvents.AttentionEvent());
                        // 更新关注
                        SaveRoleAndRightUtil.getInstance().setRole(role);
                        SaveRoleAndRightUtil.getInstance().setRight(right);
                        mRoomDynamicCardFollow.setTag("FOLLOWING");
                        playAttentionAnimation();
                    }

                    @Override
                    public void failed() {

                    }
                });
                au.requestAtt();
            }
        } else {
            LoginRegisterUtils.login();
        }
    }

    /**
     * 播放关注的动画效果
     */
    public void playAttentionAnimation() {
        // Flips the button about its X axis. It turns for 300 ms to 90 degrees, then swaps the
        // icon while the button is edge-on, then turns for 300 ms from -90 back to 0, about 600 ms
        // in all.
        ObjectAnimator followToUnFollow1 = ObjectAnimator.ofFloat(mRoomDynamicCardFollow, "rotationX", 0f, 90f);
        followToUnFollow1.setInterpolator(new AccelerateDecelerateInterpolator());
        followToUnFollow1.setDuration(300);
        followToUnFollow1.start();
        followToUnFollow1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon swap happens here at the midpoint, when the button is edge-on and the
                // change can't be seen.
                mRoomDynamicCardFollow.setImageResource(R.drawable.lf_ic_room_dynamic_card_following);
                ObjectAnimator followToUnFollow2 = ObjectAnimator.ofFloat(mRoomDynamicCardFollow, "rotationX", -90f, 0f);
                followToUnFollow2.setInterpolator(new AccelerateInterpolator());
                followToUnFollow2.setDuration(300);
                followToUnFollow2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 播放取消关注的动画效果
     */
    public void playUnAttentionAnimation() {
        // Same two-stage flip as playAttentionAnimation, but it swaps to the follow icon at the
        // midpoint.
        ObjectAnimator followToUnFollow1 = ObjectAnimator.ofFloat(mRoomDynamicCardFollow, "rotationX", 0f, 90f);
        followToUnFollow1.setInterpolator(new AccelerateDecelerateInterpolator());
        followToUnFollow1.setDuration(300);
        followToUnFollow1.start();
        followToUnFollow1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the follow icon while the button is edge-on, matching the FOLLOW tag
                // already set by the success callback.
                mRoomDynamicCardFollow.setImageResource(R.drawable.lf_ic_room_dynamic_card_follow);
                ObjectAnimator followToUnFollow2 = ObjectAnimator.ofFloat(mRoomDynamicCardFollow, "rotationX", -90f, 0f);
                followToUnFollow2.setInterpolator(new AccelerateInterpolator());
                followToUnFollow2.setDuration(300);
                followToUnFollow2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}

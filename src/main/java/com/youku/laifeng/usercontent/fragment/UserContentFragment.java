/*
 * Shows the signed-in user's own profile page: a header with avatar, name, signature, anchor level
 * and a live-now banner, above a sticky tab strip and a three-page ViewPager holding a dynamic
 * list, a homepage and a picture atlas. lazyLoad and pull-to-refresh both call initData, whose
 * shared request listener parses the profile response into userInfo and hands it to updateData.
 * updateData fills the header, resizes the collapsible top area and passes the data to the
 * homepage page. Tab clicks, the mode popup, EventBus events and the page listener all keep the
 * tab highlight, checkedstatus and the current page in step. A global-layout listener, set up
 * again on each resume, shifts the comment input box up by the keyboard height.
 */
package com.youku.laifeng.usercontent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.appframe.AppFrameEvent;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserContentFragment;
import com.youku.laifeng.ugc.activity.FanWallImagePagerActivity;
import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;
import com.youku.laifeng.ugc.event.SignonEvent;
import com.youku.laifeng.ugc.event.UpdateAvatarEvent;
import com.youku.laifeng.ugc.fragment.DynamicAtlasFragmentNew;
import com.youku.laifeng.ugc.fragment.DynamicListFragmentNew;
import com.youku.laifeng.ugc.interfaces.IDynamicActivityUILogic;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;
import com.youku.laifeng.ugc.widget.FansWallSendLayout;
import com.youku.laifeng.ugc.widget.MarqueeTextView;
import com.youku.laifeng.ugc.widget.NoScrollViewPager;
import com.youku.laifeng.ugc.widget.StickyNavLayout2;
import com.youku.laifeng.usercontent.R;
import com.youku.laifeng.usercontent.model.MineUserInfoBean;
import com.youku.laifeng.usercontent.utils.ImageLoderUtils;
import com.youku.laifeng.usercontent.widget.ChangeModePopWindow;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人页
 */
public class UserContentFragment extends LazyFragment implements IDynamicActivityUILogic, View.OnClickListener, IAntiRubbishListener{

    /**
     * Holds the frame animation of the live indicator, which updateData starts when the profile
     * says the user is live.
     */
    private AnimationDrawable anim;

    /**
     * Adapter over the three child pages. updateData reads page 1 back from it by index, so the
     * page order set in initFragment must stay dynamic list, homepage, atlas.
     */
    private FragmentsViewPagerAdapter adapter;
    private PageListener mPageListener;

    /**
     * Starts true so the first profile response, from lazyLoad, also clears the refresh indicator
     * once. finishRefresh resets it, and the refresh listener sets it again before each new
     * request.
     */
    private boolean mIsrefreshing = true;
    /**
     * Current user's id, captured once in onCreate. initFragment parses it with Long.parseLong and
     * Integer.parseInt, so it must be a numeric string within int range.
     */
    private String userId;
    /**
     * Stays null until a profile response carrying an info object arrives. The avatar click checks
     * it to choose between a toast and the image viewer.
     */
    MineUserInfoBean userInfo;

    RelativeLayout mLayoutUserdata;//头部布局
    ImageView mImageViewavadar;//用户头像
    TextView mTextUserName;//用户昵称
    TextView mTextAutograph;//用户个性签名
    ImageView mImageViewGender;//主播等级
    ImageView mImageViewMode;//点击展开图片/视频
    ImageView mImageViewEditData;//编辑资料图标
    View mDynamicSelectedView;
    View mHomepageSelectedView;
    TextView mTextDynamicList;//动态
    TextView mTextHomepage;//主页
    FrameLayout mStickyNavlayoutTopview;
    View mViewLine;

    StickyNavLayout2 stickyNavLayout;//自定义view
    LinearLayout mTopContentLayout;//userdata,直播,tablayout布局
    /** 直播 */
    LinearLayout mLivingLayout;
    ImageView mLivingStatusImageView;
    MarqueeTextView mTextViewMarquee;
    LinearLayout mIndicatorLayout;//导航条
    NoScrollViewPager mViewpager;
    FansWallSendLayout mInputCommentLayout;

    /** 签到 */
    ImageView mImageViewSignon;
    ImageView mImageViewShare;

    FrameLayout mSponsorAnimationFrameLayout;

    /** 动态列表 fragment */
    private DynamicListFragmentNew mDynamicListFragment;

    private MyHomePageFragment homePageFragment;

    /**
     * Fades the header as the sticky layout scrolls: alpha is 1 minus the scroll percent, so 0.25
     * scrolled gives 0.75 alpha, and a fully scrolled header is transparent.
     */
    private StickyNavLayout2.onStickStateChangeListener monStickStateChangeListener = new StickyNavLayout2.onStickStateChangeListener() {
        @Override
        public void scrollPercent(float percent) {
            mTopContentLayout.setAlpha(1 - percent);
        }

        @Override
        public void isStick(boolean stick) {

        }
    };

    /**
     * Pull-to-refresh handler. Without network it shows an error and ends the refresh at once.
     * Otherwise it reloads the header through initData and rebuilds the room info for the current
     * user, so the dynamic list and the atlas both reload from the top.
     */
    private StickyNavLayout2.onStickRefreshListener monStickRefreshListener = new StickyNavLayout2.onStickRefreshListener() {
        @Override
        public void refresh() {
            boolean isNetUseable = NetWorkUtil.isNetworkConnected(getActivity());
            if(!isNetUseable){
                ErrorContants.showerror(getActivity(), "网络连接失败，请稍后重试");
                stickyNavLayout.refreshFinish();
            } else {
                // Set before the request so that finishRefresh, on the response path, ends this
                // refresh.
                mIsrefreshing = true;
                initData();
                // The id is read again from the user singleton rather than from userId. It must
                // parse both as the long user id and as the int anchor id, or a
                // NumberFormatException is thrown.
                String id = UserInfo.getInstance().getUserInfo().getId();
                RoomInfo mRoomInfo = new RoomInfo();
                mRoomInfo.user = new RoomInfo.UserEntity();
                mRoomInfo.user.id = Long.parseLong(id);
                mRoomInfo.anchor = new RoomInfo.AnchorEntity();
                mRoomInfo.anchor.id = Integer.parseInt(id);
                mRoomInfo.room = new RoomInfo.RoomEntity();
                mRoomInfo.room.id = 0;
                mRoomInfo.user.nickName = UserInfo.getInstance().getUserInfo().getNickName();
                mDynamicListFragment.setRoomInfo(mRoomInfo);
                mDynamicListFragment.reInitDynamicData();
                mDynamicListFragment.scrollToTop();
                fragment_pic.setAid(Long.parseLong(id));
                fragment_pic.resetAndGetData();
            }
        }
    };

    /**
     * One listener serves only the profile request. Each callback first compares the response URL
     * with LF_USER_DATA_GET and ignores any other URL.
     */
    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> stringOkHttpResponse) {
            if (stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_USER_DATA_GET)){
                try {
                    // Expects a body shaped as response → code, data → checkRank, role, right,
                    // info. A missing response or code key throws JSONException, which shows a
                    // data-error message and still ends the refresh.
                    JSONObject rspObject = (JSONObject) new JSONObject(stringOkHttpResponse.responseBody).get("response");
                    if (rspObject != null && rspObject.getString("code").equals("SUCCESS")) {//成功
                        JSONObject rspData = rspObject.optJSONObject("data");

                        int isRank = rspData.optInt("checkRank");//是否签到		0：未签到    1：已签到
                        int role = rspData.optInt("role");
                        int right = rspData.optInt("right");
                        SaveRoleAndRightUtil.getInstance().setRole(role);
                        // Role and right are stored in the SaveRoleAndRightUtil singleton before
                        // the header is filled.
                        SaveRoleAndRightUtil.getInstance().setRight(right);
                        // Only the value 1 swaps in the checked calendar icon. A 0 leaves the
                        // current icon untouched, so this path never switches the icon back to
                        // unchecked.
                        if (isRank == 1) {//已签到，显示已签到图标
                            mImageViewSignon.setImageResource(R.drawable.lf_btn_calendar_checked);
                        }

                        JSONObject jsonData = rspData.optJSONObject("info");
                        // Without an info object, userInfo keeps its previous value and updateData
                        // is skipped, but finishRefresh below still runs.
                        if (jsonData!=null) {
                            String jsonStr = jsonData.toString();
                            userInfo = FastJsonTools.deserialize(jsonStr, MineUserInfoBean.class);
                            updateData();
                        }
                    }
                    // Runs for success and non-success codes alike, so the refresh indicator ends
                    // however the server answers.
                    finishRefresh();
                } catch (JSONException e) {
                    ErrorContants.showerror(getActivity(), "服务器数据异常");
                    e.printStackTrace();
                    finishRefresh();
                }
            }
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> stringOkHttpResponse) {
            // On a failed request the header falls back to the cached user singleton: its nickname
            // and face URL when present, and a fixed welcome line as the signature. Any exception
            // there is swallowed, so finishRefresh still runs.
            if (stringOkHttpResponse.url.equals(RestAPI.getInstance().LF_USER_DATA_GET)){
                ToastUtil.showToast(getContext(),"网络连接失败，请稍后重试") ;
                try{
                    if(!Utils.isNull(UserInfo.getInstance().getUserInfo().getNickName())) {
                        mTextUserName.setText(UserInfo.getInstance().getUserInfo().getNickName());
                    }
                    if(!Utils.isNull(UserInfo.getInstance().getUserInfo().getFaceUrl()) && mImageViewavadar != null) {
                        setUserFace(UserInfo.getInstance().getUserInfo().getFaceUrl());
                    }
                    if(mTextAutograph != null) {
                        mTextAutograph.setText("欢迎来看我的直播");
                    }
                }catch (Exception e){
                }
                finishRefresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here and unregisters in onDestroy, so the onEventMainThread handlers below
        // receive events, on the main thread, between those two calls.
        EventBus.getDefault().register(this);
        userId = UserInfo.getInstance().getUserInfo().getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initActionBar must run before initViews, because initViews passes mImageViewSignon and
        // mImageViewShare to UIUtil.addClickEffect.
        View view = inflater.inflate(R.layout.lf_fragment_user_content, container, false);
        initActionBar(view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mLayoutUserdata = (RelativeLayout) view.findViewById(R.id.user_data);
        mImageViewavadar = (ImageView) view.findViewById(R.id.user_avatar);
        mTextUserName = (TextView) view.findViewById(R.id.user_name);
        mTextAutograph = (TextView) view.findViewById(R.id.user_autograph);
        mImageViewGender = (ImageView) view.findViewById(R.id.user_gender_imageview);
        mImageViewMode = (ImageView) view.findViewById(R.id.lf_change_mode);
        mImageViewEditData = (ImageView) view.findViewById(R.id.user_info_edit);
        mDynamicSelectedView = view.findViewById(R.id.lf_dynamic_list_selected);
        mHomepageSelectedView = view.findViewById(R.id.lf_homepage_selected);
        mTextDynamicList = (TextView) view.findViewById(R.id.lf_dynamic_list_textview);
        mTextHomepage = (TextView) view.findViewById(R.id.lf_homepage_textview);
        mStickyNavlayoutTopview = (FrameLayout) view.findViewById(R.id.id_stickynavlayout_topview);
        mViewLine = view.findViewById(R.id.dynamic_line_view);
        stickyNavLayout = (StickyNavLayout2) view.findViewById(R.id.sticky_nav_layout);
        mTopContentLayout = (LinearLayout) view.findViewById(R.id.id_top_layout);
        mLivingLayout = (LinearLayout) view.findViewById(R.id.lf_layout_living);
        mLivingStatusImageView = (ImageView) view.findViewById(R.id.lf_image_living);
        mTextViewMarquee = (MarqueeTextView) view.findViewById(R.id.lf_text_living);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.id_stickynavlayout_indicator);
        mViewpager = (NoScrollViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        mInputCommentLayout = (FansWallSendLayout) view.findViewById(R.id.input_comment_layout);
        mSponsorAnimationFrameLayout = (FrameLayout) view.findViewById(R.id.live_dynamic_sponsor_frame_animation_layout);

        // The sticky layout reports its scroll percent for the header fade and triggers the
        // pull-to-refresh callback.
        stickyNavLayout.setOnStickStateChangeListener(monStickStateChangeListener);
        stickyNavLayout.setOnStickRefreshListener(monStickRefreshListener);

        mPageListener = new PageListener();
        mViewpager.addOnPageChangeListener(mPageListener);

        // Back on the input goes through closeCommentInputSoft, which also brings the bottom tab
        // bar back.
        mInputCommentLayout.setBackEnable(true);
        mInputCommentLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
            @Override
            public void close() {
                closeCommentInputSoft();
            }
        });
        // Typed comments are forwarded to the dynamic list fragment's sendCommetRequest. The null
        // check covers a send before initFragment has created that page.
        mInputCommentLayout.setSendCommentListener(new FansWallSendLayout.SendCommentListener() {
            @Override
            public void sendComment(String content) {
                if (mDynamicListFragment != null) {
                    mDynamicListFragment.sendCommetRequest(content);
                }
            }
        });

        // These clicks all go to this fragment's onClick, which switches on the view id. The
        // sign-on and share icons get their own listeners in initActionBar.
        mImageViewEditData.setOnClickListener(this);
        mImageViewMode.setOnClickListener(this);
        mTextDynamicList.setOnClickListener(this);
        mTextHomepage.setOnClickListener(this);
        mImageViewavadar.setOnClickListener(this);
        UIUtil.addClickEffect(mImageViewEditData, mImageViewSignon, mImageViewShare);
        // Child pages are built last, after every view that the pages and listeners use has been
        // bound.
        initFragment();
    }

    /**
     * Picture atlas page at index 2. Both the refresh listener and selection of page 2 set its aid
     * before reloading it.
     */
    private DynamicAtlasFragmentNew fragment_pic;

    /**
     * Builds the three pages in a fixed order that the rest of the class indexes by number: 0
     * dynamic list, 1 homepage, 2 picture atlas.
     */
    private void initFragment() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        // 走直播间的动态
        RoomInfo mRoomInfo = new RoomInfo();
        mRoomInfo.user = new RoomInfo.UserEntity();
        mRoomInfo.user.id = Long.parseLong(userId);
        mRoomInfo.anchor = new RoomInfo.AnchorEntity();
        mRoomInfo.anchor.id = Integer.parseInt(userId);
        mRoomInfo.room = new RoomInfo.RoomEntity();
        mRoomInfo.room.id = 0;
        mRoomInfo.user.nickName = UserInfo.getInstance().getUserInfo().getNickName();
        // The dynamic list gets a RoomInfo whose user and anchor are both the current user. It
        // also receives the sponsor animation frame layout from this page's layout.
        mDynamicListFragment = DynamicListFragmentNew.newInstance(mRoomInfo, -1, true);
        fragments.add(mDynamicListFragment);
        mDynamicListFragment.setFrameLayout(mSponsorAnimationFrameLayout);

        homePageFragment = new MyHomePageFragment();
        fragments.add(homePageFragment);

        // 相册
        Bundle bundle_pic = new Bundle();
        bundle_pic.putLong("aid", Long.parseLong(userId));
        bundle_pic.putInt("rid", 0);
        bundle_pic.putInt("loadingViewHeight", -1);
        bundle_pic.putBoolean("usercontentflag", true);
        fragment_pic = DynamicAtlasFragmentNew.newInstance(bundle_pic);
        fragment_pic.setShowBottomMargin(false);
        fragments.add(fragment_pic);

        adapter = new FragmentsViewPagerAdapter(getChildFragmentManager(), fragments);
        mViewpager.setAdapter(adapter);

        // Restores the remembered page. The page listener only ever saves 0, so this is 0 unless
        // other code stored a different value. Only index 0 gets its tab text highlighted here.
        int index = SharedPreferencesUtil.getInstance().getMyPageCurrent();
        mViewpager.setCurrentItem(index);
        if(index == 0){//第一个界面，dynamic
            mTextDynamicList.setTextColor(getResources().getColor(R.color.lf_color_fdc400));
        }
        // Posted to the indicator's queue so it runs after the current setup finishes. The mode
        // icon sits a quarter of the screen width plus 28dp from the left, e.g. 270px plus 28dp on
        // a 1080px-wide screen.
        mIndicatorLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViewMode.getLayoutParams();
                layoutParams.leftMargin = UIUtil.getScreenWidth(getActivity())/4 + UIUtil.dip2px(28);
                mImageViewMode.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Binds the sign-on and share icons inside the action bar frame and gives each its own click
     * handler.
     */
    private void initActionBar(View view) {
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.lf_actionbar_userpage);
        mImageViewSignon = (ImageView) frameLayout.findViewById(R.id.signon);
        mImageViewSignon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetWorkUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.lf_notice_network_error));
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("aid", UserInfo.getInstance().getUserInfo().getId());
                    params.put("index", String.valueOf(2));
                    params.put("anchor_name", UserInfo.getInstance().getUserInfo().getNickName());
                    AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(getActivity(), "lf://signcalendar",params);
                    EventBus.getDefault().post(event);
                }
            }
        });
        mImageViewShare = (ImageView) frameLayout.findViewById(R.id.share);
        mImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShare();
            }
        });
    }

    /**
     * Builds the share payload from the cached user singleton. It uses a title and description
     * around the nickname, the face URL as cover, a jump URL ending in the user id, and extras
     * roomId -1 and SHARE_TYPE userpage. The payload is passed with the value 1 to the IShare
     * service.
     */
    private void doShare(){
        String strDes = "直播不打烊，此处有猛料！这是"+ UserInfo.getInstance().getUserInfo().getNickName() + "的个人主页，精彩内容全在这里，加入围观，一起来疯！";

        LFShare data = new LFShare();
        data.title = "「" + UserInfo.getInstance().getUserInfo().getNickName() +"」的来疯名片";
        data.coverUrl = UserInfo.getInstance().getUserInfo().getFaceUrl();
        data.jumpUrl = "http://v.userpage.example/u/"+UserInfo.getInstance().getUserInfo().getId()+"/m";
        data.content = strDes;
        Bundle bundle = new Bundle();
        bundle.putString("roomId", "-1");
        bundle.putString("SHARE_TYPE", "userpage");
        data.extra = bundle;
        GarbetoService.getService(IShare.class).share(getActivity(), 1, data);
    }

    /**
     * Issues the profile GET with no parameters. The result arrives in mRequestListener, which
     * calls updateData and finishRefresh.
     */
    private void initData() {
        LFHttpClient.getInstance().get(getActivity(), RestAPI.getInstance().LF_USER_DATA_GET, null, mRequestListener);
    }

    /**
     * Fills the header from userInfo, which must be non-null. Its only caller reaches it right
     * after a response's info object has been deserialized.
     */
    private void updateData() {
        userInfo.getGender();

        String userName = userInfo.getName();
        String sugnature = userInfo.getSignature();

        int isIa = userInfo.getIsAnchor();
        // Any exception in this block is logged and stops the rest of the header update. The
        // coin update and the homepage data run after it either way.
        try {
            if(!Utils.isNull(userInfo.getFaceUrl())) {
                setUserFace(userInfo.getFaceUrl());
            }

            mTextUserName.setText(userName);

            // A null or empty signature falls back to a default string, and
            // LFBaseWidget.isGarbetoVideo() chooses between the two variants.
            if(sugnature!=null && !"".equals(sugnature)){
                mTextAutograph.setText(sugnature);
            } else {
                if(LFBaseWidget.isGarbetoVideo()) {
                    mTextAutograph.setText(getResources().getString(R.string.default_autograph_lfvideo));
                } else {
                    mTextAutograph.setText(getResources().getString(R.string.default_autograph));
                }
            }

            // The level badge is handled only for anchors, isAnchor 1. A positive level with a
            // bitmap from LevelStatic shows it, and anything else hides it. For non-anchors the
            // badge keeps whatever visibility it had.
            if(isIa == 1) {
                int level = userInfo.getAl();
                if(level > 0) {
                    Bitmap mBitmapDefault = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(level));
                    if (mBitmapDefault != null) {
                        mImageViewGender.setVisibility(View.VISIBLE);
                        mImageViewGender.setImageBitmap(mBitmapDefault);
                    } else {
                        mImageViewGender.setVisibility(View.GONE);
                    }
                } else {
                    mImageViewGender.setVisibility(View.GONE);
                }
            }

            int height;
            // show equal to 1 means live. The banner appears, its indicator animation starts, and
            // the banner text carries the broadcast title and start time.
            if(userInfo.getShow() == 1) {//直播
                mLivingLayout.setVisibility(View.VISIBLE);
                mLivingStatusImageView.setImageResource(R.drawable.lf_drawable_user_page_living);
                anim = (AnimationDrawable) mLivingStatusImageView.getDrawable();
                anim.start();

                // 开播时间
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                Date startDate = null;
                try {
                    startDate = formatter.parse(userInfo.getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String showStartTime = "";
                if (startDate == null) {
                    showStartTime = "";
                } else {
                    showStartTime = new SimpleDateFormat("HH:mm").format(startDate);
                }
                String title = "";
                // Without a broadcast title, the banner reads only the live label and start time.
                // With one, the title sits between them.
                if (Utils.isNull(userInfo.getBroadTitle())) {
                    title = "正在直播" + " " +  "开播时间：" + showStartTime;
                } else {
                    title = "正在直播:" +  userInfo.getBroadTitle() + " " +  "开播时间:" + showStartTime;
                }

                mTextViewMarquee.setText(title);

                // Tapping the banner posts the user's link as a protocol event. An empty link does
                // nothing, and having no network shows a toast.
                mLivingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!NetWorkUtil.isNetworkConnected(getActivity())) {
                            ToastUtil.showToast(getActivity(), getResources().getString(R.string.lf_notice_network_error));
                        } else {
                            if (Utils.isNull(userInfo.getLink())){
                                return;
                            }
                            AppEvents.AppProtocolEvent mProcotolEvent = new AppEvents.AppProtocolEvent(getActivity(),userInfo.getLink(),0);
                            EventBus.getDefault().post(mProcotolEvent);
                        }
                    }
                });

                // Header height is the sum of 31dp for the live banner plus 98dp, 150dp and 44dp:
                // 323dp when live and 292dp when not. Each term is converted to pixels separately,
                // so rounding can shift the total by a pixel or so.
                height = UIUtil.dip2px(31) + UIUtil.dip2px(98) + UIUtil.dip2px(150) + UIUtil.dip2px(44);
            } else { // 没有直播
                mLivingLayout.setVisibility(View.GONE);
                height = UIUtil.dip2px(98) + UIUtil.dip2px(150) + UIUtil.dip2px(44);
            }

            final int contentHeight = height;
            // Posted so the new heights apply after the current layout pass. The top view frame
            // gets the same height. The sticky layout's custom height is the total minus 44dp and
            // 150dp: 129dp when live (31+98) and 98dp when not.
            mTopContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)mTopContentLayout.getLayoutParams());
                    params.height = contentHeight;
                    mTopContentLayout.setLayoutParams(params);

                    LinearLayout.LayoutParams myLayoutParams = ((LinearLayout.LayoutParams) mStickyNavlayoutTopview.getLayoutParams());
                    myLayoutParams.height = params.height;
                    mStickyNavlayoutTopview.setLayoutParams(myLayoutParams);

                    stickyNavLayout.setCustomHeight(contentHeight - UIUtil.dip2px(44) - UIUtil.dip2px(150));
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        //通用信息更新
        UserInfo.getInstance().updateCoins(userInfo.getCoins() + "");

        // Page 1 is fetched from the adapter and cast, which relies on the page order built in
        // initFragment.
        MyHomePageFragment homePageFragment = (MyHomePageFragment)adapter.getItem(1);
        homePageFragment.initData(userInfo);
    }

    /**
     * Ends the pull-to-refresh indicator at most once per refresh. Later responses leave it alone
     * until mIsrefreshing is set again.
     */
    private void finishRefresh() {
        if(mIsrefreshing) {
            stickyNavLayout.refreshFinish();
            mIsrefreshing = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_edit://编辑
                if(!NetWorkUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getContext(), getResources().getString(R.string.notice_network_error));
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("intent.user_id_userpage", UserInfo.getInstance().getUserInfo().getId());
                    params.put("lf_changed_gender", String.valueOf(false));
                    AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(getActivity(), "lf://userdata", params);
                    EventBus.getDefault().post(event);
                }
                break;
            // Highlights the dynamic tab and dims the homepage tab before paging. onPageSelected
            // then repeats the highlight and reloads the list.
            case R.id.lf_dynamic_list_textview:
                mTextHomepage.setTextColor(getResources().getColor(R.color.lf_color_424448));
                mHomepageSelectedView.setVisibility(View.GONE);

                mTextDynamicList.setTextColor(getResources().getColor(R.color.lf_color_fdc400));
                mDynamicSelectedView.setVisibility(View.VISIBLE);
                mViewpager.setCurrentItem(0, true);
                break;
            // Highlights the homepage tab before paging to 1, where onPageSelected hands userInfo
            // to the homepage.
            case R.id.lf_homepage_textview:
                mTextHomepage.setTextColor(getResources().getColor(R.color.lf_color_fdc400));
                mHomepageSelectedView.setVisibility(View.VISIBLE);

                mTextDynamicList.setTextColor(getResources().getColor(R.color.lf_color_424448));
                mDynamicSelectedView.setVisibility(View.GONE);
                mViewpager.setCurrentItem(1, true);
                break;
            // The popup opens with checkedstatus as its current choice. Its first option switches
            // to the dynamic list, page 0, and records 0. The second switches to the atlas, page
            // 2, and records 1.
            case R.id.lf_change_mode:
                ChangeModePopWindow popWindow = new ChangeModePopWindow(getActivity(), checkedstatus, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkedstatus = 0;
                        mViewpager.setCurrentItem(0, true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkedstatus = 1;
                        mViewpager.setCurrentItem(2, true);
                    }
                });
                popWindow.showPopupWindow(mImageViewMode);
                break;
            case R.id.user_avatar:
                // userInfo is null until a profile response succeeds, so the avatar viewer cannot
                // open before then.
                if(userInfo == null) {
                    ToastUtil.showToast(getContext(),"网络连接失败，请稍后重试") ;
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    String faceUrlBig = userInfo.getFaceUrlBig();
                    String faceUrl = userInfo.getFaceUrl();
                    // Prefers the large face URL, falls back to the normal one, and does nothing
                    // when both are empty. The same one-item list is passed twice to the viewer.
                    if (!Utils.isNull(faceUrlBig)){
                        list.add(faceUrlBig);
                        FanWallImagePagerActivity.launch(getActivity(), list, list, true);
                    } else if (!Utils.isNull(faceUrl)){
                        list.add(faceUrl);
                        FanWallImagePagerActivity.launch(getActivity(), list, list, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the avatar as a round image, with a default placeholder drawable.
     */
    private void setUserFace(String url) {
        ImageLoderUtils.getInstance().displayRoundImage(url, mImageViewavadar, R.drawable.lf_bg_user_pager_avatar_default);
    }

    public void scrollToTop() {

    }

    /**
     * These interface callbacks have empty bodies here, so calls to them have no effect on this
     * page.
     */
    @Override
    public void showBottomLayout() {

    }

    @Override
    public void hideBottomLayout() {

    }

    /**
     * Guards the atlas reload on page 2. It turns false after the first selection, so only later
     * selections call resetAndGetData.
     */
    private boolean picFlag = true;

    @Override
    public void showBottomSignButtonToGo() {

    }

    @Override
    public void showBottomGoToSignButton() {

    }

    /**
     * A sign-on event swaps in the checked calendar icon, the same icon a checkRank of 1 sets in
     * the profile response.
     */
    public void onEventMainThread(SignonEvent event){
        mImageViewSignon.setImageResource(R.drawable.lf_btn_calendar_checked);
    }

    /**
     * 发布视频UGC
     */
    public void onEventMainThread(UGCPublicEvents.PublicVideoUGC_Send_Sucess_Event refreshEvent){
        // After a published video, and likewise after a published picture below, the page returns
        // to page 0 with the mode reset. It then reloads the dynamic list from the top and
        // re-highlights the dynamic tab.
        Log.v("UGCR", "PublicVideoUGC_Send_Sucess_Event");
        checkedstatus = 0;
        mImageViewMode.setVisibility(View.VISIBLE);

        mViewpager.setCurrentItem(0, true);
        mDynamicListFragment.reInitDynamicData();
        mDynamicListFragment.scrollToTop();

        mTextHomepage.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mHomepageSelectedView.setVisibility(View.GONE);

        mTextDynamicList.setTextColor(getResources().getColor(R.color.lf_color_fdc400));
        mDynamicSelectedView.setVisibility(View.VISIBLE);
    }

    /**
     * 发布图文UGC
     */
    public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_SendSuccess_Event refreshEvent) {
        Log.v("UGCR", "PublicPictureUGC_SendSuccess_Event");
        checkedstatus = 0;
        mImageViewMode.setVisibility(View.VISIBLE);

        mViewpager.setCurrentItem(0, true);
        mDynamicListFragment.reInitDynamicData();
        mDynamicListFragment.scrollToTop();

        mTextHomepage.setTextColor(getResources().getColor(R.color.lf_color_424448));
        mHomepageSelectedView.setVisibility(View.GONE);

        mTextDynamicList.setTextColor(getResources().getColor(R.color.lf_color_fdc400));
        mDynamicSelectedView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(UpdateAvatarEvent event){
        // Avatar updates are drawn straight through ImageLoader with the round anchor-icon
        // options, without refetching the profile.
        ImageLoader.getInstance().displayImage(event.getFaceUrl(), mImageViewavadar, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
    }

    /**
     * 动态评论：弹出评论输入框
     */
    public void onEventMainThread(DynamicDetailCommentEventObj commentEventObj) {
        // Only commentType 3 opens the input here. The bottom tab bar is hidden first. The finally
        // block shows the input even if posting that event throws, with a reply prefix plus the
        // target name, or no hint when the name is empty.
        if (commentEventObj.commentType == 3) {
            String toUserName = commentEventObj.toUserName;
            try {
                showOrHideHomeViewGroup(false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!TextUtils.isEmpty(toUserName)) {
                    mInputCommentLayout.show(getString(R.string.lf_fans_wall_replay) + toUserName);
                } else {
                    mInputCommentLayout.show(null);
                }
            }
        }

    }

    private void showOrHideHomeViewGroup(boolean isShow) {
        // Posts a TabStatusEvent: false hides the bottom tab bar and true shows it.
        EventBus.getDefault().post(new AppFrameEvent.TabStatusEvent(isShow));
    }

    /**
     * 关闭评论输入框，并延迟恢复底部 tab
     */
    @Override
    public void closeCommentInputSoft() {
        // Acts only while the input is visible. The tab bar comes back 500ms after the input
        // hides.
        if (mInputCommentLayout != null && mInputCommentLayout.getVisibility() == View.VISIBLE) {
            mInputCommentLayout.hide();

            mInputCommentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOrHideHomeViewGroup(true);
                }
            },500);
        }
    }

    @Override
    public boolean isStick() {
        // Always reports not stuck, whatever state the sticky layout is in.
        return false;
    }

    private AnitRubbishDialog mDialog;

    @Override
    public void showAntiRubbishVerifyDialog() {
        // One dialog is created lazily and reused. show is skipped while the dialog is already
        // showing, so repeated requests never stack dialogs.
        if(mDialog == null){
            mDialog = new AnitRubbishDialog(getActivity(),this);
        }
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    @Override
    public void verifySuccess() {
        // After a passed check, the dialog closes and the input layout resends its message. A
        // failed check only closes the dialog.
        hideAntiRubbishVerifyDialog();

        if(mInputCommentLayout != null){
            mInputCommentLayout.sendMsg();
        }
    }

    @Override
    public void verifyFailed() {
        hideAntiRubbishVerifyDialog();
    }

    private void hideAntiRubbishVerifyDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Records the popup choice: 0 for the dynamic list, 1 for the atlas. Selecting page 0 and both
     * publish events reset it to 0.
     */
    int checkedstatus = 0;
    @Override
    public void onResume() {
        super.onResume();
        // Each resume hides any open comment input and reports page start. It re-registers the
        // keyboard layout listener only when the view exists. onPause reports page end.
        if(mInputCommentLayout != null){
            mInputCommentLayout.hide();
        }
        GarbetoService.getService(IUserContentFragment.class).onPageStart();

        if(getView() != null) {
            MyLog.e("MRZ", "onResume");
            listenViewTree();
        }
        UTManager.MY.pv_onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        GarbetoService.getService(IUserContentFragment.class).onPageEnd();
        UTManager.MY.pv_onPause(getActivity());
    }

    @Override
    protected void lazyLoad() {
        // The profile request is made from here, not from onCreateView.
        initData();
    }

    @Override
    protected void lazyLoadOnlyOne() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection, so
            // a later attach creates a new child manager. If the field is absent or inaccessible,
            // the error is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores the given position in the arguments bundle under the key position.
     */
    public static UserContentFragment newInstance(int position) {
        UserContentFragment f = new UserContentFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the root view while the fragment is not menu-visible and shows it again when it
        // is.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final class PageListener implements ViewPager.OnPageChangeListener { // ViewPager 监听
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0 and 2 save 0 as the remembered page. Position 1 leaves the saved value
            // unchanged.
            String userid = UserInfo.getInstance().getUserInfo().getId();
            if(position != 1) {
                SharedPreferencesUtil.getInstance().saveMyPageCurrent(0);
            }

            // Page 0 rebuilds the room info and reloads the dynamic list from the top on every
            // selection, including selections made from the tabs, the popup or the publish events.
            if(position == 0){ //第一个界面，dynamic
                mViewLine.setVisibility(View.VISIBLE);
                checkedstatus = 0;
                mImageViewMode.setVisibility(View.VISIBLE);
                RoomInfo mRoomInfo = new RoomInfo();
                mRoomInfo.user = new RoomInfo.UserEntity();
                mRoomInfo.user.id = Long.parseLong(userid);
                mRoomInfo.anchor = new RoomInfo.AnchorEntity();
                mRoomInfo.anchor.id = Integer.parseInt(userid);
                mRoomInfo.room = new RoomInfo.RoomEntity();
                mRoomInfo.room.id = 0;
                mRoomInfo.user.nickName = UserInfo.getInstance().getUserInfo().getNickName();
                mDynamicListFragment.setRoomInfo(mRoomInfo);
                mDynamicListFragment.reInitDynamicData();
                mDynamicListFragment.scrollToTop();

                mTextHomepage.setTextColor(getResources().getColor(R.color.lf_color_424448));
                mHomepageSelectedView.setVisibility(View.GONE);

                mTextDynamicList.setTextColor(getResources().getColor(R.color.lf_color_fdc400));
                mDynamicSelectedView.setVisibility(View.VISIBLE);

            } else if(position == 1) {
                // Page 1 hides the mode icon and the divider line, and passes the current
                // userInfo, which may still be null, to the homepage.
                mViewLine.setVisibility(View.GONE);
                mImageViewMode.setVisibility(View.GONE);
                homePageFragment.initData(userInfo);
                mTextHomepage.setTextColor(getResources().getColor(R.color.lf_color_fdc400));
                mHomepageSelectedView.setVisibility(View.VISIBLE);

                mTextDynamicList.setTextColor(getResources().getColor(R.color.lf_color_424448));
                mDynamicSelectedView.setVisibility(View.GONE);

            } else if(position == 2){//第三个界面，相册
                // Page 2 always refreshes the atlas aid. See picFlag for when it also reloads.
                fragment_pic.setAid(Long.parseLong(userid));
                if(!picFlag) {
                    fragment_pic.resetAndGetData();
                }
                picFlag = false;
            }
        }
    }

//    ################################################## 输入框布局的位置 ##################################################
    private int offset = 0;
    /**
     * offset is the total the input has scrolled up for the keyboard. absOffset is the latest gap
     * between the visible frame and the view height. showKeyBoard tells whether the keyboard is
     * treated as open.
     */
    private int absOffset = 0;
    private boolean showKeyBoard = false;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Removes any earlier listener before adding a new one, so repeated resumes keep a single
     * listener on the tree.
     */
    private void listenViewTree() {
        //系统键盘监听
        ViewTreeObserver observer = this.getView().getViewTreeObserver();
        if (mGlobalLayoutListener != null) {
            observer.removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                UserContentFragment.this.getView().getWindowVisibleDisplayFrame(rect);
                // A visible frame shorter than the view means the keyboard is up. For example, a
                // 1800px view with a 1000px frame gives offset 800, and the input scrolls up
                // 800px.
                absOffset = Math.abs(rect.height() - getView().getHeight());
                if (!showKeyBoard && rect.height() - getView().getHeight() < 0) {
                    showKeyBoard = true;
                    offset = getView().getHeight() - rect.height();
                    mInputCommentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mInputCommentLayout.scrollBy(0, offset);
                            MyLog.e("MRZ", "offset:" + offset);
                        }
                    });
                } else if (showKeyBoard && rect.height() - getView().getHeight() > 0) {
                    showKeyBoard = false;
                    mInputCommentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mInputCommentLayout.scrollTo(0, 0);
                            MyLog.e("MRZ", "offset:" + offset);
                        }
                    });
                } else if (showKeyBoard && rect.height() - getView().getHeight() < 0 && absOffset > offset) {
                    final int newOffset = absOffset - offset;
                    offset += newOffset;
                    mInputCommentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mInputCommentLayout.scrollBy(0, newOffset);
                            MyLog.e("MRZ", "newOffset:" + newOffset);
                        }
                    });
                }
            }
        };
        observer.addOnGlobalLayoutListener(mGlobalLayoutListener);
    }
}

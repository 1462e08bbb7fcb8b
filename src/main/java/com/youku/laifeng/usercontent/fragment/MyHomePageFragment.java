/*
 * A fragment for the logged-in user's own profile page. It inflates the layout in onCreateView and
 * binds views and click listeners in onViewCreated. Outside the isGarbetoVideo mode it also shows
 * the fan-chart, grade and browse rows. Callers push data through initData, which fills counts,
 * level badges and up to three fan avatars, and keeps fanAuth for later use by the settings entry.
 * onClick routes each row tap by view id to a screen or web page, reporting some taps to a
 * service.
 */
package com.youku.laifeng.usercontent.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IUserContentFragment;
import com.youku.laifeng.ugc.fragment.BaseDynamicFragment;
import com.youku.laifeng.usercontent.R;
import com.youku.laifeng.usercontent.activity.MyAttentionActivity;
import com.youku.laifeng.usercontent.activity.MyFansActivity;
import com.youku.laifeng.usercontent.activity.MyVisitHistoryActivity;
import com.youku.laifeng.usercontent.activity.UserSetupActivity;
import com.youku.laifeng.usercontent.model.MineUserInfoBean;
import com.youku.laifeng.usercontent.utils.ActivityOpenUtils;
import com.youku.laifeng.usercontent.utils.ImageLoderUtils;

import java.util.List;

public class MyHomePageFragment extends BaseDynamicFragment implements View.OnClickListener {

    /**
     * 显示用户的当前等级
     */
    ImageView mImageViewUlLevel;

    /**
     * 显示主播等级
     */
    ImageView mImageViewAlLevel;

    /**
     * 关注按钮
     */
    RelativeLayout mLayoutAttention;
    /**
     * Bound in initViews but given no click listener, so taps on it never reach onClick.
     */
    RelativeLayout mLayoutGreat;
    RelativeLayout mLayoutFans;
    RelativeLayout mLayoutSetting;
    RelativeLayout mLayoutBrowse;
    RelativeLayout mLayoutWallet;
    RelativeLayout mLayoutFansCharts; // 粉丝榜
    RelativeLayout mLayoutGrade; // 等级


    TextView mTextAttention;
    TextView mTextGreat;
    TextView mTextFans;
    TextView mTextBrowse;
    TextView mTextWallet;

    View mViewGreat;

    /**
     * 粉丝头像
     */
    ImageView mImageViewFansFirst;
    ImageView mImageViewFansSec;
    ImageView mImageViewFansThd;



    /**
     * Only inflates; view lookup waits for onViewCreated so the base class sees the view first.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_my_user_page, container, false);
        return view;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    /**
     * The fan chart, grade and browse rows and their two divider lines are only made visible when
     * isGarbetoVideo is false. Otherwise they keep the visibility set in the layout.
     */
    private void initViews(View root) {
        mLayoutAttention = (RelativeLayout)root.findViewById(R.id.my_attention_layout);
        mLayoutFans = (RelativeLayout) root.findViewById(R.id.my_fans_layout);
        mLayoutBrowse = (RelativeLayout) root.findViewById(R.id.my_browse_layout);
        mLayoutWallet = (RelativeLayout) root.findViewById(R.id.my_wallet_layout);
        mLayoutSetting = (RelativeLayout) root.findViewById(R.id.my_setting_layout);
        mLayoutGreat = (RelativeLayout)root.findViewById(R.id.my_great_layout);
        mLayoutGrade = (RelativeLayout) root.findViewById(R.id.my_grade_layout);
        mLayoutFansCharts = (RelativeLayout) root.findViewById(R.id.my_fans_charts_layout);

        mTextAttention = (TextView)root.findViewById(R.id.my_attention_textview);
        mTextFans = (TextView) root.findViewById(R.id.my_fans_textview);
        mTextBrowse = (TextView) root.findViewById(R.id.my_browse_textview);
        mTextGreat = (TextView)root.findViewById(R.id.my_great_textview);
        mTextWallet = (TextView) root.findViewById(R.id.my_wallet_textview);
       mViewGreat = root.findViewById(R.id.my_great_view);

        mImageViewAlLevel = (ImageView) root.findViewById(R.id.my_grade_imageview_2);
        mImageViewUlLevel = (ImageView) root.findViewById(R.id.my_grade_imageview_1);

        mImageViewFansFirst = (ImageView) root.findViewById(R.id.my_fans_head_portrait_1);
        mImageViewFansSec = (ImageView) root.findViewById(R.id.my_fans_head_portrait_2);
        mImageViewFansThd= (ImageView) root.findViewById(R.id.my_fans_head_portrait_3);

        // All row listeners point at this fragment, so onClick must recognise every id registered
        // here.
        mLayoutAttention.setOnClickListener(this);
        mLayoutFans.setOnClickListener(this);
        mLayoutBrowse.setOnClickListener(this);
        mLayoutWallet.setOnClickListener(this);
        mLayoutSetting.setOnClickListener(this);
        mLayoutGrade.setOnClickListener(this);
        mLayoutFansCharts.setOnClickListener(this);

        if (!LFBaseWidget.isGarbetoVideo()) {
            mLayoutFansCharts.setVisibility(View.VISIBLE);
            mLayoutGrade.setVisibility(View.VISIBLE);
            mLayoutBrowse.setVisibility(View.VISIBLE);
            root.findViewById(R.id.lf_my_fans_charts_layout_line).setVisibility(View.VISIBLE);
            root.findViewById(R.id.lf_my_grade_layout_line).setVisibility(View.VISIBLE);
        }     
        
    }

    /**
     * Set from the latest initData and passed to the settings screen; stays 0 until data arrives.
     */
    private int fanAuth;
    public void initData(MineUserInfoBean userInfo) {

        // A null bean leaves every view unchanged.
        if (userInfo != null) {
            fanAuth = userInfo.getFanAuth();
            long fellows = userInfo.getFollows();
            long fans = userInfo.getFans();
            long historyView = userInfo.getHistoryView();
			long like = userInfo.getLike();
            long coins = userInfo.getCoins();
            int isIa = userInfo.getIsAnchor();
            // Guards against data arriving before initViews has run; fanAuth is still stored, but
            // nothing is displayed.
            if (mImageViewAlLevel == null) {
                return;
            }
            // The anchor badge appears only when the user is an anchor, the level is positive and
            // a bitmap exists for it, for example level 12 looked up as "12". Every other path
            // hides it with GONE so it takes no space.
            if (isIa == 1) {
                int allevel = userInfo.getAl();
                if (allevel > 0) {
                    Bitmap bitmap = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(allevel));
                    if (bitmap != null) {
                        mImageViewAlLevel.setVisibility(View.VISIBLE);
                        mImageViewAlLevel.setImageBitmap(bitmap);
                    } else {
                        mImageViewAlLevel.setVisibility(View.GONE);
                    }
                } else {
                    mImageViewAlLevel.setVisibility(View.GONE);
                }
            } else {
                mImageViewAlLevel.setVisibility(View.GONE);
            }
            // The user-level badge follows the same rules but does not depend on the anchor flag.
            int ullevel = userInfo.getUl();
            if (ullevel > 0) {
                Bitmap bitmap = LevelStatic.getInstance().getUserLevelById(String.valueOf(ullevel));
                if (bitmap != null) {
                    mImageViewUlLevel.setVisibility(View.VISIBLE);
                    mImageViewUlLevel.setImageBitmap(bitmap);
                } else {
                    mImageViewUlLevel.setVisibility(View.GONE);
                }
            } else {
                mImageViewUlLevel.setVisibility(View.GONE);
            }

            // With n faces (0 to 3), the first n avatar views are loaded and the rest are made
            // visible with their layout drawable. A list longer than three matches no branch and
            // leaves all three views as they were.
            List<String> fansList = userInfo.getFansFaceUrlList();
            if (fansList == null || fansList.size() == 0) {
                mImageViewFansFirst.setVisibility(View.VISIBLE);
                mImageViewFansSec.setVisibility(View.VISIBLE);
                mImageViewFansThd.setVisibility(View.VISIBLE);
            } else if (fansList.size() == 1) {
                setUserFace(fansList.get(0), mImageViewFansFirst);
                mImageViewFansThd.setVisibility(View.VISIBLE);
                mImageViewFansSec.setVisibility(View.VISIBLE);
            } else if (fansList.size() == 2) {
                setUserFace(fansList.get(0), mImageViewFansFirst);
                setUserFace(fansList.get(1), mImageViewFansSec);
                mImageViewFansThd.setVisibility(View.VISIBLE);
            } else if (fansList.size() == 3) {
                setUserFace(fansList.get(0), mImageViewFansFirst);
                setUserFace(fansList.get(1), mImageViewFansSec);
                setUserFace(fansList.get(2), mImageViewFansThd);
            }

            // Counts are shown as plain decimal numbers, for example 1234 as "1234"; the wallet
            // count gets a currency label appended.
            mTextAttention.setText(String.valueOf(fellows));
            mTextFans.setText(String.valueOf(fans));
            mTextBrowse.setText(String.valueOf(historyView));
            mTextGreat.setText(String.valueOf(like));
            mTextWallet.setText(String.valueOf(coins)+"星币");

        }

    }

    /**
     * The history, follow and fans screens receive the logged-in user's id parsed to int, while
     * the rank page appends the id string unparsed. History reports its tap before launching,
     * whereas follow and fans launch first and then report.
     */
    @Override public void onClick(View v) {
        int viewId= v.getId();
        if(viewId == R.id.my_browse_layout){
            GarbetoService.getService(IUserContentFragment.class).historyClick();
            MyVisitHistoryActivity.launch(getActivity(), Integer.parseInt(UserInfo.getInstance().getUserInfo().getId()));
        }else if(viewId == R.id.my_attention_layout){
            MyAttentionActivity.launch(getActivity(), Integer.parseInt(UserInfo.getInstance().getUserInfo().getId()));
            GarbetoService.getService(IUserContentFragment.class).enterAttention();
        }else if(viewId == R.id.my_fans_layout){
            MyFansActivity.launch(getActivity(), Integer.parseInt(UserInfo.getInstance().getUserInfo().getId()));
            GarbetoService.getService(IUserContentFragment.class).enterFans();
        }else if(viewId == R.id.my_setting_layout){
            UserSetupActivity.launch(getActivity(), fanAuth);
        }else if(viewId == R.id.my_wallet_layout){
            GarbetoService.getService(IUserContentFragment.class).clickWallet();
            // The wallet address comes from RestAPI, unlike the grade and rank pages, whose
            // addresses are fixed here.
            ActivityOpenUtils.launchWebViewActivity(getActivity(), RestAPI.getInstance().LF_GET_WALLET_HOME_PAGE);
        }else if(viewId == R.id.my_grade_layout) {
            ActivityOpenUtils.launchWebViewActivity(getActivity(), "http://m.streamhost.example/h5/user/privilege");
        }else if (viewId == R.id.my_fans_charts_layout) {
            ActivityOpenUtils.launchWebViewActivity(getActivity(), "http://m.streamhost.example/m/active/rank?anchor=" + UserInfo.getInstance().getUserInfo().getId());
        }
    }
     
    /**
     * Loads the face as a round image, with the default avatar drawable as the placeholder.
     */
    private void setUserFace(String url, ImageView mImageViewavadar) {
        ImageLoderUtils.getInstance().displayRoundImage(url, mImageViewavadar, R.drawable.lf_bg_user_pager_avatar_default);
    }
}

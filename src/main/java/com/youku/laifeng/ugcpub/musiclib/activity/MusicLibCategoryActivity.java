/*
 * Shows one music-list page for each category passed in the launching Intent, and opens on the
 * category whose id matches INTENT_KEY_CATEGORY_SPECIFIED_ID. getIntentData must run before
 * initView, because it fills the title list and the display index that initView uses to build the
 * fragments and pick the first page. The fragment's showing flag follows the visible page:
 * onPageSelected sets it on the new page, clears it on the page being left, and stops playback and
 * downloads there. Leaving through the back icon or system back pauses the shared MixMp3Player,
 * and onDestroy calls clear on the shared DownLoadManager.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicLibPagerAdapter;
import com.youku.laifeng.ugcpub.musiclib.bean.CategoryBean;
import com.youku.laifeng.ugcpub.musiclib.download.DownLoadManager;
import com.youku.laifeng.ugcpub.musiclib.fragment.MusicLibMusicListFragment;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import java.util.ArrayList;
import java.util.List;

public class MusicLibCategoryActivity extends FragmentActivity implements View.OnClickListener{

    private ImageView mBackImageView;

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;

    private MusicLibPagerAdapter mAdapter;
    private ArrayList<String> mCategoryNameList = new ArrayList<String>();
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private List<CategoryBean> mCategoryList;
    /**
     * Intent keys: the first carries a Parcelable ArrayList of CategoryBean, and the second the
     * int id of the category to open on.
     */
    public static final String
            INTENT_KEY_ALL_CATEGORY = "KEY_ALL_CATEGORY",
            INTENT_KEY_CATEGORY_SPECIFIED_ID = "KEY_CATEGORY_SPECIFIED_ID";
    /**
     * mCategoryDisplayIndex is the page to open on and stays 0 when no category id matches;
     * mPrevFragmentIndex remembers the page being left, for onPageSelected.
     */
    private int mCategoryId,
                mCategoryDisplayIndex = 0,
                mPrevFragmentIndex = 0;     //前一个Fragment的位置，初始化默认为第0个

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_ugc_publish_music_lib_category_activity);
        UTAgent.skipPage(this);
        getIntentData();
        initView();
    }

    private void getIntentData(){
        // A missing id extra reads as 0, which selects a page only if some category actually has
        // id 0.
        mCategoryId = getIntent().getIntExtra(INTENT_KEY_CATEGORY_SPECIFIED_ID, 0);
        mCategoryList = getIntent().getParcelableArrayListExtra(INTENT_KEY_ALL_CATEGORY);
        if (mCategoryList != null && mCategoryList.size() > 0){
            // Titles are added in list order, so title i and fragment i built in initView describe
            // the same category. If several beans share the id, the last one wins. For ids [5, 8,
            // 12] and a requested id of 8, the display index is 1.
            for (int i = 0; i < mCategoryList.size(); i++){
                CategoryBean bean = mCategoryList.get(i);
                mCategoryNameList.add(bean.name);
                if (mCategoryId == bean.id){
                    mCategoryDisplayIndex = i;
                }
            }
        }
    }

    private void initView(){
        mBackImageView = (ImageView) findViewById(R.id.imageViewBack);
        mBackImageView.setOnClickListener(this);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTS);
        mPagerSlidingTabStrip.setFadeEnabled(true);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive, so nearby category lists
        // are not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);

        // A null or empty category list leaves the pager with no pages and no titles.
        if (mCategoryList != null && mCategoryList.size() > 0){
            for (CategoryBean bean : mCategoryList){
                Bundle b = new Bundle();
                // Each fragment receives its category id under this exact key, spelling included.
                b.putInt("KET_CATEGORY_ID", bean.id);
                Fragment f = MusicLibMusicListFragment.newInstance(b);
                mFragmentList.add(f);
            }
        }

        mAdapter = new MusicLibPagerAdapter(getSupportFragmentManager(), mFragmentList, mCategoryNameList);
        mViewPager.setAdapter(mAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // The page is selected before the page-change listener is added, so this first jump never
        // reaches onPageSelected; the showing flag and mPrevFragmentIndex are set by hand instead.
        mViewPager.setCurrentItem(mCategoryDisplayIndex);
        // The guard avoids get() on an empty list. When it passes, mCategoryDisplayIndex is a
        // valid index, because it was taken from the same list the fragments were built from.
        if (!mFragmentList.isEmpty()) {
            ((MusicLibMusicListFragment)mFragmentList.get(mCategoryDisplayIndex)).setCurrentShowing(true);
        }
        mPrevFragmentIndex = mCategoryDisplayIndex;

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Flags the new page as showing before clearing the old one, then stops playback and
            // downloads in the old page. For a swipe from page 1 to page 2, fragment 2 is flagged,
            // fragment 1 is unflagged and paused, and mPrevFragmentIndex becomes 2.
            @Override
            public void onPageSelected(int i) {
                ((MusicLibMusicListFragment)mFragmentList.get(i)).setCurrentShowing(true);
                ((MusicLibMusicListFragment)mFragmentList.get(mPrevFragmentIndex)).setCurrentShowing(false);
                //页面切换时停止播放和下载音乐
                ((MusicLibMusicListFragment)mFragmentList.get(mPrevFragmentIndex)).pausePlayAndDownloadMusic();
                mPrevFragmentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back icon finishes first and then pauses the shared player, so a preview does not
        // keep playing once this screen is gone.
        if (view.getId() == mBackImageView.getId()){
            finish();
            if (MixMp3Player.instance().isPlaying()){
                MixMp3Player.instance().pause();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MixMp3Player.instance().isPlaying()){
            MixMp3Player.instance().pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls clear on the shared DownLoadManager whenever this activity is destroyed, however
        // it was closed.
        DownLoadManager.getInstance().clear();
    }
}

/*
 * Runs the music picker screen as a two-page ViewPager with a tab strip: page 0 is a
 * MusicLibCategoryFragment and page 1 a MusicLibMyFragment. initView builds both and hands them,
 * with their titles from getTitles, to MusicLibPagerAdapter. The activity registers on the default
 * EventBus in onCreate and unregisters in onDestroy, so a FinishActivityEvent can close it only
 * while it is alive. The toolbar back button and system back both pause the shared MixMp3Player if
 * it is playing, and onDestroy posts a DownloadNotifyEvent for other subscribers.
 */
package com.youku.laifeng.ugcpub.musiclib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.youku.laifeng.baselib.appmonitor.ut.UTAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.musiclib.adapter.MusicLibPagerAdapter;
import com.youku.laifeng.ugcpub.musiclib.event.MusicLibEvent;
import com.youku.laifeng.ugcpub.musiclib.fragment.MusicLibCategoryFragment;
import com.youku.laifeng.ugcpub.musiclib.fragment.MusicLibMyFragment;
import com.youku.laifeng.ugcpub.widget.MixMp3Player;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MusicLibActivity extends FragmentActivity {

    private CommonToolBarLayout mToolBarLayout;

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private MusicLibCategoryFragment mCategoryFragment;
    private MusicLibMyFragment mMyMusicFragment;

    private MusicLibPagerAdapter mAdapter;
    /**
     * Fragments in page order: the index here is the page index that onPageSelected reports, and
     * getTitles must list its titles in the same order.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private int mPrevFragmentIndex = 0;     //前一个Fragment的位置，初始化默认为第0个

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view setup so that a FinishActivityEvent posted from elsewhere can
        // close the screen; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.lf_ugc_publish_music_lib_activity);

        UTAgent.skipPage(this);
        initView();
    }

    private void initView(){
        mToolBarLayout = (CommonToolBarLayout) findViewById(R.id.layoutCommonToolBar);
        mToolBarLayout.setCenterTitle(18, R.color.lf_color_424448, getString(R.string.lf_ugc_music_lib_select_music));
        mToolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                // The player is a shared singleton, so music started on either page would keep
                // playing after the screen closes unless it is paused here.
                if (MixMp3Player.instance().isPlaying()){
                    MixMp3Player.instance().pause();
                }
                finish();
            }

            @Override
            public void rightClick(View v) {
            }
        });

        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTS);
        mPagerSlidingTabStrip.setFadeEnabled(true);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        Bundle bundle_category_fragment = new Bundle();
        // Each page gets its own index under "POSITION": 0 here, and 1 for the my-music page
        // below.
        bundle_category_fragment.putInt("POSITION", 0);
        mCategoryFragment = MusicLibCategoryFragment.newInstance(bundle_category_fragment);
        mFragmentList.add(mCategoryFragment);

        Bundle bundle_myMusic_Fragment = new Bundle();
        bundle_myMusic_Fragment.putInt("POSITION", 1);
        mMyMusicFragment = MusicLibMyFragment.newInstance(bundle_myMusic_Fragment);
        mFragmentList.add(mMyMusicFragment);

        mAdapter = new MusicLibPagerAdapter(getSupportFragmentManager(), mFragmentList, getTitles());
        // With only two pages, a limit of 3 keeps both fragments attached, so neither page's view
        // is torn down while the other tab is shown.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);

        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setFadeEnabled(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                MyLog.i("MusicLibActivity", "onPageSelected[]>>>>i = " + i);
                // Returning to the first tab stops any preview started on the my-music page;
                // selecting page 1 leaves playback alone.
                if(i == 0){
                    mMyMusicFragment.pauseMusic();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private ArrayList<String> getTitles(){
        ArrayList<String> categoryNameList = new ArrayList<String>();
        categoryNameList.add(getString(R.string.lf_ugc_music_lib_music_library));
        categoryNameList.add(getString(R.string.lf_ugc_music_lib_my_music));
        return categoryNameList;
    }

    /**
     * Every finish, including the one triggered by FinishActivityEvent, uses no enter animation
     * and a slide-out-to-bottom exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.lf_umeng_socialize_slide_out_from_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister comes before the post, so this activity does not receive its own
        // DownloadNotifyEvent; only other subscribers get it.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new MusicLibEvent.DownloadNotifyEvent());
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first; the player is then paused, as in
        // the toolbar's left click.
        super.onBackPressed();
        if (MixMp3Player.instance().isPlaying()){
            MixMp3Player.instance().pause();
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, and only
     * while the activity is registered.
     */
    public void onEventMainThread(MusicLibEvent.FinishActivityEvent event) {
        finish();
    }
}

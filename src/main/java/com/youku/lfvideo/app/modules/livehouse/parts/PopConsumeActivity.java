/*
 * Shows a two-tab pager of web pages, a consumption page and a popularity page, whose URLs arrive
 * in the launch bundle. The bundle also carries a level-page URL and whether the viewer is the
 * host. onCreate reads the extras, and initView builds the fragments, adapter, tab strip and click
 * handlers. The fragments list is shared by the adapter and the page listener, so each page
 * selection reloads the fragment actually shown. The grade button, hidden for hosts, posts an
 * in-app protocol event that opens a webview on the level URL, and finish plays a left-side
 * transition to match the right-side one used on launch.
 */
package com.youku.lfvideo.app.modules.livehouse.parts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.baseutil.widget.TabViewPager;
import com.youku.laifeng.module.room.livehouse.viewer.show.WebViewFragment;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopConsumeActivity extends FragmentActivity {
    public static final String POPURL = "popUrl";
    public static final String CONSUMEURL = "consumeUrl";
    public static final String MYLEVURL = "myLevUrl";
    public static final String ISACTOR = "isActor";
    PagerSlidingTabStrip mPagerTabStrip;
    TabViewPager mInteractViewpager;
    ImageView mImgback, mImgGrade;

    private String consumeUrl, popUrl, myLevUrl;
    /**
     * Defaults to true when the extra is absent, which hides the grade button.
     */
    private boolean isActor; //false 观众 true 主播
    /**
     * Index 0 holds the consumption page and index 1 the popularity page, and getPageTitle relies
     * on this order.
     */
    private ArrayList<WebViewFragment> fragments = new ArrayList<WebViewFragment>();

    public PopConsumeActivity() {
    }

    /**
     * The bundle should carry the keys read in onCreate, and the context must be an Activity
     * because the transition is applied to it right after starting.
     */
    public static void Launch(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, PopConsumeActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_right_fade_in,
                R.anim.activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_layout_pop_consume);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerTabStrip);
        mInteractViewpager = (TabViewPager) findViewById(R.id.interactViewpager);
        mImgback = (ImageView) findViewById(R.id.id_iv_back);
        mImgGrade = (ImageView) findViewById(R.id.id_grade);
        Bundle bundle = getIntent().getExtras();
        consumeUrl = bundle.getString(CONSUMEURL);
        popUrl = bundle.getString(POPURL);
        myLevUrl = bundle.getString(MYLEVURL);
        isActor = bundle.getBoolean(ISACTOR, true);
        initView();
    }

    private void initView() {
        // Fragments are created only while the list is empty, so a second initView reuses the pair
        // instead of adding two more.
        if (fragments.isEmpty()) {

            fragments.add(WebViewFragment.newInstance(consumeUrl));
            fragments.add(WebViewFragment.newInstance(popUrl));
        }
        mInteractViewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The manager may hand back a restored fragment, so keep the list pointing at it.
                Object item = super.instantiateItem(container, position);
                // Only a WebViewFragment result replaces an entry, so the list keeps its two items
                // and getCount stays in step with it.
                if (item instanceof WebViewFragment) {
                    fragments.set(position, (WebViewFragment) item);
                }
                return item;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 1 is titled 人气, and every other position, including 0, falls through to
                // 消费.
                switch (position) {
                    case 1:
                        return "人气";
                    default:
                        return "消费";
                }
            }
        });
        mPagerTabStrip.setViewPager(mInteractViewpager);
        mImgGrade.setVisibility(isActor ? View.GONE : View.VISIBLE);
        mInteractViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps a position past the list from throwing; because
                // instantiateItem keeps the list in sync, the reload reaches the fragment on
                // screen.
                if (position < fragments.size()) {
                    WebViewFragment fragment = fragments.get(position);
                    if (null != fragment)
                        fragment.reload();
                }
            }
        });

        findViewById(R.id.id_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.id_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gograde();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it applies to this closing transition,
        // whether it came from the back button or any other finish call.
        super.finish();
        overridePendingTransition(R.anim.activity_left_fade_in,
                R.anim.activity_left_fade_out);
    }

    public void gograde() {
        Map<String, String> args = new HashMap<String, String>();
        // myLevUrl is null if the launch bundle lacked it, and the event carries it unchanged
        // under "url".
        args.put("url", myLevUrl);
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(PopConsumeActivity.this,
                "lf://webview", args));
    }
}

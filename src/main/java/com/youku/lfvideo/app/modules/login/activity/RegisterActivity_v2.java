/*
 * Runs a registration screen whose view pager holds a single phone-registration fragment under two
 * tab headers and a sliding indicator line. onCreate builds the toolbar, tabs and line size in
 * initView, then addFragments passes the room id from the launching intent to the fragment and
 * selects the page from the "Flag" extra. Tab clicks move the pager, and the page listener slides
 * the line and recolors the tab labels, using the page index it last recorded. Leaving by back or
 * the toolbar goes through the overridden finish, which hides the soft keyboard, and then plays
 * the left-fade transition.
 */
package com.youku.lfvideo.app.modules.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.TabViewPager;
import com.youku.lfvideo.app.modules.login.adapter.RegisterFragmentPagerAdapter;
import com.youku.lfvideo.app.modules.login.fragment.PhoneRegisterFragmentV2;
import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;

@Deprecated
public class RegisterActivity_v2 extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout mRelativeLayoutTop;
    private RelativeLayout mRelativeLayoutLeft;
    private RelativeLayout mRelativeLayoutRight;
    private TextView mTextView1;
    private TextView mTextView2;
    private TabViewPager mViewPager;
    private ImageView mImageViewLine;

    /**
     * Last tab clicked, reused by onClick when a click comes from neither tab layout.
     */
    private int index = 0;
    /**
     * Page selected most recently; onPageSelected reads it to choose the slide direction before
     * overwriting it.
     */
    private int current_index = 0;
    /**
     * Left inset of the indicator within its half of the screen, set by initLen.
     */
    private int offset = 0;
    /**
     * X position of the indicator under the second tab, equal to half the screen width.
     */
    private int position_one = 0;

    private ArrayList<Fragment> list = new ArrayList<Fragment>();

    /**
     * The context must be an Activity, since it is cast; 101 is the request code it passes so the
     * caller can match the result in onActivityResult.
     */
    public static void launch(Context context,String roomId) {
        LFPassportHelper.gotoRegisterForResult((Activity)context,roomId,101);
        ((Activity)context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_layout_activity_register_v2);
        // initView must run first, because addFragments uses the pager and the indicator sizes
        // that initView sets up.
        initView();
        addFragments();
    }

    private void initView(){

        initActionBar();

        mRelativeLayoutTop = (RelativeLayout) findViewById(R.id.top_layout_id);
        mRelativeLayoutTop.setVisibility(View.GONE);
        mRelativeLayoutLeft = (RelativeLayout)findViewById(R.id.left_layout_id);
        mRelativeLayoutRight = (RelativeLayout)findViewById(R.id.right_layout_id);
        mTextView1 = (TextView) findViewById(R.id.textView1_id);
        mTextView2 = (TextView) findViewById(R.id.textView2_id);
        mRelativeLayoutLeft.setOnClickListener(this);
        mRelativeLayoutRight.setOnClickListener(this);

        mViewPager = (TabViewPager) findViewById(R.id.viewPager_id);
        // The listener is attached before the adapter, so page changes made in addFragments
        // already reach it.
        mViewPager.setOnPageChangeListener(new MyListener());
        mImageViewLine = (ImageView) findViewById(R.id.imageViewLine_id);
        // The first tab starts highlighted to match page 0.
        mTextView1.setTextColor(getResources().getColor(R.color.lf_color_25b0a8));

        initLen();
    }

    private void addFragments() {
        Bundle bundle = new Bundle();
        // The room id is copied into the fragment's arguments under the same key it arrived with.
        bundle.putString("intent.room.id", getIntent().getStringExtra("intent.room.id"));

        Fragment f1 = PhoneRegisterFragmentV2.getInstance(bundle);

        list.add(f1);

        RegisterFragmentPagerAdapter fragmentAdapter = new RegisterFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(fragmentAdapter);

        // Missing "Flag" falls back to page 0.
        mViewPager.setCurrentItem(getIntent().getIntExtra("Flag", 0));
    }

    private void initActionBar(){
        CommonToolBarLayout frameLayout = (CommonToolBarLayout)findViewById(R.id.id_toolbar);
        frameLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                // Goes through the overridden finish so the keyboard is hidden first.
                finish();
                overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }

            @Override
            public void rightClick(View v) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish again so the left-fade transition below is applied to this exit.
        finish();
        overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
    }

    // Sizes the tab indicator line to half the screen width and computes its positions.
    private void initLen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) mImageViewLine.getLayoutParams();
        // Example: with widthPixels 1080, the line is 540 px wide, offset is (540.0 - 540) / 2 = 0
        // and position_one is 540, so the line exactly covers one tab.
        paras.width = dm.widthPixels / 2;
        paras.height = Utils.DpToPx(6.0F);
        mImageViewLine.setLayoutParams(paras);

        // Reads the width back from the params just set, so offset only becomes nonzero if that
        // width differs from half the screen.
        int bottomLineWidth = mImageViewLine.getLayoutParams().width;
        offset = (int) ((dm.widthPixels / 2.0 - bottomLineWidth) / 2);

        position_one = (int) (dm.widthPixels / 2.0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the sizes for the new screen width, such as after a rotation that the
        // activity handles itself.
        initLen();
    }

    private class MyListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    if (current_index == 1) {
                        // Slides the line from the second tab back to x 0 and greys the second
                        // label.
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        mTextView2.setTextColor(getResources().getColor(R.color.lf_color_828282));
                    }
                    mTextView1.setTextColor(getResources().getColor(R.color.lf_color_25b0a8));
                    break;
                case 1:
                    if (current_index == 0) {
                        // Starts from offset rather than 0, matching the inset computed in
                        // initLen.
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        mTextView1.setTextColor(getResources().getColor(R.color.lf_color_828282));
                    }
                    mTextView2.setTextColor(getResources().getColor(R.color.lf_color_25b0a8));
                    break;
            }
            // Recorded before the animation runs, so the next selection compares against this
            // page.
            current_index = position;
            // Fill-after keeps the line at its end position once the 200 ms slide completes, since
            // a TranslateAnimation does not move the view itself.
            animation.setFillAfter(true);
            animation.setDuration(200);
            mImageViewLine.startAnimation(animation);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics library can track the time spent on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tab headers map to pages by id: the left one to page 0 and the right one to page 1.
        if (v.getId() == R.id.left_layout_id) {
            index = 0;
        } else if (v.getId() == R.id.right_layout_id) {
            index = 1;
        }
        mViewPager.setCurrentItem(index);

    }

    // Hides the soft keyboard before closing.
    @Override
    public void finish() {
        // Marks the window's keyboard state as hidden as well, so it does not reappear while the
        // activity closes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // peekDecorView returns null when no window content has been created, so there is then no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.finish();
    }
}

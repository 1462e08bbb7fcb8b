/*
 * Shows a list of picture URLs in a black ViewPager, one ImageView per page, and closes when any
 * picture is tapped. The large URLs are used whenever that list is non-empty, otherwise the small
 * ones. With neither, the activity finishes at once.
 */
package com.youku.laifeng.ugc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;

import java.util.ArrayList;

/**
 * Shows pictures full screen, one a page, the large version where there is one; a tap closes.
 */
public class FanWallImagePagerActivity extends Activity {

    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_BIG_URLS = "bigUrls";
    private static final String EXTRA_SINGLE = "single";

    // single: one picture (an avatar), shown without paging.
    public static void launch(Context context, ArrayList<String> urls, ArrayList<String> bigUrls, boolean single) {
        Intent intent = new Intent(context, FanWallImagePagerActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putStringArrayListExtra(EXTRA_BIG_URLS, bigUrls);
        intent.putExtra(EXTRA_SINGLE, single);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        ArrayList<String> bigUrls = getIntent().getStringArrayListExtra(EXTRA_BIG_URLS);
        // The large list is chosen as a whole, not per picture. For example, 3 small URLs and 1
        // large URL show only that 1 large picture.
        final ArrayList<String> shown = bigUrls != null && !bigUrls.isEmpty() ? bigUrls : urls;
        if (shown == null || shown.isEmpty()) {
            finish();
            return;
        }
        // In single mode only the first picture can be reached, even if more URLs were sent.
        final int count = getIntent().getBooleanExtra(EXTRA_SINGLE, false) ? 1 : shown.size();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is the matching test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(FanWallImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Each page loads its image when the pager creates it. Pages the pager drops are
                // removed in destroyItem and load again if revisited.
                ImageLoader.getInstance().displayImage(shown.get(position), imageView,
                        LFImageLoaderTools.getInstance().getRectOption());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager is the whole content view; no layout resource is used.
        setContentView(pager);
    }
}

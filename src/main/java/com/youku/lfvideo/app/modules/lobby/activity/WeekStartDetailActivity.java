/*
 * Shows a two-tab weekly-star ranking screen for the id passed as "gid". onCreate builds a custom
 * action bar, the views and two list pages in a pager that cannot be swiped, then starts the
 * request. The HTTP listener posts its result to a main-looper Handler. On success the Handler
 * fills both adapters and flips the ViewFlipper to content; on failure it shows the error page
 * with an optional HTTP code. Tapping a tab header switches pages, and MyListener recolours the
 * titles and slides the underline using offsets from initLen.
 */
package com.youku.lfvideo.app.modules.lobby.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.adapter.ViewPagerAdapterView;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.TabViewPager;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.modules.lobby.adapter.WeekStartDetailListAdapter;
import com.youku.lfvideo.app.modules.lobby.model.WeekStartDetailObject;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;

/**
 * 主播/粉丝周星详情页
 */
public class WeekStartDetailActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Message codes are handled only by mHandler; the failure code is 0xa1, one above the success
     * code.
     */
    private final int MSG_GET_DATA_OK = 0xa0;
    private final int MSG_GET_DATA_FAILURE = MSG_GET_DATA_OK+1;

    private ViewFlipper mViewFlipper;
    private RelativeLayout mRelativeLayoutLeft, mRelativeLayoutRight;
    private ImageView mImageViewLine, mImageViewIcon;
    private TextView mTextView1, mTextView2, mTextViewName, mTextViewMsg;
    private Button btnRetry;
    private TabViewPager mViewPager;

    /**
     * index is the tab last chosen by tap. current_index is the page last reported by MyListener
     * and decides the slide direction.
     */
    private int index = 0;
    private int current_index = 0;//当前索引

    /**
     * Pixel offsets for the underline, both computed by initLen.
     */
    private int offset = 0;//动画图片偏移量
    private int position_one = 0;//页卡1的偏移量

    /**
     * Pager pages in order: 0 is the left list, 1 is the right list.
     */
    private ArrayList<View> list = new ArrayList<View>();
    private ListView listViewLeft,listViewRight;
    private WeekStartDetailListAdapter mAdapterLeft,mAdapterRight;
    private String name;

    public static void launch(Context context, String name, String url, String gid) {
        Intent intent = new Intent(context, WeekStartDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_layout_weekstart_detail_activity2);

        name = getIntent().getStringExtra("name");
        // A missing name becomes "", so the title and name views do not show "null".
        name = name == null ? "" : name;

        // initActionBar reads name, so name is set first. initViewPager uses mViewPager found in
        // initView. getData runs last, because its Handler fills adapters created in
        // initViewPager.
        initActionBar();
        initView();
        initViewPager();

        getData();
    }

    //region init*
    private void initView() {
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_id);
        // Child indices used across the class: 0 while a request is pending, 1 for the loaded
        // lists, 2 for the error page.
        mViewFlipper.setDisplayedChild(0);

        btnRetry = (Button) mViewFlipper.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(mErrorClick);

        mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.left_layout_id);
        mRelativeLayoutRight = (RelativeLayout) findViewById(R.id.right_layout_id);
        mTextView1 = (TextView) findViewById(R.id.textView1_id);
        mTextView2 = (TextView) findViewById(R.id.textView2_id);
        mViewPager = (TabViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mImageViewLine = (ImageView) findViewById(R.id.imageViewLine_id);
        mImageViewIcon = (ImageView) findViewById(R.id.imageViewIcon_id);
        mTextViewName = (TextView) findViewById(R.id.textViewTextName_id);
        mTextViewMsg = (TextView) findViewById(R.id.textViewMsg_id);

        // The first tab title starts highlighted; MyListener recolours it on page changes.
        mTextView1.setTextColor(getResources().getColor(R.color.lf_color_0babd1));

        mViewPager.setOnPageChangeListener(new MyListener());
        // Swiping is off, so pages change only through the header taps in onClick.
        mViewPager.setPagingEnabled(false);

        mRelativeLayoutLeft.setOnClickListener(this);
        mRelativeLayoutRight.setOnClickListener(this);

        // Needs mImageViewLine, found above.
        initLen();

        mTextViewName.setText(name);

        // The header icon comes from the "url" extra.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), mImageViewIcon, LFImageLoaderTools
                                                        .getInstance().getGiftRectOption(), null);
    }

    private Handler mHandler;
    {
        // Bound to the main looper, so the view updates below run on the UI thread whatever thread
        // the HTTP callback uses.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_GET_DATA_OK: {
                        try {
                            LFHttpClient.OkHttpResponse<String> response = (LFHttpClient.OkHttpResponse<String>) msg.obj;

                            // Only a responseCode of exactly "SUCCESS" continues. Any other code
                            // posts a failure with arg1 of 0, so no error code is displayed.
                            if (response.responseCode.equals("SUCCESS")) { //data返回成功,ok

                            } else { //返回失败,数据错误
                                sendEmptyMessage(MSG_GET_DATA_FAILURE);
                                return;
                            }
                            // A parse exception, or a null result used below, lands in the catch
                            // block, which shows a toast and posts a failure.
                            WeekStartDetailObject wsdo = FastJsonTools.deserialize(response.responseData, WeekStartDetailObject.class);

                            mTextViewMsg.setText(wsdo.getRewSelf());
                            // The first argument tags the data: 0 for the left list fed by
                            // getaRank, 1 for the right list fed by getuRank.
                            mAdapterLeft.clearAddItems(0, wsdo.getaRank());
                            mAdapterRight.clearAddItems(1, wsdo.getuRank());

                            mViewFlipper.setDisplayedChild(1);
                        } catch (Exception e) {
                            ToastUtil.showToast(WeekStartDetailActivity.this, "获取列表失败!");
                            sendEmptyMessage(MSG_GET_DATA_FAILURE);
                        }
                    }
                    break;

                // Shows the error page; the error code is read from arg1.
                case MSG_GET_DATA_FAILURE:
                    try {
                        int errorCode = msg.arg1;

                        TextView errorDetail = (TextView) findViewById(R.id.lf_btn_networkstate_error_detail);
                        errorDetail.setVisibility(View.GONE);
                        // Only these HTTP codes show the code text. For example, arg1 of 500 shows
                        // it, while 0 (a non-SUCCESS response) keeps it hidden.
                        if (errorCode == 404 || errorCode == 401 || errorCode == 403 || errorCode == 500 || errorCode == 501 || errorCode == 502 || errorCode == 503) {
                            errorDetail.setVisibility(View.VISIBLE);
                            errorDetail.setText("错误" + errorCode);
                        }
                        // The help text and its link span are rebuilt on every failure.
                        showErrorUserDo();
                        mViewFlipper.setDisplayedChild(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
        };
    }

    private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
        @Override
        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
            // The whole response travels as msg.obj for the success branch.
            Message msg = mHandler.obtainMessage(MSG_GET_DATA_OK, response);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onException(LFHttpClient.OkHttpResponse<String> error) {
            Message msg = new Message();
            msg.what = MSG_GET_DATA_FAILURE;
            // The error's code goes into arg1 for the code check in the failure branch.
            msg.arg1 = error.code;
            mHandler.sendMessage(msg);
        }
    };

    private void initActionBar(){
        View viewTitleBar = getLayoutInflater().inflate(R.layout.lf_layout_actionbar_common2, null);
        // The custom bar spans the full screen width, with height from a dimension resource.
        getActionBar().setCustomView(viewTitleBar, new ActionBar.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, (int)getResources().getDimension(R.dimen.lf_week_start_actionbar_h))
        );
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);

        TextView actionTitle = (TextView)viewTitleBar.findViewById(R.id.title);
        // name is inserted into the title string resource's format.
        actionTitle.setText( String.format( getResources().getString(R.string.lf_week_start_d_title), name ) );
        ImageView back = (ImageView)viewTitleBar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Leaving uses the left fade animations, the counterpart of the right fade that
                // launch uses.
                overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }
        });
    }

    private void initLen() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImageViewLine.getLayoutParams();
        // The underline is half the screen wide and 6dp tall.
        params.width = dm.widthPixels / 2;
        params.height = Utils.DpToPx(6.0F);
        mImageViewLine.setLayoutParams(params);

        int bottomLineWidth = mImageViewLine.getLayoutParams().width;
        // Because the width was just set to half the screen, offset comes out as 0. On a 1080px
        // screen: width 540, offset 0, position_one 540, so the underline slides between x 0 and
        // 540.
        offset = (int) ((dm.widthPixels / 2.0 - bottomLineWidth) / 2.0);
        position_one = (int) (dm.widthPixels / 2.0);
    }

    private void initViewPager() {
        View v_left = LayoutInflater.from(this).inflate(R.layout.lf_week_start_content_list_layout, null);
        View v_right = LayoutInflater.from(this).inflate(R.layout.lf_week_start_content_list_layout, null);

        // Both pages inflate the same layout, so each ListView is found within its own page root.
        listViewLeft = (ListView) v_left.findViewById(R.id.id_stickynavlayout_innerscrollview);
        listViewRight = (ListView) v_right.findViewById(R.id.id_stickynavlayout_innerscrollview);

        // Each list shows its empty view while its adapter has no items, both before loading and
        // when a rank is empty.
        View view_l_e = v_left.findViewById(R.id.empty);
        listViewLeft.setEmptyView(view_l_e);
        View view_r_e = v_right.findViewById(R.id.empty);
        listViewRight.setEmptyView(view_r_e);

        mAdapterLeft = new WeekStartDetailListAdapter(this);
        mAdapterRight = new WeekStartDetailListAdapter(this);
        listViewLeft.setAdapter(mAdapterLeft);
        listViewRight.setAdapter(mAdapterRight);

        list.add(v_left);
        list.add(v_right);

        mViewPager.setAdapter(new ViewPagerAdapterView(list));
        // The starting page comes from an optional "Flag" extra, defaulting to 0; launch does not
        // set it.
        mViewPager.setCurrentItem(getIntent().getIntExtra("Flag", 0));

        // Only the left list opens a link on tap, through the protocol manager with code 21.
        listViewLeft.setOnItemClickListener(mOnItemClickListener_left);
    }

    private void getData(){
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // The "gid" extra is read on every call, so retry sends the same id.
        builder.add("gid", getIntent().getStringExtra("gid") );
        LFHttpClient.getInstance().getAsync(this, RestAPI.getInstance().LF_FOUND_WEEK_START_DETAIL, builder.build(), mRequestListener);
    }
    private AdapterView.OnItemClickListener mOnItemClickListener_left = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WeekStartDetailObject.WeekStartObject wno = (WeekStartDetailObject.WeekStartObject) mAdapterLeft.getItem(position);

            if(wno!=null){
                AppProtocolManager.jumpActivityByProtocol(WeekStartDetailActivity.this, wno.getLink(), 21);
            }
        }
    };

    private View.OnClickListener mErrorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry returns the flipper to the pending child and repeats the request.
            mViewFlipper.setDisplayedChild(0);
            getData();
        }
    };

    private void showErrorUserDo() {
        TextView layact_rpt_help = (TextView) findViewById(R.id.lf_tv_networkstate_userdo);

        // Html.fromHtml turns the anchor into a URLSpan, which the code below swaps for MyURLSpan.
        layact_rpt_help.setText(Html.fromHtml("你可以检查网络连接情况或者尝试刷新，如仍然无法解决，可以加入客服群<a href=\"qq\" " +
                "style=\"color:#0badb1; text-decoration:none;\">123456789</a> 询问"));
        layact_rpt_help.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = layact_rpt_help.getText();

        // The text is copied and all spans are stripped, then a MyURLSpan is set over each
        // original URLSpan's range. LinkMovementMethod then sends taps to MyURLSpan.onClick
        // instead of opening the href.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) layact_rpt_help.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(
                    text);
            style.clearSpans();
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            layact_rpt_help.setText(style);
        }
    }
    /**
     * Clickable span that keeps the original href only to compare it in onClick.
     */
    private class MyURLSpan extends ClickableSpan {
        String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Only the marker href copies the fixed text to the clipboard and shows a toast; any
            // other href does nothing.
            if (mUrl.equals("qq")) {
                clipboardManager.setText("123456789");
                ToastUtil.showToast(WeekStartDetailActivity.this, "已复制到剪贴板中");
            }
        }
    }
    //endregion

    //region start cycle*
    @Override
    public void onClick(View v) {
        // Clicks from other views leave index unchanged and select the same page again.
        if (v.getId() == R.id.left_layout_id) {
            index = 0;
        } else if (v.getId() == R.id.right_layout_id) {
            index = 1;
        }

        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the underline after rotation, because its size depends on screen width.
        initLen();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void onBackPressed() {
        super.onBackPressed();
        // finish() and the left fade run after the default back handling.
        finish();
        overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
    }
    //endregion

    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Only the branches below that see a real page change create an animation.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (current_index == 1) {
                        // Returning to page 0 slides from position_one to 0. Moving to page 1
                        // starts at offset, which initLen makes 0.
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        mTextView2.setTextColor(WeekStartDetailActivity.this.getResources().getColor(R.color.lf_color_828282));

                    }
                    mTextView1.setTextColor(WeekStartDetailActivity.this.getResources().getColor(R.color.lf_color_0babd1));

                    break;
                case 1:
                    if (current_index == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        mTextView1.setTextColor(WeekStartDetailActivity.this.getResources().getColor(R.color.lf_color_828282));
                    }
                    mTextView2.setTextColor(WeekStartDetailActivity.this.getResources().getColor(R.color.lf_color_0babd1));

                    break;
            }
            // Recorded before animating, so the next selection knows which page it left.
            current_index = arg0;
            animation.setInterpolator(new LinearInterpolator());
            // The translation does not move the view itself; fillAfter keeps the underline drawn
            // at its end position.
            animation.setFillAfter(true);
            animation.setDuration(200);
            mImageViewLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}

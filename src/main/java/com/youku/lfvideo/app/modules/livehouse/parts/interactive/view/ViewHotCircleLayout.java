/*
 * Shows the viewer's daily hot-circle allowance in a live room and lets the viewer claim it over
 * the socket connection. getMyHotCircleData sends an init request, and tapping the fetch button
 * sends a take request. Replies come back as EventBus events on the main thread, are parsed into a
 * HotCircleModel and rendered by updateView. Server-pushed updates go through the same renderer
 * but are filtered against the last known total. The view receives those events only while
 * attached to a window.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.components.utils.LoginRegisterUtils;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean.HotCircleModel;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewHotCircleLayout extends FrameLayout {
    private final static String TAG = "ViewHotCircleLayout";

    ImageView mHotCircieLogo;
    TextView mHotCircleLabel;
    TextView mHotCircleNum;
    TextView mHotCircleGetForTomorrow;
    TextView mFetchHotCircleBtn;
    TextView aboveBtnView;

    // state
    private boolean hotCircleInfoInit = false;
    /**
     * Set while the floating label is mid-animation so a second claim reply does not start an
     * overlapping animation.
     */
    private boolean animationExecuted = false;
    /**
     * Set by a button tap and cleared by the next render that shows the allowance as taken, so the
     * floating label plays once per tap.
     */
    private boolean isFromTake = false;
    /**
     * Holds the claimable amount from the last render where the button was enabled; the floating
     * label shows this number.
     */
    private int hotCircleCount = 0;
    /**
     * Starts at the maximum int so that any pushed update before the first init reply passes the
     * filter in the update handler.
     */
    private int hotCircleTotal = Integer.MAX_VALUE;

    public ViewHotCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewHotCircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lf_view_tab_commnuity_warm_loop, this);

        mHotCircieLogo = (ImageView) findViewById(R.id.iv_warm_loop);
        mHotCircleNum = (TextView) findViewById(R.id.holded_loop_num);
        mHotCircleGetForTomorrow = (TextView) findViewById(R.id.holding_for_tomorrow_loop_num);
        mFetchHotCircleBtn = (TextView) findViewById(R.id.btn_fetch_warm_loop);
        aboveBtnView = (TextView) findViewById(R.id.btn_above_view);
        mHotCircleLabel = (TextView) findViewById(R.id.hot_circle_label);
        findViewById(R.id.warm_loop_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hotCircleWhat(v);
            }
        });
        findViewById(R.id.btn_fetch_warm_loop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fectchHotCircleBtnClicked(v);
            }
        });

        // Renders the logged-out or not-following state until real data arrives.
        updateView(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets EventBus call the onEventMainThread methods below;
        // onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);
    }

    public void hotCircleWhat(View view) {
        Map<String, String> map = new HashMap<>();
        map.put("url", "http://www.live-help.example/help/shequ-help/m#reqinghuan");
        // Asks the app's inner protocol handler to open the help page in a webview.
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", map));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The check avoids unregistering an object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(ImUpDownEvents.MyHotCircleEvent event) {
        // A timeout clears the flag so the next getMyHotCircleData call sends the init request
        // again.
        if (event.isTimeOut) {
            hotCircleInfoInit = false;
        } else {
            hotCircleInfoInit = true;
            try {
                JSONObject json = new JSONObject(event.responseArgs);
                JSONObject bodyJson = json.optJSONObject("body");
                MyLog.d(TAG, "<--hot circle init response-->" + bodyJson.toString());
                HotCircleModel model = FastJsonTools.deserialize(bodyJson.toString(), HotCircleModel.class);
                // Records the total so that later pushed updates can be compared against it.
                hotCircleTotal = model.t;
                updateView(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(ImDownEvents.HotcircleUpdateEvent event) {
        try {
            JSONObject json = new JSONObject(event.responseArgs);
            JSONObject bodyJson = json.optJSONObject("body");
            MyLog.d(TAG, "<--hot circle update response-->" + bodyJson.toString());
            HotCircleModel model = FastJsonTools.deserialize(bodyJson.toString(), HotCircleModel.class);
            int newTotalCount = model.t;
            // An update applies if its total does not rise above the stored one, or if o is not 1.
            // Example: with stored total 5, t=7 and o=1 is dropped, while t=7 and o=0 or t=4 and
            // o=1 is shown.
            if (newTotalCount <= hotCircleTotal || model.o != 1) {
                hotCircleTotal = newTotalCount;
                updateView(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ImUpDownEvents.TakeHotCircleEvent event) {
        // Timed-out claims are ignored, and the view keeps its previous state.
        if (!event.isTimeOut) {
            try {
                JSONObject json = new JSONObject(event.responseArgs);
                JSONObject bodyJson = json.optJSONObject("body");
                MyLog.d(TAG, "<--take hot circle response-->" + bodyJson.toString());
                HotCircleModel model = FastJsonTools.deserialize(bodyJson.toString(), HotCircleModel.class);
                updateView(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 领取成功上浮标签消失逻辑
     */
    private void executeAnimation() {
        // The flag is true only between the first non-zero frame and the final zero frame, so a
        // new run starts only after the last one has finished.
        if (!animationExecuted) {
            if (!UIUtil.isVisiable(aboveBtnView)) {
                UIUtil.setGone(false, aboveBtnView);
            }
            UIUtil.setTextViewContent(aboveBtnView, String.format("热情环+%1$s", String.valueOf(hotCircleCount)));
            final int start = UIUtil.dip2px(38);
            // The value is both the label's top margin in pixels and its opacity numerator, and
            // falls to zero over 500 ms.
            ValueAnimator va = ValueAnimator.ofInt(start, 0);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    if (currentValue != 0) {
                        animationExecuted = true;
                    }
                    ViewGroup.LayoutParams layoutParams = aboveBtnView.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = currentValue;
                        aboveBtnView.setLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
                    }
                    float total = start + 0.0f;
                    // Opacity is value divided by start, so halfway (for example 38 of 76 pixels)
                    // the label is half transparent.
                    ViewHelper.setAlpha(aboveBtnView, currentValue * 1.0f / total);
                    // On the last frame the label is hidden and reset to full opacity, with its
                    // margin restored, so the next claim starts from the same position.
                    if (currentValue == 0) {
                        animationExecuted = false;
                        UIUtil.setGone(true, aboveBtnView);
                        UIUtil.setMarginTopDelta(aboveBtnView, 0, start);
                        ViewHelper.setAlpha(aboveBtnView, 1);
                    }
                }
            });
            va.setDuration(500);
            va.start();
        }
    }

    private void updateView(HotCircleModel model) {
        // The disabled grey state is used when there is no data, the viewer is not logged in, or
        // either flag l or a is not 1.
        if (null == model || !LoginRegisterUtils.isLogin() || model.l != 1 || model.a != 1) {
            UIUtil.setGone(true, mHotCircleGetForTomorrow);
            UIUtil.setGone(true, mHotCircleNum);
            UIUtil.setGone(false, mHotCircleLabel);
            mFetchHotCircleBtn.setEnabled(false);
            UIUtil.setBackground(mFetchHotCircleBtn, UIUtil.createRectangleDrawable(getContext(), UIUtil.getColor(R.color.lf_transparent), UIUtil.getColor(R.color.lf_color_828282), UIUtil.dip2px(3)));
            mFetchHotCircleBtn.setTextColor(UIUtil.getColor(R.color.lf_color_828282));
            UIUtil.setBackground(mHotCircieLogo, UIUtil.getDrawable(R.drawable.lf_icon_warm_loop_normal));

            // Later assignments override earlier ones: when l is not 1 and the viewer is logged
            // in, the server's msg replaces the follow prompt. When logged out with both flags at
            // 1, the button text is left unchanged.
            if (null == model) {
                mFetchHotCircleBtn.setText("关注主播,领取每日免费热情环");
            } else {
                if (model.a != 1) {
                    mFetchHotCircleBtn.setText("关注主播,领取每日免费热情环");
                }
                if (model.l != 1 && LoginRegisterUtils.isLogin()) {
                    mFetchHotCircleBtn.setText(model.msg);
                }
            }
        } else {
            UIUtil.setGone(false, mHotCircleGetForTomorrow);
            UIUtil.setGone(false, mHotCircleNum);
            UIUtil.setGone(true, mHotCircleLabel);

            String num = String.valueOf(model.t);
            // The span starts after the three-character prefix and covers only the digits; for
            // t=12 it colors characters 3 to 5.
            UIUtil.setTextWithColorSpan(mHotCircleNum, String.format("热情环%1$s个", num), 3, 3 + num.length(), R.color.lf_color_03b1a8);
            UIUtil.setTextViewContent(mHotCircleGetForTomorrow, String.format("明日可领取%1$s个", String.valueOf(model.c)));
            // When f is 0 the allowance is still claimable and the button is enabled with the
            // count of c; any other value renders it as taken today.
            if (model.f == 0) {
                hotCircleCount = model.c;
                mFetchHotCircleBtn.setEnabled(true);
                UIUtil.setBackground(mFetchHotCircleBtn, UIUtil.createRectangleDrawable(getContext(), UIUtil.getColor(R.color.lf_transparent), UIUtil.getColor(R.color.lf_color_03b1a8), UIUtil.dip2px(3)));
                mFetchHotCircleBtn.setTextColor(UIUtil.getColor(R.color.lf_color_03b1a8));
                UIUtil.setTextViewContent(mFetchHotCircleBtn, String.format("今日可以领取%1$s个", String.valueOf(model.c)));
            } else {
                // The floating label plays only if this render follows a tap. The flag is cleared
                // by any render that shows the taken state, not only by the take reply.
                if (isFromTake) {
                    executeAnimation();
                    isFromTake = false;
                }
                mFetchHotCircleBtn.setEnabled(false);
                UIUtil.setBackground(mFetchHotCircleBtn, UIUtil.createRectangleDrawable(getContext(), UIUtil.getColor(R.color.lf_transparent), UIUtil.getColor(R.color.lf_color_828282), UIUtil.dip2px(3)));
                mFetchHotCircleBtn.setTextColor(UIUtil.getColor(R.color.lf_color_828282));
                UIUtil.setTextViewContent(mFetchHotCircleBtn, "今日已领取");
            }
        }
    }

    public void fectchHotCircleBtnClicked(View view) {
        // Set before sending so the reply's render knows to animate.
        isFromTake = true;
        MobclickAgent.onEvent(view.getContext(), "");
        tackHotCircle();
    }

    private void tackHotCircle() {
        try {
            JSONObject content = new JSONObject();
            String cmd = "HotCircleTake";
            // The session id from the socket client goes in the body and is also passed to sendUp;
            // the reply arrives as TakeHotCircleEvent.
            String _sid = SocketIOClient.getInstance().getSid(cmd);
            content.put("_sid", _sid);
            MyLog.d(TAG, "<--take hot circle-->");
            SocketIOClient.getInstance().sendUp(_sid, cmd, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getMyHotCircleData() {
        // The flag is set before sending, so repeated calls send at most one init request until a
        // timeout clears it.
        if (!hotCircleInfoInit) {
            try {
                hotCircleInfoInit = true;
                JSONObject content = new JSONObject();
                String cmd = "HotCircleInit";
                // The reply to this command is handled by the MyHotCircleEvent handler.
                String _sid = SocketIOClient.getInstance().getSid(cmd);
                content.put("_sid", _sid);
                MyLog.d(TAG, "<--hot circle init upload-->");
                SocketIOClient.getInstance().sendUp(_sid, cmd, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Logs each pressed-state dispatch; pressed propagation to children is unchanged.
        super.dispatchSetPressed(pressed);
        MyLog.d(TAG, "--dispatchSetPressed--");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Logs after every drawing pass; the children are drawn by the superclass as usual.
        super.dispatchDraw(canvas);
        MyLog.d(TAG, "--dispatchDraw--");
    }
}

/*
 * Shows a 48 dp icon that opens the room's widget page in a WebView stacked over it, and lets that
 * page show, hide, size and place its own window. setWidgetInfo decides whether anything shows: it
 * hides everything when there is no url, and otherwise shows the icon and loads the page with
 * roomId appended. The WebView is created on first use, and its window is changed only by the
 * EventBus events handled below, which arrive only while the view is attached. Call setActivity
 * and setRoomId before the first setWidgetInfo, because the first is read when the WebView is
 * created and the second only when a url is loaded.
 */
package com.youku.laifeng.module.room.multibroadcast.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.webview.LfJavaScriptMethod;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.multibroadcast.model.WidgetBean;

import de.greenrobot.event.EventBus;

/**
 * The room's interactive web widget: an icon that opens the widget's page in a window over the
 * video. The page drives its window through the JavaScript bridge ("lf"): it shows and hides
 * it, and sets its size and place (MultBroadCastEvents.Webview*).
 */
public class LfInteractWidget extends FrameLayout {

    /**
     * onClickIcon fires on each icon tap, before the page is shown. onWebShow fires each time
     * showWeb makes the window visible. onWebClose fires only when a window that was visible gets
     * hidden.
     */
    public interface LfInteractWidgetListener {
        void onClickIcon();

        void onWebShow();

        void onWebClose();
    }

    /**
     * The page's JavaScript reaches the LfJavaScriptMethod bridge under this name.
     */
    private static final String JS_INTERFACE_NAME = "lf";

    /**
     * Used as the WebView's context and handed to the bridge; if it is still null when the WebView
     * is first built, the view's own context is used instead.
     */
    private Activity mActivity;
    /**
     * Read only when a new url is loaded, so a later change has no effect until the url changes.
     */
    private int mRoomId;
    private LfInteractWidgetListener mListener;
    private ImageView mIcon;
    private WebView mWebView;
    /**
     * Null means there is no widget, and showWeb then does nothing. setWidgetInfo compares against
     * it so the same page is not loaded twice.
     */
    private String mUrl;

    public LfInteractWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIcon = new ImageView(context);
        mIcon.setImageResource(R.drawable.lf_icon_interact_widget);
        mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickIcon();
                }
                // Before any url is set, this tap only reaches the listener.
                showWeb();
            }
        });
        addView(mIcon, new LayoutParams(UIUtil.dip2px(48), UIUtil.dip2px(48)));
        // Hidden until setWidgetInfo receives a non-empty url.
        setVisibility(GONE);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setRoomId(int roomId) {
        mRoomId = roomId;
    }

    public void setLfInteractWidgetListener(LfInteractWidgetListener listener) {
        mListener = listener;
    }

    /**
     * A widget without a page hides it all; otherwise its icon shows and the page loads, hidden
     * until it asks to be shown or the icon is tapped.
     */
    public void setWidgetInfo(WidgetBean widget) {
        // Clearing mUrl here means that a later config with the same url as before loads the page
        // again.
        if (widget == null || TextUtils.isEmpty(widget.url)) {
            mUrl = null;
            // Calls onWebClose only if the window was open.
            hideWeb();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The icon may have been hidden by showWeb or by a StateWeb event; a new config shows it
        // again.
        mIcon.setVisibility(VISIBLE);
        // Without an icon url, the bundled drawable or the last loaded image stays.
        if (!TextUtils.isEmpty(widget.icon)) {
            ImageLoader.getInstance().displayImage(widget.icon, mIcon);
        }
        // The same url again only refreshes the icon and keeps the loaded page as it is.
        if (!widget.url.equals(mUrl)) {
            mUrl = widget.url;
            // For example, page?a=1 in room 7 becomes page?a=1&roomId=7, while page becomes
            // page?roomId=7.
            webView().loadUrl(mUrl + (mUrl.contains("?") ? "&" : "?") + "roomId=" + mRoomId);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private WebView webView() {
        // Added after the icon, so it draws above it and fills the frame until a window event sets
        // its size.
        if (mWebView == null) {
            mWebView = new WebView(mActivity != null ? mActivity : getContext());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.addJavascriptInterface(new LfJavaScriptMethod(mActivity, mWebView), JS_INTERFACE_NAME);
            // Starts hidden, so the page loads in the background.
            mWebView.setVisibility(GONE);
            addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mWebView;
    }

    private void showWeb() {
        if (mUrl == null) {
            return;
        }
        webView().setVisibility(VISIBLE);
        // While the window is open the icon stays hidden; it returns only through a StateIcon
        // event or a new setWidgetInfo.
        mIcon.setVisibility(GONE);
        if (mListener != null) {
            mListener.onWebShow();
        }
    }

    private void hideWeb() {
        // Checking visibility keeps onWebClose to one call per opening.
        if (mWebView != null && mWebView.getVisibility() == VISIBLE) {
            mWebView.setVisibility(GONE);
            if (mListener != null) {
                mListener.onWebClose();
            }
        }
    }

    public void onEventMainThread(MultBroadCastEvents.WebviewStatus event) {
        // StateWeb opens the window. Any other state closes it and shows the icon only for
        // StateIcon, so any other state hides both.
        if (event.state == MultBroadCastEvents.WebviewStatus.StateWeb) {
            showWeb();
        } else {
            hideWeb();
            mIcon.setVisibility(event.state == MultBroadCastEvents.WebviewStatus.StateIcon ? VISIBLE : GONE);
        }
    }

    public void onEventMainThread(MultBroadCastEvents.WebviewWindowConfig event) {
        // webView() builds the view if this event comes before any url, so mWebView is not null on
        // the last line. Sizes arrive in dp and are converted with dip2px.
        LayoutParams params = (LayoutParams) webView().getLayoutParams();
        params.width = UIUtil.dip2px(event.width);
        params.height = UIUtil.dip2px(event.height);
        params.topMargin = UIUtil.dip2px(event.top);
        params.leftMargin = UIUtil.dip2px(event.left);
        mWebView.setLayoutParams(params);
    }

    /**
     * Sets only the size and leaves the margins alone.
     */
    public void onEventMainThread(MultBroadCastEvents.WebviewWindowChangeInfo event) {
        LayoutParams params = (LayoutParams) webView().getLayoutParams();
        params.width = UIUtil.dip2px(event.width);
        params.height = UIUtil.dip2px(event.height);
        mWebView.setLayoutParams(params);
    }

    /**
     * Sets only the position, as margins from the frame's top-left corner; the size stays.
     */
    public void onEventMainThread(MultBroadCastEvents.WebviewWindowPostionChangeInfo event) {
        LayoutParams params = (LayoutParams) webView().getLayoutParams();
        params.topMargin = UIUtil.dip2px(event.top);
        params.leftMargin = UIUtil.dip2px(event.left);
        mWebView.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus refuses a second register of the same subscriber, so the check keeps a repeated
        // attach from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before detaching stops window events from reaching a view that has left
        // its window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}

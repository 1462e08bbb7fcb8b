/*
 * Shows a bottom popup with two paged tabs, comments then sponsors, above a comment input bar, and
 * ties them together through the default EventBus. The constructor inflates the layout, sets up
 * the popup, creates both fragments, binds them to the pager and tab strip, and registers for
 * events; release undoes this. Typed comments leave as SendComment events, while incoming events
 * open or close the input bar and refresh the tabs. showPopupWindow toggles visibility and
 * attaches a back-key listener that hides the input bar.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.youku.laifeng.baselib.commonwidget.base.fragment.BasePullRefreshListViewFragment;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.adapter.SVRoomInteractPagerAdapter;
import com.youku.laifeng.module.ugc.SVRoom.event.SVRoomEvents;
import com.youku.laifeng.module.ugc.SVRoom.fragment.SVRoomInteractCommentFragment;
import com.youku.laifeng.module.ugc.SVRoom.fragment.SVRoomInteractSponsorFragment;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomConstant;
import com.youku.laifeng.module.ugc.SVRoom.util.SVRoomUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SVRoomInteractWindow extends PopupWindow implements ViewPager.OnPageChangeListener {

    /**
     * Nulled by release, after which the title getters fall back to fixed labels.
     */
    private SVRoomInteractCommentFragment mCommentFragment;//评论
    private SVRoomInteractSponsorFragment mSponsorFragment;//赞助商
    private Context mContext;
    /**
     * List order is pager order: index 0 is comments and index 1 is sponsors, and onPageSelected
     * indexes into it directly.
     */
    private List<BasePullRefreshListViewFragment> mFragmentList = new ArrayList<BasePullRefreshListViewFragment>();
    private SVRoomNoScrollViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Reused by getTitleList, which clears and refills it on each call.
     */
    private ArrayList<String> mTitleList = new ArrayList<String>();
    private View space;
    private SVRoomSendLayout mSVRoomSendLayout;
    private LinearLayout mContainer;

    public SVRoomInteractWindow(Context context, FragmentManager fm) {
        mContext = context;
        // Registering in the constructor lets events arrive before the popup is shown; the bus
        // keeps this subscriber until release unregisters it.
        EventBus.getDefault().register(this);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.lf_svroom_interact_popwindow, null);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.pagerSlidingSVInteract);
        mViewPager = (SVRoomNoScrollViewPager) contentView.findViewById(R.id.viewPagerInteractWindow);
        setContentView(contentView);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.lf_emotionPopupAnimation);

        update();

        setOutsideTouchable(true);
        // Focusable with INPUT_METHOD_NEEDED lets the input bar's text field take the keyboard.
        // ADJUST_RESIZE resizes the content when the keyboard appears, and ALWAYS_HIDDEN keeps it
        // closed when the popup opens.
        setFocusable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTouchable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);

        mCommentFragment = SVRoomInteractCommentFragment.newInstance();
        // The context must be a FragmentActivity for this cast, and the room activity it resolves
        // to supplies the room info for the sponsor fragment.
        mSponsorFragment = SVRoomInteractSponsorFragment.newInstance(SVRoomUtil.getSVRoomActivity((FragmentActivity) context).getRoomInfo());

        mFragmentList.add(mCommentFragment);
        mFragmentList.add(mSponsorFragment);
        // Only the comment fragment is flagged as first load, since page 0 is the one shown first.
        mCommentFragment.setIsFirstLoad(true);

        SVRoomInteractPagerAdapter lfPagerAdapter = new SVRoomInteractPagerAdapter(fm, mFragmentList);
        mViewPager.setAdapter(lfPagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);

        /**
         * 点空白处，pop消失
         */
        space = contentView.findViewById(R.id.svroom_window_space);
        // Tapping the empty area above the panel closes the popup.
        space.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        /**
         * 发评论布局 start
         */
        mSVRoomSendLayout = (SVRoomSendLayout) contentView.findViewById(R.id.send_layout);
        mSVRoomSendLayout.setBackEnable(true);
        mSVRoomSendLayout.setSendContanierBackGround();

        mSVRoomSendLayout.setSendCommentListener(new SVRoomSendLayout.SendCommentListener() {

            @Override
            public void sendComment(String content) {
                // The response to this post later arrives as CommentReponseEvent, which closes the
                // bar.
                EventBus.getDefault().post(new SVRoomEvents.SendComment(content));
            }
        });
        /**
         * 发评论布局 end
         */

        mContainer = (LinearLayout) contentView.findViewById(R.id.container);

    }

    public void showPopupWindow() {
        // mContext must be an Activity here; its root view anchors the popup at the bottom.
        View defaultView = UIUtil.getRootView((Activity) mContext);
        // Acts as a toggle: a call while the popup is showing dismisses it instead.
        if (isShowing()) {
            this.dismiss();
        } else {
            // The back-key listener is reattached on every show.
            setBackCloseSoftInputListener();
            this.showAtLocation(defaultView, Gravity.BOTTOM, 0, 0);
        }
    }


    public void close() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, position 1 sets the sponsor fragment's hint true and the comment fragment's
        // false. A position at or past the list size changes nothing.
        if (mFragmentList != null && position < mFragmentList.size()) {
            mFragmentList.get(position).setUserVisibleHint(true);
            int count = mFragmentList.size();
            for (int i = 0; i < count; i++) {
                if (i != position) {
                    mFragmentList.get(i).setUserVisibleHint(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Call at most once: both fragment fields are nulled here and the bus subscription is dropped,
     * so the window can't be reused afterwards.
     */
    public void release() {
        mCommentFragment.release();
        mSponsorFragment.release();
        mSponsorFragment = null;
        mCommentFragment = null;
        close();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Falls back to a fixed label when the fragment is gone, as it is after release.
     */
    private String getCommentTitle() {
        String title = "评论";
        if (mCommentFragment != null) {
            title = mCommentFragment.getTitle();
        }

        return title;
    }

    private String getSponsorTitle() {
        String title = "赞助";
        if (mSponsorFragment != null) {
            title = mSponsorFragment.getTitle();
        }

        return title;
    }

    /**
     * Builds the titles in tab order, comments then sponsors, refilling the shared list instance.
     */
    private ArrayList<String> getTitleList() {
        mTitleList.clear();
        mTitleList.add(getCommentTitle());
        mTitleList.add(getSponsorTitle());
        return mTitleList;
    }

    /**
     * Called by the input bar's text field when the back key closes the keyboard. It acts only
     * while the bar is visible, and also clears the room activity's current comment target.
     */
    private EditTextPreIme.ICloseInputSoft closeListener = new EditTextPreIme.ICloseInputSoft() {

        @Override
        public void close() {
            if (mSVRoomSendLayout != null && mSVRoomSendLayout.getVisibility() == View.VISIBLE) {
                MyLog.e("MRZ", "-----Close----");
                closeSendLayout();
                SVRoomUtil.getSVRoomActivity((FragmentActivity) mContext).setCurDetailCommentEventObj(null);
            }
        }
    };

    private void setBackCloseSoftInputListener() {
        mSVRoomSendLayout.setBackCloseSoftInputLinstener(closeListener);
    }

    /**
     * After hiding the bar, posts CloseSendlayout so other subscribers can react.
     */
    private void closeSendLayout() {
        mSVRoomSendLayout.hide();
        EventBus.getDefault().post(new SVRoomEvents.CloseSendlayout());
    }

    /**
     * Both count-change events make the tab strip redraw its tabs so they reflect the new numbers.
     */
    public void onEventMainThread(SVRoomEvents.CommentNumberChangedEvent event) {
        mPagerSlidingTabStrip.notifyDataSetChanged();
        MyLog.d(SVRoomConstant.TAG, "touch onEventMainThread CommentNumberChagedEvent");
    }

    public void onEventMainThread(SVRoomEvents.SponsorNumberChangedEvent event) {
        mPagerSlidingTabStrip.notifyDataSetChanged();
        MyLog.d(SVRoomConstant.TAG, "touch onEventMainThread SponsorNumberChangedEvent");
    }

    public void onEventMainThread(SVRoomEvents.OpenSendLayout event) {
        // TextUtils.isEmpty treats null as empty, so only real content becomes a reply prefix
        // built from the reply string resource plus that content; otherwise the bar opens with
        // null.
        if (!TextUtils.isEmpty(event.content)) {
            mSVRoomSendLayout.show(UIUtil.getString(R.string.fans_wall_replay) + event.content);
        } else {
            mSVRoomSendLayout.show(null);
        }
    }

    /**
     * Dismisses the waiting dialog and hides the bar whenever a comment response arrives; the
     * event's contents are not read.
     */
    public void onEventMainThread(SVRoomEvents.CommentReponseEvent event) {
        WaitingProgressDialog.close();
        closeSendLayout();
    }

}

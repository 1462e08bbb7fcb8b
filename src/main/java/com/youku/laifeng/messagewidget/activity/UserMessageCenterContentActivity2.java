/*
 * Shows one category of user messages in a pull-to-refresh list and lets the user select and
 * delete them in bulk. Loading and deleting go through the EventBus: a pull or auto-refresh posts
 * a content request carrying the category type, page index and message id cursor, and the
 * onEventMainThread handlers receive results and errors. Each result is applied after a short
 * delay on mHandler by WorkRunnable, which advances the paging state. The flags isLoadingData,
 * isEditStatue and hasNoHistory are shared by the scroll, refresh and edit handlers to decide when
 * a refresh or a mode switch may start.
 */
package com.youku.laifeng.messagewidget.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.youku.laifeng.baselib.appmonitor.GarbetoReport;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.messagewidget.IDynamicMessageListActivity;
import com.youku.laifeng.lib.diff.service.messagewidget.IUserMessageCenterContentActivity2;
import com.youku.laifeng.messagesupport.event.MessageEvents;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.laifeng.messagesupport.model.UserMessageCategoryBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;
import com.youku.laifeng.messagewidget.R;
import com.youku.laifeng.messagewidget.adapter.UserCenterMessageCenterAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMessageCenterContentActivity2 extends Activity {

    private UserMessageCategoryBean userMessageBean;
    private UserCenterMessageCenterAdapter adapter;
    private ListView mListView;
    private View mHeader;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Last scroll state seen; onScroll also forces it to idle when the list barely moved, and
     * onClickEdit refuses to toggle unless it is idle.
     */
    private int mScrollState;
    /**
     * True when the list holds more rows than fit on screen, counting header and footer views;
     * only then does stopping at the top trigger another load.
     */
    private boolean hasTwoPage;
    private boolean isEditStatue;
    private boolean isSelectAllStatue;
    private Button mButtonSelect;
    private LinearLayout linearLayoutBottom;
    private View mFooterView;

    private CommonToolBarLayout commonToolBarLayout;

    /**
     * Paging cursor sent with every content request; set to the id of the adapter's first item
     * after each load or successful delete.
     */
    public long endMessageId;
    private int pageIndex;
    private final int distanceScroll = 5;
    /**
     * Set when a refresh begins and cleared once its result or error is handled, so edits and
     * scroll-triggered refreshes wait for the load in progress.
     */
    private boolean isLoadingData;
    /**
     * Stays true while more history may exist; once it turns false, pulling and scroll-triggered
     * refreshes are disabled until a successful delete sets it back to true.
     */
    private boolean hasNoHistory = true;
    private View emptyView;
    private TextView emptyViewText;
    /**
     * Keys of the items chosen for deletion; kept in a field so the delete result handler can pass
     * the same set to the adapter.
     */
    private LongSparseArray ids_save;
    private WorkRunnable workRunnable;
    /**
     * Used only for postDelayed of WorkRunnable; it handles no messages of its own.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The context must be an Activity, because it is cast to one to set the transition animation;
     * the bean travels under the "obj" extra that onCreate reads back.
     */
    public static void launch(Context context, UserMessageCategoryBean obj) {
        Intent intent = new Intent(context, UserMessageCenterContentActivity2.class);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
        ((android.app.Activity) context).overridePendingTransition(R.anim.lf_activity_right_fade_in, R.anim.lf_activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_user_msg_center_content_layout2);
        // The guard avoids a second registration if onCreate runs while already registered;
        // onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be read before initActionBar, which takes the toolbar title from this bean.
        userMessageBean = getIntent().getParcelableExtra("obj");
        initActionBar();
        initView();
    }

    private void initActionBar() {
        commonToolBarLayout = (CommonToolBarLayout)findViewById(R.id.id_toolbar);
        commonToolBarLayout.setCenterTitle(18, R.color.lf_color_424448,
                userMessageBean.getTitle() == null ? "" : userMessageBean.getTitle());
        commonToolBarLayout.setRightText(14, R.color.lf_color_424448, "编辑");
        // The left action logs a back-click event and closes with a slide-out animation; the right
        // action toggles edit mode.
        commonToolBarLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                GarbetoService.getService(IUserMessageCenterContentActivity2.class)
                        .onEvent_DYNAMICNOTIFY_BACK_CLICK(UserMessageCenterContentActivity2.this);
                UserMessageCenterContentActivity2.this.finish();
                overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            }

            @Override
            public void rightClick(View v) {
                onClickEdit(v);
            }
        });

    }

    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        linearLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom_id);
        mButtonSelect = (Button) findViewById(R.id.btn_select_id);

        mListView = (ListView) findViewById(R.id.listView_id);
        // PauseOnScrollListener with both flags false keeps image loading running while scrolling
        // and flinging, and forwards scroll callbacks to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, false, mOnScrollListener));
        mListView.setOnItemClickListener(mOnItemClickListener);

        emptyView = LayoutInflater.from(this)
                .inflate(R.layout.lf_user_msg_c_c_empty_layout, null);
        emptyViewText = (TextView) emptyView.findViewById(R.id.id_tv);
        emptyViewText.setText(getResources().getString(R.string.lf_user_no_msg_content_1));

        // A transparent spacer at least 24dp tall, used as the only footer; WorkRunnable removes
        // it when the list is empty and adds it back once data arrives.
        mFooterView = new View(this);
        mFooterView.setMinimumHeight(Utils.DpToPx(24));
        mFooterView.setBackgroundColor(getResources().getColor(R.color.lf_transparent));
        mListView.addFooterView(mFooterView);

        mHeader = LayoutInflater.from(this)
                .inflate(R.layout.lf_user_msg_c_header_layout, null);
        adapter = new UserCenterMessageCenterAdapter(this, mListView);
        mListView.setAdapter(adapter);
        // mHeader is the pull-to-refresh indicator; it is not a list header, so the only list
        // header view ever added is emptyView.
        mPtrFrame.setHeaderView(mHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each refresh asks for the next page using the current pageIndex and
                // endMessageId; the reply comes back in the RetUserCenterMsgContentEvent handler.
                isLoadingData = true;
                EventBus.getDefault().post(
                        new UserCenterEvents.GetUserCenterMsgContentEvent(userMessageBean
                                .getType(), pageIndex, endMessageId));
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame,
                                             final View content, final View header) {
                // Pulling is allowed only while history may remain, outside edit mode, and when
                // the list content is scrolled to its top.
                return hasNoHistory && !isEditStatue ? PtrDefaultHandler
                        .checkContentCanBePulledDown(frame, content, header) : false;
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires on release rather than as soon as the pull
        // distance is reached.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // The first load is started by an automatic refresh 100 ms after setup, which runs
        // onRefreshBegin like a manual pull.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Sizes the empty view to the screen height minus the action bar dimension and the status bar
     * height, read from the top of the visible window frame.
     */
    private void setEmptyViewHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        LinearLayout root = (LinearLayout) emptyView.findViewById(R.id.empty_id);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels, getResources()
                .getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.lf_week_start_actionbar_h) - statusBarHeight);
        root.setLayoutParams(layoutParams);
    }

    public void onClickEdit(View view) {
        // Switching is ignored when the list is empty, a load is running, or the list is still
        // scrolling.
        if(adapter.getCount() > 0 && !isLoadingData && mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (isEditStatue) {
                isEditStatue = false;
                isSelectAllStatue = false;

                adapter.hideCheckbox();
                hideHideBottomView();
                mButtonSelect.setText(getResources().getString(R.string.lf_user_msg_op_select_all));
                commonToolBarLayout.setCenterTitle(18, R.color.lf_color_424448,
                        userMessageBean.getTitle() == null ? "" : userMessageBean.getTitle());
                commonToolBarLayout.setRightText(14, R.color.lf_color_424448, "编辑");
            } else {
                isEditStatue = true;
                // Select-all is reset in both directions, so entering edit mode always starts with
                // nothing marked as selected-all.
                isSelectAllStatue = false;

                adapter.showCheckbox();
                showHideBottomView();
                commonToolBarLayout.setCenterTitle(18, R.color.lf_color_424448, getResources().getString(R.string.lf_user_msg_edit_title));
                commonToolBarLayout.setRightText(14, R.color.lf_color_424448, "取消");
            }
        }
    }

    public void onClickBack(View view) {
        finish();
        overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
    }

    /**
     * Toggles between selecting and clearing every item, and swaps the button label to offer the
     * opposite action next.
     */
    public void onClickSelect(View view) {
        if (isSelectAllStatue) {
            isSelectAllStatue = false;
            adapter.unSelectAll();
            mButtonSelect.setText(getResources().getString(R.string.lf_user_msg_op_select_all));
        } else {
            isSelectAllStatue = true;
            adapter.selectAll();
            mButtonSelect.setText(getResources().getString(R.string.lf_user_msg_op_unselect_all));
        }
    }

    public void onClickDel(View view) {
        showDelDialog();
    }

    private void showDelDialog() {
        // The dialog is shown before its width and content view are set, so its window exists when
        // its attributes are changed; the width is the display width less 72dp.
        final AlertDialog dialog2 = new AlertDialog.Builder(this).create();
        dialog2.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
        lp.width = display.getWidth() - Utils.DpToPx(72);
        dialog2.getWindow().setAttributes(lp);
        dialog2.setContentView(R.layout.lf_channel_managment_dialog_layout);

        TextView dialog_title = (TextView) dialog2.findViewById(R.id.dialog_title);
        TextView dialog_msg = (TextView) dialog2.findViewById(R.id.dialog_message);

        dialog_title.setText("删除");
        dialog_msg.setText("你确认要删除么？");

        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setCancelable(true);

        Button btn_ok = (Button) dialog2.findViewById(R.id.btn_confirm);
        btn_ok.setText("确认");
        Button btn_cancel = (Button) dialog2.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog2.dismiss();

                // An empty selection only shows a toast, and with no network an error is shown; in
                // both cases no request is sent.
                ids_save = adapter.getSelectedAllItem();
                if (ids_save.size() <= 0) {
                    ToastUtil.showToast(UserMessageCenterContentActivity2.this, "您还没有选中要删除的消息");
                } else {
                    if (!NetWorkUtil.isNetworkConnected(UserMessageCenterContentActivity2.this)) {
                        ErrorContants.showerror(UserMessageCenterContentActivity2.this, "网络连接失败，请稍后重试");
                    } else {
                        WaitingProgressDialog.show(UserMessageCenterContentActivity2.this, "删除中...", true, true);
                        // Copies the selection keys into a plain array for the delete event; the
                        // delete result is delivered to the DelNotifyStatueEvent handler.
                        long[] deleteIds = new long[ids_save.size()];
                        for (int i = 0; i < ids_save.size(); i++){
                            deleteIds[i] = ids_save.keyAt(i);
                        }
                        EventBus.getDefault().post(new UserCenterEvents.DeleteNotifyEvent(userMessageBean.getType(), false, deleteIds));
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                UserMsgContentBean obj = (UserMsgContentBean) adapter.getItem(position);
                // Only items with template 1 or 2 react to a tap; other templates do nothing.
                if (obj.template == 1 || obj.template == 2) {
                    // For category type 8 the link is opened in the in-app web view through the
                    // inner protocol event.
                    if (userMessageBean.getType() == 8 && !TextUtils.isEmpty(obj.content.hu)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("url", obj.content.hu);
                        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(UserMessageCenterContentActivity2.this, "lf://webview", params));
                    } else if(obj.content != null && !TextUtils.isEmpty(obj.content.hu)) {
                        // Links that start with the activity scheme are routed through the home
                        // protocol with the link passed as "external"; any other link goes to the
                        // business logic entry of the list service.
                        if (obj.content.hu.startsWith("lf://activity/")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("type", "2");
                            params.put("external", obj.content.hu);
                            params.put("needDelayShowSplash", String.valueOf(false));
                            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(UserMessageCenterContentActivity2.this, "lf://home", params));
                        } else {
                            GarbetoService.getService(IDynamicMessageListActivity.class)
                                    .onBusinessLogicEntry(UserMessageCenterContentActivity2.this, obj.content.hu);
                        }

                        // A click report is sent only for category type 7, after the link has been
                        // dispatched.
                        if (userMessageBean != null && userMessageBean.getType() == 7) {
                            GarbetoService.getService(IUserMessageCenterContentActivity2.class)
                                    .onEvent_V30_MESSAGE_CLICK_DY_REPORT(UserMessageCenterContentActivity2.this);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from a bad item or content is printed and the tap is ignored.
                e.printStackTrace();
            }
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;

            // Loading by scroll is skipped in edit mode, during a load, after history has run out,
            // or when everything already fits on one screen.
            if (!isEditStatue && !isLoadingData && hasNoHistory && hasTwoPage) {
                int firstVisibleItem = mListView.getFirstVisiblePosition();
                if (adapter.getCount() > 0) {
                    int top = mListView.getChildAt(0).getTop();
                    // A refresh is triggered when scrolling stops with the first row exactly at
                    // the top edge, for example after dragging back up to the first item.
                    if (scrollState == 0 && firstVisibleItem == 0 && top == 0) {
                        mPtrFrame.autoRefresh();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            int currentY = getScrollYPos();
            int abs = Math.abs(currentY - lastY);
            // A movement of at most 5 pixels since the last callback is treated as idle; for
            // example, offsets of 340 then 343 differ by 3 and count as idle.
            if (abs >= 0 && abs <= distanceScroll) {
                mScrollState = SCROLL_STATE_IDLE;
            }
            lastY = currentY;
            // For example, 12 total rows with 8 visible sets hasTwoPage to true, while 6 total
            // with 6 visible sets it to false.
            if (totalItemCount > visibleItemCount) {
                hasTwoPage = true;
            } else {
                hasTwoPage = false;
            }
        }
    };

    private int lastY = 0;

    /**
     * Estimates the scroll offset as the first child's height times the first visible position,
     * minus that child's top; with height 100, position 3 and top -40 the result is 340. It
     * returns 0 when no child is laid out.
     */
    private int getScrollYPos() {
        int top = 0;
        int position = 0;
        View view = mListView.getChildAt(position);
        if (view != null) {
            int perHeight = view.getHeight(); // item height
            int firstVisiblePos = mListView.getFirstVisiblePosition();
            top = -view.getTop() + perHeight * firstVisiblePos;
        }
        return top;
    }

    /**
     * Steps the page index back by one without going below zero; from 1 it becomes 0, and from 0
     * it stays 0.
     */
    private void resetPageIndex() {
        pageIndex--;
        if (pageIndex <= 0)
            pageIndex = 0;
    }

    /**
     * Applies one page of results on the main thread and advances the paging state; it is posted
     * by update and removed again in onDestroy.
     */
    private class WorkRunnable implements Runnable {
        private List<UserMsgContentBean> mData;

        private WorkRunnable(List<UserMsgContentBean> data) {
            this.mData = data;
        }

        @Override
        public void run() {
            isLoadingData = false;
            // No new data and an empty adapter: the first time, the sized empty view is added;
            // when it is already shown, the text changes and hasNoHistory is cleared so no further
            // loads start.
            if (mData.size() <= 0 && adapter.getCount() <= 0) {
                resetPageIndex();
                if (mListView.getHeaderViewsCount() != 0) {
                    emptyViewText.setText(getResources().getString(R.string.lf_user_no_msg_content_2));
                    hasNoHistory = false;
                } else {
                    setEmptyViewHeight();
                    mListView.addHeaderView(emptyView);
                }
                if (mListView.getFooterViewsCount() != 0) {
                    mListView.removeFooterView(mFooterView);
                }
            } else if (mData.size() > 0) {
                if (mListView.getHeaderViewsCount() != 0) {
                    mListView.removeHeaderView(emptyView);
                }
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mFooterView);
                }
                // Page 0 replaces the adapter content; later pages are added as history.
                if (pageIndex == 0) {
                    adapter.clearAndAddAll(mData);
                } else {
                    adapter.addHistory(mData);
                }
                // The first item of the returned page becomes the cursor for the next request, and
                // the page index moves forward by one.
                endMessageId = mData.get(0).id;
                pageIndex++;
            }
        }
    }

    private void update(List<UserMsgContentBean> datas) {
        // The refresh header closes at once, while the data is applied 1100 ms later; a null list
        // only ends the loading state.
        mPtrFrame.refreshComplete();
        if (datas != null) {
            workRunnable = new WorkRunnable(datas);
            mHandler.postDelayed(workRunnable, 1100);
        } else {
            isLoadingData = false;
        }
    }

    public void onEventMainThread(UserCenterEvents.RetUserCenterMsgContentEvent event) {
        update(event.mData);
    }

    /**
     * Closes any waiting dialog for every error; codes -1 and 1 also end the refresh, clear the
     * loading flag and step the page index back, and code 2 only shows a toast.
     */
    public void onEventMainThread(MessageEvents.MessageErrorEvent errorEvent) {
        WaitingProgressDialog.close();
        switch (errorEvent.errcode) {
            case -1:
                ToastUtil.showToast(this, "服务器数据异常");
                mPtrFrame.refreshComplete();
                isLoadingData = false;
                resetPageIndex();
                break;
            case 1:
                ToastUtil.showToast(this, "获取历史消息失败,请稍候重试");
                mPtrFrame.refreshComplete();
                isLoadingData = false;
                resetPageIndex();
                break;
            case 2:
                ToastUtil.showToast(this, "删除失败,请稍候重试");
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(UserCenterEvents.DelNotifyStatueEvent event) {
        WaitingProgressDialog.close();
        // A delCode of 1 means success; the adapter drops the saved selection, and every other
        // code only shows a toast.
        if (event.delCode == 1) {
            adapter.afterDelUpdate(ids_save);
            // After 100 ms, an empty list gets the empty view unless one is already shown;
            // otherwise the cursor is reset to the first remaining item and the checkboxes are
            // hidden.
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (adapter.getCount() <= 0 && mListView.getHeaderViewsCount() == 0) {
                        emptyViewText.setText(getResources().getString(R.string.lf_user_no_msg_content_1));
                        setEmptyViewHeight();
                        mListView.addHeaderView(emptyView);
                    } else {
                        UserMsgContentBean obj = (UserMsgContentBean) adapter.getItem(0);
                        endMessageId = obj.id;
                        adapter.hideCheckbox();
                    }
                }
            }, 100);

            // Leaving edit mode also resets paging, so the next refresh starts again from page 0
            // with history enabled.
            isEditStatue = false;
            hasNoHistory = true;
            pageIndex = 0;
            isSelectAllStatue = false;

            hideHideBottomView();
            mButtonSelect.setText(getResources().getString(R.string.lf_user_msg_op_select_all));
            commonToolBarLayout.setCenterTitle(18, R.color.lf_color_424448,
                    userMessageBean.getTitle() == null ? "" : userMessageBean.getTitle());
            commonToolBarLayout.setRightText(14, R.color.lf_color_424448, "编辑");
        } else {
            ToastUtil.showToast(this, "删除失败");
        }
    }

    /**
     * Slides the bottom bar up from one bar height below its place over 300 ms; any running
     * animation is cleared first so it starts from a known state.
     */
    private void showHideBottomView() {
        linearLayoutBottom.clearAnimation();
        TranslateAnimation mShowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnimation.setDuration(300);
        linearLayoutBottom.startAnimation(mShowAnimation);
        linearLayoutBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the reverse slide downward over 300 ms and sets the bar to gone at once.
     */
    private void hideHideBottomView() {
        linearLayoutBottom.clearAnimation();
        TranslateAnimation mHideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHideAnimation.setDuration(300);
        linearLayoutBottom.startAnimation(mHideAnimation);
        linearLayoutBottom.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarbetoService.getService(IUserMessageCenterContentActivity2.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarbetoService.getService(IUserMessageCenterContentActivity2.class).onResume(this);
        GarbetoReport.reportActivityResume();
    }

    @Override
    protected void onDestroy() {
        // Removing a pending result keeps it from running against the views after the activity is
        // destroyed.
        if(workRunnable != null) {
            mHandler.removeCallbacks(workRunnable);
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In edit mode the back key only leaves edit mode; otherwise the activity closes with the
        // slide-out animation.
        if (isEditStatue) {
            onClickEdit(null);
        } else {
            onClickBack(null);
            super.onBackPressed();
        }
    }

}

/*
 * Hosts a two-tab task panel: a radio group switches a ViewFlipper between a single-task list
 * (child 0) and a group-task list (child 1), each with its own adapter. The constructor inflates
 * and binds the views, and initAdapter must then be called with the upstream request object to
 * create both adapters and the helper that links them. While the view is attached, it listens on
 * EventBus for task count and notice events, keeping the total count and setting or clearing dot
 * badges on the two radio buttons. Detaching clears the radio listener, releases the helper and
 * unregisters from EventBus.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.CommunitySendUpStreamRequestV2;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.adapter.TaskMutiAdapter;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.adapter.TaskSingleAdapter;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.helper.CommunityTaskHelper;
import com.youku.lfvideo.app.widgets.bga.BGABadgeRadioButton;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

/**
 * 集体任务切换界面
 *
 */
public class ShowTaskLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private final static String TAG = "ShowTaskLayout";

    /**
     * Built in initAdapter from both adapters and the request, and released on detach.
     */
    private CommunityTaskHelper mTaskHelper;
    /**
     * 只做了少量初始化 切换到集体任务时才开始请求数据
     */
    private TaskMutiAdapter mTaskMutiAdapter;
    private TaskSingleAdapter mTaskSingleAdapter;

    RadioGroup mTaskRadioGroupId;
    ViewFlipper mTasksViewFlipper;
    TextView mTaskNumTv;
    LinearLayout mTabComTaskTitile;
    BGABadgeRadioButton mRbTaskSingle;
    BGABadgeRadioButton mRbTaskMuti;
    CustomListView mCustomLv;

    /**
     * 单人任务列表
     */
    CustomListView mSingleTaskCustomLv;
    /**
     * 集体任务列表
     */
    CustomListView mMutiTaskCustomLv;

    /**
     * 任务总数
     */
    private int mTaskTotalCount;
    private Context mContext;
    private LayoutInflater mInflater;

    public ShowTaskLayout(Context context) {
        this(context, null);
    }

    public ShowTaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MyLog.d(TAG, "ShowTaskLayout");
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below search them.
        mInflater.inflate(R.layout.lf_layout_comunity_show_task, this, true);

        mTaskRadioGroupId = (RadioGroup) findViewById(R.id.task_radioGroup_id);
        mTasksViewFlipper = (ViewFlipper) findViewById(R.id.tasks_viewFlipper);
        mTaskNumTv = (TextView) findViewById(R.id.tab_com_task_num_tv);
        mTabComTaskTitile = (LinearLayout) findViewById(R.id.tab_com_task_titile);
        mRbTaskSingle = (BGABadgeRadioButton) findViewById(R.id.rb_task_single);
        mRbTaskMuti = (BGABadgeRadioButton) findViewById(R.id.rb_task_muti);
        mCustomLv = (CustomListView) findViewById(R.id.custom_lv);

        mTaskRadioGroupId.setOnCheckedChangeListener(this);

        // Both list containers hold a view with the id custom_lv, so each lookup is made inside
        // its own container to get the right list.
        View taskListSing = findViewById(R.id.singele_task_list);
        mSingleTaskCustomLv = (CustomListView) taskListSing.findViewById(R.id.custom_lv);

        View taskListMuti = findViewById(R.id.muti_task_list);
        mMutiTaskCustomLv = (CustomListView) taskListMuti.findViewById(R.id.custom_lv);
    }

    /**
     * 创建单人、集体任务适配器及任务帮助类
     */
    public void initAdapter(CommunitySendUpStreamRequestV2 communitySendRequestV2) {
        MyLog.d(TAG, "initAdapter");
        // Each object is created only while it is still null, so repeated calls keep the first
        // adapters and the first request object. Both adapters receive the same count TextView.
        if (mTaskSingleAdapter == null) {
            mTaskSingleAdapter = new TaskSingleAdapter(mContext, communitySendRequestV2, mSingleTaskCustomLv, mTaskNumTv);
            mSingleTaskCustomLv.setAdapter(mTaskSingleAdapter);
        }

        if (mTaskMutiAdapter == null) {
            mTaskMutiAdapter = new TaskMutiAdapter(mContext, communitySendRequestV2, mMutiTaskCustomLv, false,mTaskNumTv);
            mMutiTaskCustomLv.setAdapter(mTaskMutiAdapter);
        }

        if (mTaskHelper == null) {
            mTaskHelper = new CommunityTaskHelper(mTaskMutiAdapter, mTaskSingleAdapter, communitySendRequestV2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyLog.d(TAG, "onDetachedFromWindow");

        if (null != mTaskRadioGroupId) {
            mTaskRadioGroupId.setOnCheckedChangeListener(null);
        }

        // mTaskHelper is used without a null check, so initAdapter has to have run before the view
        // is detached.
        mTaskHelper.release();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MyLog.d(TAG, "onAttachedToWindow");
        // This registration is paired with the unregister in onDetachedFromWindow, so the
        // onEventMainThread handlers below only fire while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {


        if (checkedId == mRbTaskSingle.getId()) {

            mTasksViewFlipper.setDisplayedChild(0);
        } else if (checkedId == mRbTaskMuti.getId()) {

            mTasksViewFlipper.setDisplayedChild(1);
            // The group list only starts loading its data when its tab is chosen, so selecting
            // this tab requires initAdapter to have created mTaskMutiAdapter.
            mTaskMutiAdapter.requsetInitData();
        }
    }

    //任务总数
    public void onEventMainThread(LiveRoomEvents.RoomTaskUpdateEvent event) {
        // A zero or negative count leaves the previous total in place.
        if (event.count > 0) {
            mTaskTotalCount = event.count;
        }
    }

    public void onEventMainThread(LiveRoomEvents.TaskSingleNoticeEvent event) {
        MyLog.d(TAG, "TaskSingleNoticeEvent event = " + event.count + ",mTaskTotalCount = " + mTaskTotalCount);
        int count = event.count;
        if (count > 0) {
            mRbTaskSingle.showCirclePointBadge();
            //如果集体任务总数将去掉单人任务大于0 = 说明有集体任务
            if (mTaskTotalCount - count > 0) {
                // Example: a total of 5 and a single count of 3 leaves 2, so the group badge is
                // shown. With a single count of 5, the group badge is left as it was, since this
                // handler never hides it.
                mRbTaskMuti.showCirclePointBadge();
            }
        } else {
            mRbTaskSingle.hiddenBadge();
        }
    }

    public void onEventMainThread(LiveRoomEvents.TaskMutiNoticeEvent event) {
        MyLog.d(TAG, "TaskMutiNoticeEvent event = " + event.count);
        // Any positive group count shows the dot, and zero or less hides it.
        if (event.count > 0) {
            mRbTaskMuti.showCirclePointBadge();
        } else {
            mRbTaskMuti.hiddenBadge();
        }
    }

}

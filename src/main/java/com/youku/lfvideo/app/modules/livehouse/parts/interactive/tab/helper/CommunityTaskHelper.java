/*
 * Links the task adapters to the room socket through the event bus, registering in the
 * constructor. When the socket reports connected, it asks each adapter that wants it for its
 * tasks. Each answer is parsed, its list goes to the adapter whose type matches "t", and the
 * counts are posted. The two counts are kept apart, so the total after one answer still holds the
 * other type's last count. release unregisters.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.helper;

import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.CommunitySendUpStreamRequestV2;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.adapter.TaskMutiAdapter;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.adapter.TaskSingleAdapter;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the answers to the task requests to the adapter of their type and tells the task tabs
 * how many tasks there are: RoomTaskUpdateEvent with all, TaskSingleNoticeEvent and
 * TaskMutiNoticeEvent with those of each type. Asks for the tasks of the adapters that want
 * them when the room's channel is up. Lives until release().
 */
public class CommunityTaskHelper {
    private static final String TAG = "CommunityTaskHelper";

    private final TaskMutiAdapter mMutiAdapter;
    private final TaskSingleAdapter mSingleAdapter;
    /**
     * The last task count per type, 0 until that type's first answer. Their sum is the total in
     * RoomTaskUpdateEvent.
     */
    private int mSingleCount;
    private int mMutiCount;

    public CommunityTaskHelper(TaskMutiAdapter mutiAdapter, TaskSingleAdapter singleAdapter, CommunitySendUpStreamRequestV2 request) {
        mMutiAdapter = mutiAdapter;
        mSingleAdapter = singleAdapter;
        EventBus.getDefault().register(this);
    }

    /**
     * By EventBus's onEventMainThread naming, this runs on the main thread, so the adapters may
     * touch their views.
     */
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        if (mSingleAdapter.requestOnConnect()) {
            mSingleAdapter.requsetInitData();
        }
        if (mMutiAdapter.requestOnConnect()) {
            mMutiAdapter.requsetInitData();
        }
    }

    public void onEventMainThread(ImUpDownEvents.CommunityTaskInitResponseEvent event) {
        // A timed-out answer changes nothing; lists and counts keep their last values.
        if (event.isTimeOut) {
            return;
        }
        try {
            JSONObject body = new JSONObject(event.responseArgs).optJSONObject("body");
            // A nonzero "cd" is a refusal: it is logged with "m", and nothing is updated.
            if (body.optInt("cd") != 0) {
                MyLog.d(TAG, "tasks refused: " + body.optString("m"));
                return;
            }
            JSONArray tasks = body.optJSONArray("l");
            int count = tasks == null ? 0 : tasks.length();
            // Any other "t", a missing one included (optInt gives 0), goes to the own-task
            // adapter. Example: with 3 own tasks known, a group answer of 2 posts
            // RoomTaskUpdateEvent(5) and TaskMutiNoticeEvent(2).
            if (body.optInt("t") == mMutiAdapter.getType()) {
                mMutiCount = count;
                mMutiAdapter.setData(tasks);
            } else {
                mSingleCount = count;
                mSingleAdapter.setData(tasks);
            }
            EventBus.getDefault().post(new LiveRoomEvents.RoomTaskUpdateEvent(mSingleCount + mMutiCount));
            if (body.optInt("t") == mMutiAdapter.getType()) {
                EventBus.getDefault().post(new LiveRoomEvents.TaskMutiNoticeEvent(mMutiCount));
            } else {
                EventBus.getDefault().post(new LiveRoomEvents.TaskSingleNoticeEvent(mSingleCount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // The check lets release be called more than once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

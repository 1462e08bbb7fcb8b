/*
 * Keeps two parallel lists, the displayed lines and the message each line came from, and shows
 * them in a ListView whose adapter reads the lines. Chat, gift and guard events from the default
 * EventBus arrive on the main thread, are formatted as a coloured name followed by the content,
 * and are appended; once 100 lines are held, the oldest pair is dropped. The same position indexes
 * both lists, so a tap posts a ShowUserEvent for that line's sender and a long press sends a
 * UserCard request and records its sid in UserRoleBean. Call init before lines are expected;
 * release undoes it.
 */
package com.youku.laifeng.imareawidget.portrait.chatBox;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.imareawidget.R;
import com.youku.laifeng.imareawidget.portrait.chatBox.event.ShowUserEvent;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.NormalMessage;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.normal.ChatMessage;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.normal.GiftMessage;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.normal.GuardMessage;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBox;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBoxContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The room's chat area: the anchor's notice, then each chat line, gift and guard purchase of the
 * room as it arrives, newest at the bottom. A tap on a line opens its sender's card, a long press
 * asks the room server for the operations on that user.
 */
public class ChatBox extends FrameLayout {
    /** Lines kept; older ones are dropped. */
    private static final int MAX_LINES = 100;

    private final ListView mListView;
    private final LineAdapter mAdapter = new LineAdapter();
    /**
     * Parallel to mMessages: every add and removal changes both, so index i in one list belongs to
     * index i in the other.
     */
    private final List<CharSequence> mLines = new ArrayList<>();
    /** The sender of each line, null for the notice. */
    private final List<NormalMessage> mMessages = new ArrayList<>();

    private long mAnchorId;
    private long mMyselfId;
    private int mRoomType;
    private long mRoomId;
    private boolean mIntercept;
    private boolean mReplay;

    public ChatBox(Context context) {
        this(context, null);
    }

    public ChatBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        mListView.setDivider(null);
        mListView.setSelector(android.R.color.transparent);
        // In normal transcript mode a new bottom line scrolls into view only when the list is
        // already at the bottom, so reading older lines is not interrupted.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setAdapter(mAdapter);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll started by a finger drag counts, not a fling or the return to
                // idle.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    GarbetoService.getService(IChatBox.class).onEvent__PEOPLE_LIVE_COMMENT_AREA_OPERATION(getContext());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showUser(position);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no tap follows. Lines without a sender
                // return false.
                return requestUserOperations(position);
            }
        });
    }

    /** Starts receiving the room's lines; clears what an earlier room left. */
    public void init() {
        // Clearing first means a reused box starts empty for the new room, and the isRegistered
        // check keeps a second init from registering twice.
        clearAll();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        clearAll();
    }

    public void clearAll() {
        mLines.clear();
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void setAnchorId(long anchorId) {
        mAnchorId = anchorId;
    }

    public void setMyselfId(long myselfId) {
        mMyselfId = myselfId;
    }

    public void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    /** In a replay the lines are a recording: tapping them opens nothing. */
    public void setReplay(boolean replay) {
        mReplay = replay;
    }

    /** While true, touches on the chat area are swallowed. */
    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    /** The anchor's notice, as the first line. */
    public void setActorNoticeMesssages(String notice) {
        // A null or empty notice adds nothing.
        if (!TextUtils.isEmpty(notice)) {
            SpannableString line = new SpannableString(notice);
            line.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lf_chatbox_notice)), 0,
                    line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A null message marks the notice line, so tapping or long-pressing it does nothing.
            add(line, null);
        }
    }

    public void setActorNoticeMesssagesForReplay(String notice) {
        setActorNoticeMesssages(notice);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While mIntercept is true, every touch is taken here and the list never receives it: no
        // scroll, tap or long press.
        return mIntercept || super.onInterceptTouchEvent(ev);
    }

    /**
     * Only chat lines are built here from raw args; gift lines arrive already built as GiftMessage
     * events.
     */
    public void onEventMainThread(ImDownEvents.ChatMessageEvent event) {
        addMessage(new ChatMessage(event.args));
    }

    public void onEventMainThread(GiftMessage message) {
        addMessage(message);
    }

    public void onEventMainThread(ImDownEvents.PurchaseGuardianUpdateEvent event) {
        addMessage(new GuardMessage(event.args));
    }

    /** "name: content", the name coloured for the anchor, for oneself and for others. */
    private void addMessage(NormalMessage message) {
        String name = message.getUserName();
        String userId = message.getUserId();
        int color = R.color.lf_chatbox_name;
        // Ids are compared as strings. If the anchor and oneself are the same id, the anchor
        // colour wins, and a missing sender id ("") matches neither.
        if (String.valueOf(mAnchorId).equals(userId)) {
            color = R.color.lf_chatbox_anchor_name;
        } else if (String.valueOf(mMyselfId).equals(userId)) {
            color = R.color.lf_chatbox_my_name;
        }
        // The span covers only the name and ": ". Content appended afterwards keeps its own spans,
        // because an exclusive span does not grow over text added at its end.
        SpannableStringBuilder line = new SpannableStringBuilder(name + ": ");
        line.setSpan(new ForegroundColorSpan(getResources().getColor(color)), 0, line.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.append(message.getContent(SpannableString.class));
        add(line, message);
    }

    private void add(CharSequence line, NormalMessage message) {
        if (mLines.size() >= MAX_LINES) {
            mLines.remove(0);
            mMessages.remove(0);
        }
        mLines.add(line);
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
    }

    private void showUser(int position) {
        // The ListView position matches mMessages because the adapter counts mLines, which is
        // always the same size.
        NormalMessage message = mMessages.get(position);
        if (mReplay || message == null || TextUtils.isEmpty(message.getUserId())) {
            return;
        }
        // Records that the latest user request came from a tap, not a long press.
        UserRoleBean.getInstance().setLongPress(false);
        GarbetoService.getService(IChatBoxContent.class).onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(getContext());
        // reportContent is the line's plain content string, without the name.
        EventBus.getDefault().post(new ShowUserEvent(String.valueOf(mRoomId), String.valueOf(mAnchorId), mRoomType,
                message.getUserId(), message.getContent(String.class)));
    }

    /** The answer comes as ImUpDownEvents.NewUserCardPeopleXiuLiveEvent with the same sid. */
    private boolean requestUserOperations(int position) {
        NormalMessage message = mMessages.get(position);
        if (mReplay || message == null || TextUtils.isEmpty(message.getUserId())) {
            return false;
        }
        // SocketIOClient issues the sid for this request name, and it is stored in UserRoleBean
        // before sending so the answer can be matched when it comes back.
        String name = "UserCard";
        String sid = SocketIOClient.getInstance().getSid(name);
        UserRoleBean.getInstance().setLongPress(true);
        UserRoleBean.getInstance().setSid(sid);
        try {
            JSONObject content = new JSONObject();
            content.put("_sid", sid);
            content.put("ti", message.getUserId());
            SocketIOClient.getInstance().sendUp(sid, name, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private class LineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLines.size();
        }

        @Override
        public Object getItem(int position) {
            return mLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a plain TextView built below, so a recycled convertView is always one
            // of them and the cast holds.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setTextColor(getResources().getColor(R.color.lf_chatbox_text));
                // Without a unit, setTextSize takes scaled pixels, so this follows the user's font
                // size setting.
                textView.setTextSize(14);
            }
            textView.setText(mLines.get(position));
            return textView;
        }
    }
}

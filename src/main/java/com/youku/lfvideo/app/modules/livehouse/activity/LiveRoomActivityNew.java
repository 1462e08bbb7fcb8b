/*
 * Shows one community room. onCreate reads the ekey, wires the notice, task and tab views, and
 * asks the shared LiveHouseDataHandler to load the room by id. The room info comes back as an
 * EventBus event that fills the notice and builds the audience and more tabs once; later answers
 * only refresh them. Other events update the notice, fetch hot circles once the chat socket
 * connects, or close the screen. Events arrive only between register in onCreate and unregister in
 * onDestroy.
 */
package com.youku.lfvideo.app.modules.livehouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baseutil.widget.PagerSlidingTabStrip;
import com.youku.lfvideo.app.modules.livehouse.controller.LiveHouseDataHandler;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.CommunitySendUpStreamRequestV2;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.LiveHouseAudienceChildFragment;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.MoreChildFragment;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.tab.base.BaseTabFragment;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.ShowTaskLayout;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.TabCommunityEditNoticDialog;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.view.ViewHotCircleLayout;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community room (room type 3): its notice, hot circles, tasks and the audience and more
 * tabs. EnterRoomLogic opens it with "intent.room.id" and "intent.room.ekey"; a room opened
 * later under another ekey closes it.
 */
public class LiveRoomActivityNew extends FragmentActivity {

    /**
     * Holds the most recently created instance; onDestroy checks it so that only the newest room
     * shuts the shared data handler down.
     */
    private static LiveRoomActivityNew sCurrent;
    private final LiveHouseDataHandler mDataHandler = LiveHouseDataHandler.getInstance();
    /**
     * Empty until the first room info arrives; whether it is empty is what tells the first answer
     * from later ones.
     */
    private final List<BaseTabFragment> mTabs = new ArrayList<BaseTabFragment>();
    private String mEkey;
    private TextView mNotice;
    private ViewHotCircleLayout mHotCircle;
    private ViewPager mTabPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_live_room_new);
        EventBus.getDefault().register(this);
        mEkey = getIntent().getStringExtra("intent.room.ekey");
        mNotice = (TextView) findViewById(R.id.live_room_notice);
        mHotCircle = (ViewHotCircleLayout) findViewById(R.id.live_room_hot_circle);
        ((ShowTaskLayout) findViewById(R.id.live_room_task)).initAdapter(new CommunitySendUpStreamRequestV2());
        mTabPager = (ViewPager) findViewById(R.id.live_room_tab_pager);
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text goes in as editContent; the notice shown here changes only when
                // a CommunityNoticeUpdateResponseEvent arrives.
                Intent intent = new Intent(LiveRoomActivityNew.this, TabCommunityEditNoticDialog.class);
                intent.putExtra("editContent", mNotice.getText().toString());
                startActivity(intent);
            }
        });
        // Set before the load, so that an older instance destroyed after this one was created
        // finds it is not current and leaves the handler alone.
        sCurrent = this;
        mDataHandler.loadRoomInfo(this, getIntent().getStringExtra("intent.room.id"));
    }

    public void onEventMainThread(LiveRoomEvents.RoomInfoAquiredEvent event) {
        RoomInfo roomInfo = event.roomInfo;
        mNotice.setText(roomInfo.room.notice == null ? "" : roomInfo.room.notice);
        // Tabs already exist, so a second answer, for instance from a reload while this screen is
        // open, is handed to each tab and nothing is rebuilt.
        if (!mTabs.isEmpty()) {
            for (BaseTabFragment tab : mTabs) {
                tab.onNewIntent(roomInfo);
            }
            return;
        }
        mTabs.add(LiveHouseAudienceChildFragment.newInstance(getString(R.string.lf_live_room_tab_audience), roomInfo));
        mTabs.add(MoreChildFragment.newInstance(getString(R.string.lf_live_room_tab_more), roomInfo));
        int height = getResources().getDimensionPixelSize(R.dimen.lf_live_room_tab_height);
        for (BaseTabFragment tab : mTabs) {
            tab.setDataHandler(mDataHandler);
            tab.setViewPagerHeight(height);
        }
        // Serves the fixed list by position: with two tabs getCount is 2, and each title comes
        // from that fragment's "title" argument.
        mTabPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabs.get(position).getArguments().getString("title");
            }
        });
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.live_room_tab_strip);
        strip.setViewPager(mTabPager);
        mTabPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected is not called for the page shown first, so the current page is selected
        // once the pager has run its pending work.
        mTabPager.post(new Runnable() {
            @Override
            public void run() {
                selectTab(mTabPager.getCurrentItem());
            }
        });
    }

    /**
     * Only the audience tab reacts to selection, and only after its view exists; selecting the
     * more tab, or a tab not yet laid out, does nothing.
     */
    private void selectTab(int position) {
        Fragment tab = mTabs.get(position);
        if (tab instanceof LiveHouseAudienceChildFragment && tab.getView() != null) {
            ((LiveHouseAudienceChildFragment) tab).tabSelected();
        }
    }

    /** The room's message channel is up: the viewer's hot circles can be asked for. */
    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event) {
        mHotCircle.getMyHotCircleData();
    }

    /** An accepted notice update answers the notice "n" as the room has it now. */
    public void onEventMainThread(ImUpDownEvents.CommunityNoticeUpdateResponseEvent event) {
        // Timed-out updates are ignored, as are answers whose cd is not 0 or that lack n;
        // malformed JSON is logged and the notice is left as it is.
        if (!event.isTimeOut) {
            try {
                JSONObject body = new JSONObject(event.responseArgs).optJSONObject("body");
                if (body.optInt("cd") == 0 && body.has("n")) {
                    mNotice.setText(body.optString("n"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(EnterRoomLogicEvents.SingleEnterRoomEvent event) {
        // With no ekey in the intent this screen never closes on another entry, and entering the
        // same ekey again also keeps it open.
        if (!TextUtils.isEmpty(mEkey) && !mEkey.equals(event.key)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Only the current instance finishes the handler, which closes the socket and clears the
        // room info; an older screen destroyed late must not close the newer room.
        if (sCurrent == this) {
            sCurrent = null;
            mDataHandler.finish();
        }
        super.onDestroy();
    }
}

/*
 * Keeps the ring of rooms a swipe moves through. It is filled from the tab list, or, when that is
 * empty, from the current room plus a home-list request whose show rooms onCompleted appends
 * later. Rooms are matched by roomId alone, and prev and next wrap around with modulo on the list
 * size. The listener, when set, hears each reply that added at least one new room.
 */
package com.youku.laifeng.module.room.livehouse.viewer.helper;

import android.app.Activity;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms a viewer swipes through, in a ring: the list of the home tab the room was opened
 * from, or, without one, the live show rooms the home list gives. Only room types 0 and 8, the
 * ones this page shows, are taken.
 */
public class PagerFlipDataHelperV2 extends LFHttpClient.RequestListener<String> {

    /**
     * Never empty after construction: it starts with the tab list or with the current room.
     */
    private final List<RecommendRoomInfo> mRooms = new ArrayList<>();
    private ServerDataLoadedListener mServerDataLoadedListener;

    public PagerFlipDataHelperV2(Activity activity, RecommendRoomInfo currRoom, List<RecommendRoomInfo> tabList,
                                 int tabType) {
        if (tabList != null && !tabList.isEmpty()) {
            mRooms.addAll(tabList);
        } else {
            mRooms.add(currRoom);
            // The reply comes later in onCompleted, so until then prev and next see only the
            // current room.
            LFHttpClient.getInstance().get(activity, RestAPI.getInstance().LF_HOME_RECOMMEND, null, this);
        }
    }

    /**
     * The list's entry for the room, or the room itself put first when the list lacks it.
     */
    public RecommendRoomInfo getCurrRoomInfo(RecommendRoomInfo room) {
        int index = indexOf(room);
        if (index >= 0) {
            return mRooms.get(index);
        }
        // Put first so that prev and next can find it; the ring grows by one.
        mRooms.add(0, room);
        return room;
    }

    public RecommendRoomInfo prev(RecommendRoomInfo currRoom) {
        int index = indexOf(currRoom);
        // A room not in the list counts as index 0, so prev gives the last entry; with 5 rooms and
        // index 0, (0 + 5 - 1) % 5 = 4.
        return mRooms.get((Math.max(index, 0) + mRooms.size() - 1) % mRooms.size());
    }

    public RecommendRoomInfo next(RecommendRoomInfo currRoom) {
        int index = indexOf(currRoom);
        // A missing room gives index -1, so next returns the first entry; from the last of 5
        // rooms, (4 + 1) % 5 = 0.
        return mRooms.get((index + 1) % mRooms.size());
    }

    public void setServerDataLoadedListener(ServerDataLoadedListener listener) {
        mServerDataLoadedListener = listener;
    }

    private int indexOf(RecommendRoomInfo room) {
        for (int i = 0; i < mRooms.size(); i++) {
            if (mRooms.get(i).roomId == room.roomId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
        if (!response.isSuccess()) {
            return;
        }
        int added = 0;
        try {
            JSONArray arc = new JSONObject(response.responseData).optJSONArray("arc");
            // With no "arc" array nothing is added and the listener is not called.
            for (int i = 0; arc != null && i < arc.length(); i++) {
                JSONObject card = arc.getJSONObject(i);
                int type = card.optInt("roomType");
                if (type != 0 && type != 8) {
                    continue;
                }
                RecommendRoomInfo room = new RecommendRoomInfo();
                room.roomId = card.optInt("roomId");
                room.faceUrlSmall = card.optString("faceUrlSmall");
                room.definition = card.optInt("definition");
                String urlList = card.optString("url_list");
                // The stream list is kept only with a nonzero definition and a value that is
                // neither empty nor "[]"; optString gives "" when the key is absent.
                if (room.definition != 0 && urlList.length() > 0 && !urlList.equals("[]")) {
                    room.url_list = urlList;
                }
                // Rooms already in the ring by roomId, the current room included, are skipped.
                if (indexOf(room) < 0) {
                    mRooms.add(room);
                    added++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure partway still keeps and reports the rooms added before it.
        if (added > 0 && mServerDataLoadedListener != null) {
            mServerDataLoadedListener.onFirstLoaded();
        }
    }

    @Override
    public void onException(LFHttpClient.OkHttpResponse<String> error) {
    }

    public interface ServerDataLoadedListener {
        void onFirstLoaded();
    }
}

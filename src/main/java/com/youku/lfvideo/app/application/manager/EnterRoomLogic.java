/*
 * Starts replay and live-room activities for an id and a numeric type code. Before any branch,
 * each public jump makes a new key from the current time and a random number, posts it on the
 * default EventBus as a SingleEnterRoomEvent and sets the auto-enter preference. It then passes
 * the same key to the started activity as intent.room.ekey. One shared instance is created lazily
 * by getInstance.
 */
package com.youku.lfvideo.app.application.manager;

import android.content.Context;
import android.content.Intent;

import com.youku.laifeng.baselib.event.room.EnterRoomLogicEvents;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.livehouse.activity.ViewerLiveHouseActivity;
import com.youku.laifeng.module.room.multibroadcast.activity.MultiBroadcastActivity;
import com.youku.laifeng.module.room.replay.activity.MultiBroadcastReplayActivity;
import com.youku.laifeng.module.room.replay.activity.ReplayActivity;
import com.youku.lfvideo.app.modules.livehouse.activity.LiveRoomActivityNew;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EnterRoomLogic {
    private static final String TAG = "EnterRoomLogic";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static EnterRoomLogic instance = null;


    private EnterRoomLogic() {

    }


    /**
     * The lock is taken only while the instance is still null. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static EnterRoomLogic getInstance(){
        if(instance == null){
            synchronized (EnterRoomLogic.class){
                if(instance == null){
                    instance = new EnterRoomLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Parses type as an int. 0 opens ReplayActivity, 9 opens MultiBroadcastReplayActivity and any
     * other number opens nothing. A non-numeric type is caught and logged. The event and the
     * preference update happen in every case, because they run before the parse.
     */
    public void jumpToReplay(Context context,String id, String type){
        String ekey = makeKey();
        sendEvent(ekey);
        initCommon();
        try {
            int t = Integer.parseInt(type);
            if (t == 0) {
                Intent intent = new Intent(context, ReplayActivity.class);
                intent.putExtra("intent.replay.data.id", id);
                intent.putExtra("intent.room.ekey", ekey);
                context.startActivity(intent);
            }else if (t == 9) {
                Intent intent = new Intent(context,MultiBroadcastReplayActivity.class);
                intent.putExtra("intent.replay.data.id",id);
                intent.putExtra("intent.room.ekey", ekey);
                context.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Chooses the activity from typeInt. 0 and 8 both open ViewerLiveHouseActivity with roles
     * actor and people, plus the tab position and the list. 3 opens LiveRoomActivityNew and 9
     * opens MultiBroadcastActivity, both with roomPos and without tab data. Any other value shows
     * an upgrade toast.
     */
    public void jumpToActivityByRoomType(Context context, String roomId, String roomPos, String anchorIcon, int typeInt, String videoList, int definationType, ArrayList<RecommendRoomInfo> dataList, int position) {
        String ekey = makeKey();
        sendEvent(ekey);
        initCommon();

        Intent intent = new Intent();
        // Stays false only for an unknown type code, which triggers the toast below.
        boolean startActivity = false;
        switch (typeInt) {
            case 0:
            startActivity = true;
            intent.setClass(context, ViewerLiveHouseActivity.class);
            intent.putExtra("intent.room.id", roomId);
            intent.putExtra("intent.room.ekey", ekey);
            intent.putExtra("intent.data.come.in.room.type", typeInt);
            intent.putExtra("intent.data.come.in.room.roles", "actor");
            intent.putExtra("intent.data.come.in.room.anchor.url", anchorIcon);
            intent.putExtra("intent.data.come.in.room.video.list", videoList);
            intent.putExtra("intent.data.come.in.room.video.definition", definationType);
            intent.putExtra("intent.data.come.in.room.tabtype", position);
            intent.putExtra("intent.data.come.in.room.tabdata", dataList);
            context.startActivity(intent);
            break;
            case 3:
            startActivity = true;
            intent.setClass(context, LiveRoomActivityNew.class);
            intent.putExtra("intent.room.id", roomId);
            intent.putExtra("intent.room.ekey", ekey);
            intent.putExtra("intent.data.come.in.room.type", typeInt);
            intent.putExtra("intent.data.come.in.room.pos", roomPos);
            intent.putExtra("intent.data.come.in.room.anchor.url", anchorIcon);
            intent.putExtra("intent.data.come.in.room.video.list", videoList);
            intent.putExtra("intent.data.come.in.room.video.definition", definationType);
            context.startActivity(intent);
            break;
            case 8:
            startActivity = true;
            intent.setClass(context, ViewerLiveHouseActivity.class);
            intent.putExtra("intent.room.id", roomId);
            intent.putExtra("intent.room.ekey", ekey);
            intent.putExtra("intent.data.come.in.room.type", typeInt);
            intent.putExtra("intent.data.come.in.room.roles", "people");
            intent.putExtra("intent.data.come.in.room.anchor.url", anchorIcon);
            intent.putExtra("intent.data.come.in.room.video.list", videoList);
            intent.putExtra("intent.data.come.in.room.video.definition", definationType);
            intent.putExtra("intent.data.come.in.room.tabtype", position);
            intent.putExtra("intent.data.come.in.room.tabdata", dataList);
            context.startActivity(intent);
            break;
            case 9:
            startActivity = true;
            intent.setClass(context,MultiBroadcastActivity.class);
            intent.putExtra("intent.room.id", roomId);
            intent.putExtra("intent.room.ekey", ekey);
            intent.putExtra("intent.data.come.in.room.type", typeInt);
            intent.putExtra("intent.data.come.in.room.pos",roomPos);
            intent.putExtra("intent.data.come.in.room.anchor.url", anchorIcon);
            intent.putExtra("intent.data.come.in.room.video.list", videoList);
            intent.putExtra("intent.data.come.in.room.video.definition", definationType);
            context.startActivity(intent);
            break;
            default:
            break;
        }

        if (!startActivity) {
            ToastUtil.showToast(context, "新的直播类型，需升级APP最新版本才能进入哦。");
        }

    }


    private void initCommon(){
        // Called before each jump, so the preference is set even when no activity is started.
        SharedPreferencesUtil.getInstance().openAutoEnterRoomFromAPILimit();
    }

    private void sendEvent(String ekey){
        // Posted before the activity is started, so the key is on the bus before the intent that
        // carries it is sent.
        EventBus.getDefault().post(new EnterRoomLogicEvents.SingleEnterRoomEvent(ekey));
    }


    private String makeKey(){
        // The key has the form millis-random, for example 1000-0.25. Two calls in the same
        // millisecond differ only in the random part.
        String ekey = System.currentTimeMillis() + "-" + Math.random();
        return ekey;
    }
}

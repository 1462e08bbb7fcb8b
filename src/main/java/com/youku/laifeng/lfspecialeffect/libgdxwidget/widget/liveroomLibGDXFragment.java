/*
 * A fragment that hosts a translucent libGDX surface over the live room, on which balloons, stars
 * and gifts are drawn, and feeds it from EventBus events. onCreateView creates and starts the
 * balloon and Box2D logic objects, registers for events and sets s_scale; onViewCreated then calls
 * buildGDX, which creates the effect view, copies the stored replay, Box2D and balloon-position
 * settings onto it and adds its GL surface to the container. Bus handlers either pass counts to
 * the logic objects or call addBalloon directly, which draws only while m_isStoping is false and
 * the view can draw. Lifecycle callbacks and room events share m_isStoping and the view's draw
 * flag to pause and resume drawing. preDestory and onDestroyView stop both logic objects, and
 * onDestroyView also unregisters from the bus.
 */
package com.youku.laifeng.lfspecialeffect.libgdxwidget.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.youku.laifeng.baselib.event.effect.BalloonEffectEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.UserOtherPraiseModel;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.InterceptableViewGroup;
import com.youku.laifeng.lfspecialeffect.R;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans.BalloonParticleContants;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.business_logic.BalloonParticleBusinessLogic;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.business_logic.Box2DBusinessLogic;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.events.BalloonParticleEvents;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.events.Box2DEvents;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         入口
 */
public class liveroomLibGDXFragment extends AndroidFragmentApplication implements InputProcessor{
    private static final String TAG = "LibGDX-liveroomLibGDXFragment";
    /**
     * Set in onCreateView to density / 4, so a density of 3.0 gives 0.75. It is static, so every
     * instance overwrites the same value.
     */
    public static float s_scale = 1f;
    /**
     * Gates every MyLog.d call in this class. It is false by default, so nothing is logged.
     */
    public static boolean openDEBUGLog = false;

    /**
     * Inflated root view. buildGDX looks up the container inside it, so buildGDX must not run
     * before onCreateView.
     */
    private View m_viewRooter = null;

    /*
     * liveroomLibGDXEffectView LibGDX渲染的View
     * mContainer 容器
     */
    private liveroomLibGDXEffectView libgdxView;
    private InterceptableViewGroup mContainer;

    /**
     * Created and started in onCreateView, then stopped and nulled in onDestroyView. The
     * background-thread handlers read this field once into a local before the null check.
     */
    private BalloonParticleBusinessLogic m_balloonParticleBusinessLogic;
    private Box2DBusinessLogic m_box2DBusinessLogic;

    /**
     * Balloon bottom position in pixels. 0 means unset, and buildGDX reapplies the value only when
     * it is positive.
     */
    private int m_bottomPosPixel = 0;


    private boolean m_isDestorying = false;
    /**
     * Set by onStop, ClearScreenEvent and preDestory, and cleared by onStart and
     * ResumeScreenEvent. addBalloon drops every request while it is true.
     */
    private boolean m_isStoping = false;
    /**
     * When true, every isSelf flag passed to the view or logic is forced to false, and praise
     * counts are not reduced by the current user's own entry.
     */
    private boolean isReplay = false;

    /**
     * Filled lazily by getUserId.
     */
    private String userId = null;

    /**
     * Only ever set to true in this class.
     */
    private boolean m_isForceCloseBox2D = false;

    public void forceCloseBox2D() {
        if(openDEBUGLog) MyLog.d(TAG, "forceCloseBox2D");

        // Kept for the view that buildGDX makes later.
        m_isForceCloseBox2D = true;
        if(libgdxView != null) {
            libgdxView.forceCloseBox2D();
        }
    }

    /**
     * Only stores the flag. The current view keeps its setting until buildGDX hands the flag to a
     * new view, while addBalloon, addStar and the event handlers read it on each call.
     */
    public void setReplay(boolean isReplayMode) {
        if(openDEBUGLog) MyLog.d(TAG, "setReplay:"+isReplayMode);

        this.isReplay = isReplayMode;
    }

    /**
     * Stored so that a view rebuilt by buildGDX gets the same position, and also applied to the
     * current view at once.
     */
    public void setBalloonPostionY(int bottomPosPixel) {
        if(openDEBUGLog) MyLog.d(TAG, "setBalloonPostionY:"+bottomPosPixel);

        this.m_bottomPosPixel = bottomPosPixel;
        if(libgdxView != null) {
            libgdxView.setBalloonPostionY(m_bottomPosPixel);
        }
    }

    /**
     * A balloon is drawn only when the fragment is not stopped, the screen is on, the path is
     * non-empty and the view exists and can draw. Otherwise the request is dropped without notice.
     */
    public void addBalloon(String pathstring, int storeType, int dur, float[] rgb, boolean isSelf, boolean giftEvent, boolean isForeground) {
        if(openDEBUGLog) MyLog.d(TAG, "addBalloon");

        if (!m_isStoping && !isScreenLock()) {
            if (pathstring != null && !pathstring.equals("")) {
                if(libgdxView!=null && libgdxView.isCandraw()){
                    boolean isLand = false;

                    // Orientation is read on every call, so a balloon added after rotation is laid
                    // out for the new orientation.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        isLand = true;
                    }

                    libgdxView.Add(pathstring, storeType, dur, isLand, rgb, isReplay ? false : isSelf, giftEvent, isForeground);
                    // The listener is set again for every added balloon. Its OnFinish posts
                    // BalloonGiftParticleLifeCircleEnd only for gift balloons.
                    libgdxView.setOnStateListener(new liveroomLibGDXEffectView.OnStateListener() {
                        @Override
                        public void OnBegin(boolean isself, boolean giftEvent) {
                        }

                        @Override
                        public void OnFinish(boolean isself, boolean giftEvent) {
                            if(giftEvent) {
                                EventBus.getDefault().post(new BalloonParticleEvents.BalloonGiftParticleLifeCircleEnd());
                            }
                        }
                    });
                }
            }
        }
    }

    public void addStar(boolean isLeft, boolean isSelf) {
        if(openDEBUGLog) MyLog.d(TAG, "addStar");

        try {
            // The outer test lets a null view through, but the inner test then skips it. A star is
            // therefore added only when the view exists and can draw.
            if (libgdxView == null || libgdxView.isCandraw()) {
                if(libgdxView!=null) {
                    libgdxView.addStar(isLeft, isReplay ? false : isSelf);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike addStar, this does not check isCandraw. powerSend is passed unchanged.
     */
    public void addGift(int giftIndex, float powerSend) {
        if(openDEBUGLog) MyLog.d(TAG, "addGift");

        try {
            if(libgdxView!=null) {
                libgdxView.addGift(giftIndex, powerSend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Runs on PreLeaveEvent and again from onDestroy. It sets both flags, stops both logic objects
     * and halts the view, but leaves the fields set and the bus registration as it is.
     */
    public void preDestory() {
        if(openDEBUGLog) MyLog.d(TAG, "preDestory");

        m_isDestorying = true;
        m_isStoping = true;

        if(m_balloonParticleBusinessLogic != null) {
            m_balloonParticleBusinessLogic.stopLogic();
        }

        if(m_box2DBusinessLogic != null) {
            m_box2DBusinessLogic.stopLogic();
        }

        if(libgdxView != null) {
            libgdxView.forceOver();
            libgdxView.setCanDraw(false);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(openDEBUGLog) MyLog.d(TAG, "onCreateView");

        // Both logic objects are started before buildGDX creates libgdxView. addBalloon, addStar
        // and addGift each tolerate a null view.
        m_balloonParticleBusinessLogic = new BalloonParticleBusinessLogic(this);
        m_balloonParticleBusinessLogic.startLogic();

        m_box2DBusinessLogic = new Box2DBusinessLogic(this);
        m_box2DBusinessLogic.startLogic();

        // The guard prevents a second registration of the same instance, which greenrobot EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        DisplayMetrics dm = getActivity().getApplicationContext().getResources().getDisplayMetrics();

        s_scale = dm.density / 4;

        // Inflated without a parent. buildGDX later finds the container inside this view.
        m_viewRooter = inflater.inflate(R.layout.lf_layout_giftparticle_v2, null);

        return m_viewRooter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if(openDEBUGLog) MyLog.d(TAG, "onViewCreated");

        super.onViewCreated(view, savedInstanceState);
        // buildGDX needs m_viewRooter, so it runs here, after onCreateView has produced it.
        buildGDX();
    }

    @Override
    public void onDestroyView() {
        if(openDEBUGLog) MyLog.d(TAG, "onDestroyView");

        super.onDestroyView();
        // Clears this fragment as the input processor so the backend stops calling it once the
        // view is gone.
        if(com.badlogic.gdx.Gdx.input!= null) {
            com.badlogic.gdx.Gdx.input.setInputProcessor(null);
        }

        if(m_balloonParticleBusinessLogic != null) {
            // The logic is stopped here because preDestory cannot reach it once it is null.
            m_balloonParticleBusinessLogic.stopLogic();
            m_balloonParticleBusinessLogic = null;
        }

        if(m_box2DBusinessLogic != null) {
            m_box2DBusinessLogic.stopLogic();
            m_box2DBusinessLogic = null;
        }

        if(libgdxView != null) {
            libgdxView.release();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebuilds the whole GL view on any configuration change: it releases the old view, empties
     * the container and calls buildGDX, which reapplies the stored settings. mContainer must
     * already have been set by an earlier buildGDX.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(openDEBUGLog) MyLog.d(TAG, "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);
        if(libgdxView != null) {
            libgdxView.release();
        }
        mContainer.removeAllViews();
        buildGDX();
    }

    /**
     * Drops the view without calling release. The add methods and lifecycle callbacks then skip
     * drawing until buildGDX runs again.
     */
    public void cleanGDX() {
        if(openDEBUGLog) MyLog.d(TAG, "cleanGDX");

        mContainer.removeAllViews();
        libgdxView = null;
    }

    /**
     * The settings are copied onto the new view before it is passed to initializeForView. The
     * input processor is set last because Gdx.input is assigned by initializeForView.
     */
    public void buildGDX() {
        if(openDEBUGLog) MyLog.d(TAG, "buildGDX");

        libgdxView = new liveroomLibGDXEffectView(getContext().getApplicationContext());
        libgdxView.setReplay(isReplay);
        if(m_isForceCloseBox2D) {
            libgdxView.forceCloseBox2D();
        }
        if(m_bottomPosPixel > 0) {
            libgdxView.setBalloonPostionY(m_bottomPosPixel);
        }

        View effectview = CreateGLAlpha(libgdxView);
        mContainer = (InterceptableViewGroup) m_viewRooter.findViewById(R.id.container);
        mContainer.setIntercept(true);
        mContainer.addView(effectview);
        // Every InputProcessor method below returns false, so key and touch events are reported as
        // not handled.
        Gdx.input.setInputProcessor(this);

    }

    /**
     * Clears the stop flag and resumes drawing. onStop sets the flag and halts drawing before
     * calling super.onStop.
     */
    @Override
    public void onStart() {
        if(openDEBUGLog) MyLog.d(TAG, "onStart");

        m_isStoping=false;
        super.onStart();

        if(libgdxView!=null){
            libgdxView.setCanDraw(true);
        }
    }

    @Override
    public void onStop() {
        if(openDEBUGLog) MyLog.d(TAG, "onStop");

        m_isStoping=true;
        if(libgdxView!=null){
            libgdxView.setCanDraw(false);
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        if(openDEBUGLog) MyLog.d(TAG, "onResume");

        super.onResume();

        // Pairs with onPause: forceOver runs on pause and closeforceOver on resume.
        if(libgdxView != null) {
            libgdxView.closeforceOver();
        }
    }

    @Override
    public void onPause() {
        if(openDEBUGLog) MyLog.d(TAG, "onPause");

        if(libgdxView != null) {
            libgdxView.forceOver();
        }
        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private View CreateGLAlpha(ApplicationListener application) {
        if(openDEBUGLog) MyLog.d(TAG, "CreateGLAlpha");

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Requests 8 bits for each of red, green, blue and alpha, so the surface has an alpha
        // channel that the translucent format can use.
        cfg.r=cfg.g=cfg.b=8;
        cfg.a=8;

        View view = initializeForView(application, cfg);
        // translucent surface drawn on top of the other views
        if (view instanceof SurfaceView) {
            // graphics.getView is cast to GLSurfaceView only inside the SurfaceView check.
            GLSurfaceView glView = (GLSurfaceView) graphics.getView();
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setZOrderMediaOverlay(true);
            glView.setZOrderOnTop(true);
        }
        return view;
    }










    /**
     * Each InputProcessor method only logs and returns false.
     */
    @Override
    public boolean keyDown(int keycode) {
        if(openDEBUGLog) MyLog.d(TAG, "keyDown");

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if(openDEBUGLog) MyLog.d(TAG, "keyUp");

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        if(openDEBUGLog) MyLog.d(TAG, "keyTyped");

        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(openDEBUGLog) MyLog.d(TAG, "touchDown");

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(openDEBUGLog) MyLog.d(TAG, "touchUp");

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(openDEBUGLog) MyLog.d(TAG, "touchDragged");

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        if(openDEBUGLog) MyLog.d(TAG, "mouseMoved");

        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        if(openDEBUGLog) MyLog.d(TAG, "scrolled");

        return false;
    }


    /*
     * 判断是否为锁屏
	 */
    private boolean isScreenLock() {
        // Uses PowerManager.isScreenOn. Any exception, for example from a null activity after
        // detach, is printed and treated as unlocked.
        boolean isLock = false;
        try {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (openDEBUGLog) {
                MyLog.d(TAG, "isScreenLock:" + (!isScreenOn));
            }
            if (!isScreenOn) {
                isLock = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLock;
    }

    public void onEventBackgroundThread(BalloonEffectEvents.BalloonLocalAddEvent event) {
        if(openDEBUGLog) MyLog.d(TAG, "BalloonEffectEvents.BalloonLocalAddEvent");

        // This runs on an EventBus background thread, and onDestroyView may null the field on the
        // main thread. Reading the field once into a local keeps the check and the call on the
        // same object.
        BalloonParticleBusinessLogic logic = m_balloonParticleBusinessLogic;
        if(logic != null) {
            logic.addBalloon(true);
        }


    }

    public void onEventMainThread(BalloonEffectEvents.BalloonGiftAddEvent event) {
        if(openDEBUGLog) MyLog.d(TAG, "BalloonEffectEvents.BalloonGiftAddEvent");

        m_balloonParticleBusinessLogic.addGiftBalloon(event.getPath());
    }

    /**
     * Adds the current gift balloon directly to the view with storeType 1, duration 1000, rgb of
     * -1 for each channel, isSelf false, giftEvent true and foreground true. Because giftEvent is
     * true, its OnFinish posts BalloonGiftParticleLifeCircleEnd.
     */
    public void onEventMainThread(BalloonEffectEvents.BalloonCurGiftAddEvent event) {
        if(openDEBUGLog) MyLog.d(TAG, "BalloonEffectEvents.BalloonCurGiftAddEvent");

        float [] rgb={-1,-1,-1};
        addBalloon(event.getPath(), 1, 1000, rgb, false, true, true);
    }

    public void onEventBackgroundThread(ViewerLiveEvents.VideoViewClickEventWithKeyBoard event) {
        if(openDEBUGLog) MyLog.d(TAG, "ViewerLiveEvents.VideoViewClickEventWithKeyBoard");

        // Calls addBalloon(true) on the logic only when the click arrived with the keyboard
        // hidden.
        if (!event.bKeyBoardShow) {

            BalloonParticleBusinessLogic logic = m_balloonParticleBusinessLogic;
            if(logic != null) {
                logic.addBalloon(true);
            }
        }
    }



    public void onEventBackgroundThread(ImDownEvents.UserOtherPraiseResponseEvent event) {
        if(openDEBUGLog) MyLog.d(TAG, "ImDownEvents.UserOtherPraiseResponseEvent");

        UserOtherPraiseModel userOtherPraiseModel = FastJsonTools.deserialize(event.args, UserOtherPraiseModel.class);
        // The count is c minus the current user's entry in m, unless replay is on or the user is
        // absent from m. For example, c = 10 with m holding 3 for this user gives 7 balloons. A
        // null model or body gives 0, and a negative result adds nothing.
        int ballonCount = 0;
        if (userOtherPraiseModel != null && userOtherPraiseModel.body != null) {
            if (userOtherPraiseModel.body.m != null) {
                if (userOtherPraiseModel.body.m.containsKey(getUserId()) && !isReplay) {
                    ballonCount = userOtherPraiseModel.body.c - userOtherPraiseModel.body.m.get(getUserId());
                } else {
                    ballonCount = userOtherPraiseModel.body.c;
                }
            } else {
                ballonCount = userOtherPraiseModel.body.c;
            }
        }

        BalloonParticleBusinessLogic logic = m_balloonParticleBusinessLogic;
        for (int i = 0; logic != null && i < ballonCount; ++i) {
            logic.addBalloon(false);
        }
    }

    public void onEventBackgroundThread(ImDownEvents.MultOtherPraiseResponseEvent event) {
        if(openDEBUGLog) MyLog.d(TAG, "ImDownEvents.MultOtherPraiseResponseEvent");

        String result = event.args;
        try {
            JSONObject respArgs = new JSONObject(result);
            JSONObject body = respArgs.optJSONObject("body");
            // A missing u makes getString throw JSONException, which is printed, and no balloons
            // are added. optInt gives 0 for a missing c.
            String multiplePraiseUserId = body.getString("u");
            // Balloons are added only when u is non-empty and is either another user or replay
            // mode is on.
            if (!TextUtils.isEmpty(multiplePraiseUserId) && (!multiplePraiseUserId.equals(getUserId()) || isReplay)) {
                int ballonCount = body.optInt("c");
                BalloonParticleBusinessLogic logic = m_balloonParticleBusinessLogic;
                for (int i = 0; logic != null && i < ballonCount; ++i) {
                    logic.addBalloon(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getUserId() {
        if(openDEBUGLog) MyLog.d(TAG, "getUserId");

        // The lookup repeats while the cached id is empty, so an empty result is retried on the
        // next call.
        if(TextUtils.isEmpty(userId)) {
            userId = UserInfo.getInstance().getUserID();
        }

        return userId;
    }

    public void onEventMainThread(ViewerLiveEvents.ResumeScreenEvent clearScreenEvent) {
        if(openDEBUGLog) MyLog.d(TAG, "ViewerLiveEvents.ResumeScreenEvent");

        // Restarts drawing. It does not restore balloons that ClearScreenEvent cleaned out.
        m_isStoping=false;

        if(libgdxView != null) {
            libgdxView.setCanDraw(true);
        }
    }

    public void onEventMainThread(ViewerLiveEvents.ClearScreenEvent clearScreenEvent) {
        if(openDEBUGLog) MyLog.d(TAG, "ViewerLiveEvents.ClearScreenEvent");

        // Empties both logic objects, then sets the stop flag and halts the view.
        if(m_balloonParticleBusinessLogic != null) {
            m_balloonParticleBusinessLogic.clean();
        }

        if(m_box2DBusinessLogic != null) {
            m_box2DBusinessLogic.clean();
        }

        m_isStoping=true;

        if(libgdxView != null) {
            libgdxView.setCanDraw(false);
        }
    }

    /**
     * Unlike ClearScreenEvent, this cleans only the balloon logic and leaves m_isStoping
     * unchanged. Only the view's draw flag blocks addBalloon.
     */
    private void hideBallonForChangeRoom(){
        if(openDEBUGLog) MyLog.d(TAG, "hideBallonForChangeRoom");

        if(m_balloonParticleBusinessLogic != null) {
            m_balloonParticleBusinessLogic.clean();
        }

        if(libgdxView != null) {
            libgdxView.setCanDraw(false);
        }
    }

    private void enableBallonForRoomInfoGetted(){
        if(openDEBUGLog) MyLog.d(TAG, "enableBallonForRoomInfoGetted");

        if(libgdxView != null) {
            libgdxView.setCanDraw(true);
        }
    }

    public void onEventMainThread(BalloonEffectEvents.LibgdxFragmentCanShow event){
        if(openDEBUGLog) MyLog.d(TAG, "BalloonEffectEvents.LibgdxFragmentCanShow");

        // true re-enables drawing once room info is available; false hides balloons for a room
        // change.
        if(event.isShow()){
            enableBallonForRoomInfoGetted();
        }else{
            hideBallonForChangeRoom();
        }
    }

    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        if(openDEBUGLog) MyLog.d(TAG, "LiveRoomEvents.BroadcastEvent");

        String response = event.responseArgs;
        // The view's draw flag follows the play status parsed from each broadcast message.
        BroadcastMessage responseData = new BroadcastMessage(response);

        if(libgdxView != null) {
            libgdxView.setCanDraw(responseData.getPlayStatus());
        }
    }

    public void onEventMainThread(ViewerLiveEvents.StopSopCastEvent stopSopCastEvent){
        if(openDEBUGLog) MyLog.d(TAG, "LiveRoomEvents.StopSopCastEvent");

        if(libgdxView != null) {
            libgdxView.setCanDraw(false);
        }
    }

    public void onEventMainThread(ViewerLiveEvents.StartSopCastEvent startSopCastEvent){
        if(openDEBUGLog) MyLog.d(TAG, "LiveRoomEvents.StartSopCastEvent");

        if(libgdxView != null) {
            libgdxView.setCanDraw(true);
        }
    }

    public void onEventMainThread(ViewerLiveEvents.PreLeaveEvent preLeaveEvent){
        if(openDEBUGLog) MyLog.d(TAG, "LiveRoomEvents.preLeaveEvent");

        // Leaving the room runs preDestory early; onDestroy calls it again later.
        preDestory();

    }

    public void onEventBackgroundThread(Box2DEvents.SendStarEvent sendStarEvent) {
        if (openDEBUGLog) {
            MyLog.d(TAG, "Box2DEvents.SendStarEvent");
        }

        // Replay mode forces isSelf to false before the star count is passed to the Box2D logic.
        m_box2DBusinessLogic.addStarLogic(isReplay ? false : sendStarEvent.isSelf(), sendStarEvent.getmStarCount());
    }
    public void onEventMainThread(Box2DEvents.SendGiftsEvent sendGiftsEvent) {
        if (openDEBUGLog) {
            MyLog.d(TAG, "Box2DEvents.SendGiftsEvent");
        }
    }

    public void onEventMainThread(BalloonEffectEvents.BalloonCurAddEvent event) {
        if(openDEBUGLog) MyLog.d(TAG, "BalloonEffectEvents.BalloonCurAddEvent");

        float [] rgb={-1,-1,-1};
        // The heart balloon path is chosen by the event's isSelf. It is then drawn with storeType
        // 0 and with isSelf false passed to addBalloon.
        String pathstring = BalloonParticleContants.getHeartBalloon(event.isSelf());
        addBalloon(pathstring, 0, 1000, rgb, false, false, false);
    }

    @Override
    public void onDetach() {
        if(openDEBUGLog) MyLog.d(TAG, "onDetach");

        super.onDetach();
    }
    @Override
    public void onDestroy() {
        if(openDEBUGLog) MyLog.d(TAG, "onDestroy");

        super.onDestroy();
        // This runs after onDestroyView has already nulled both logic objects. At this point
        // preDestory only sets the flags and stops the view.
        preDestory();
    }

}

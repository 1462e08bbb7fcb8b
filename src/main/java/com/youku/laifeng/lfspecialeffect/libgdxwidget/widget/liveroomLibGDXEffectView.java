/*
 * Renders two kinds of gift effects on a libGDX surface: particle balloons that rise from a corner
 * near the bottom, and Box2D bodies (stars and gift icons) that fall, bounce between screen walls
 * and fade out. Add only queues a PutRenderInfo, which render later turns into a live
 * ParticleEffect. addStar and addGift create bodies at once under the class-wide lock that render
 * also takes to step and draw them. Each frame render clears the surface, then draws every
 * particle effect and every body texture inside one SpriteBatch pass, reporting OnBegin and
 * OnFinish to the OnStateListener as effects start and end. setCanDraw(false) empties both
 * systems, and the sensor logic listens only while at least one body exists.
 */
package com.youku.laifeng.lfspecialeffect.libgdxwidget.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans.Box2d.BallInfo;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans.Paricle.ParticleInfo;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans.Paricle.PutRenderInfo;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.Tools.Transform;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.business_logic.Box2dSenserLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 通过libgdx处理粒子效果
 * </pre>
 */
public class liveroomLibGDXEffectView implements ApplicationListener {

    private static final String TAG = "LibGDX-liveroomLibGDXEffectView";

    /**
     * Pixels per Box2D unit: the camera viewport is the screen size divided by this, so a
     * 1080x1920 screen becomes a 36x64 unit world centred on the origin, with walls and ground on
     * its edges.
     */
    private static final float PXTM = 30f;

    /**
     * Android context used to read the screen orientation and handed to the sensor logic.
     */
    private Context m_context;
    /**
     * 相机
     */
    private OrthographicCamera camera;

    /**
     * Draws fixture outlines over the frame only after box2dOpenDebugRenderer(true); created in
     * box2DInit.
     */
    private Box2DDebugRenderer m_debugRenderer;
    /**
     * One batch serves both particles and body textures; render wraps both in a single begin/end,
     * so the draw calls in particleRenderSingle and box2dUpdatasLogic are only valid from render.
     */
    SpriteBatch mBatch;
    /**
     * Shorter of the screen's width and height in pixels, set in create.
     */
    int mWidth = 0;
    /**
     * Template effect loaded from heartballoon.p; AddParticle retunes its first emitter before
     * each obtain from the pool built on it.
     */
    ParticleEffect mParticle;
    /**
     * Created lazily on the first AddParticle, with initial capacity 3 and a maximum of 3 free
     * effects.
     */
    private ParticleEffectPool mParticleEffectPool = null;//气球池

    /**
     * When true, render clears the surface and returns before drawing, so effects are neither
     * advanced nor removed until the flag is cleared.
     */
    private boolean forceOver = false;//强行终止绘制

    /**
     * Set by box2dOpenDebugRenderer and checked on every frame that steps the world.
     */
    private boolean m_isDebugRenderer;//Box2d的显示开关


    /**
     * Orientation from the latest Add; AddParticle reads it on the render thread to choose the
     * spawn point and the 0.85 landscape factor.
     */
    private boolean mIsLand = false;
    /**
     * Box2D world with gravity (0, -90); null until box2DInit runs and again after dispose.
     */
    private World world;
    /**
     * Read by the render thread every frame: when false, particleRender and box2dRender discard
     * all effects, and addStar/addGift create no bodies.
     */
    private boolean m_candraw = true;//页面是否可用
    /**
     * Guards create so a second call does not reload textures or rebuild the world.
     */
    private boolean m_created = false;//避免执行两次
    /**
     * Pixel Y of the balloon spawn point; 0 means unset, and balloonParticleInit then replaces it
     * with 50dp.
     */
    private int m_balloonPostionY = 0;
    /**
     * Path whose images were last loaded into mParticle, so loadEmitterImages runs only when the
     * requested path changes.
     */
    private String m_loadedEmitterPath = null;//模板当前贴图目录

    //box2d
    private List<Body> m_ballBodys = new ArrayList<>();//场景物体
    /**
     * Built in box2DInit around the world; started when the first body is added and stopped when
     * the last one is destroyed.
     */
    private Box2dSenserLogic m_box2dSenserLogic;//陀螺仪逻辑
    /**
     * Gift textures keyed by the number after xingmeng_gift_ in the file name; addGift indexes
     * 0-999 are drawn from here.
     */
    HashMap<Integer, Texture> m_giftTextures = new HashMap<Integer, Texture>();//SD卡礼物文件夹内的贴图
    /**
     * Star textures in load order: position 0 is drawn for ball index 1001 and position 1 for
     * 1002, so a missing star.png shifts star_self.png to 1001 and leaves 1002 undrawn.
     */
    ArrayList<Texture> m_starTextures = new ArrayList<Texture>();//本地星星贴图（普通的和自己的）


    /**
     * Drawn first each frame.
     */
    List<ParticleInfo> mParticles_normal = new ArrayList<ParticleInfo>();//非前景弹出
    /**
     * Drawn after mParticles_normal in the same batch, so these appear on top.
     */
    List<ParticleInfo> mParticles_foreground = new ArrayList<ParticleInfo>();//前景弹出

    //强制关闭box2d
    private boolean m_isForceCloseBox2D = false;
    /**
     * In replay the landscape spawn Y adds m_balloonPostionY to its fixed 90.
     */
    private boolean isReplay;//是否是回放

    /**
     * Its callbacks are invoked without a null check, so it must be set before any effect starts
     * or drawing is switched off with effects live.
     */
    private OnStateListener onStateListener;

    public void release() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "release");
        // Only the sensor logic is released here; textures, batch and world are freed in dispose.
        if (m_box2dSenserLogic != null)
            m_box2dSenserLogic.release();

    }

    public void forceOver() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "forceOver");
        // Sets the flag, then blocks the calling thread for 50 ms; an interrupt only ends the wait
        // early.
        forceOver = true;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void closeforceOver() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "closeforceOver");
        // Clearing the flag lets the next render draw again; effects resume where they stopped,
        // since they were neither advanced nor removed meanwhile.
        forceOver = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造时调用
     *
     * @param context
     */
    public liveroomLibGDXEffectView(Context context) {
        m_context = context;
    }

    /**
     * 设置气球最低点
     *
     * @param postionYpixel
     */
    public void setBalloonPostionY(int postionYpixel) {
        // Only balloons placed later use this value, as AddParticle reads it for each effect;
        // setting it before create also keeps balloonParticleInit from applying its 50dp default.
        m_balloonPostionY = postionYpixel;
    }

    /**
     * 第一次调用时调用
     */
    @Override
    public void create() {
        if (!m_created) {
            if (liveroomLibGDXFragment.openDEBUGLog)
                MyLog.d(TAG, "create");

            // Skipped when forceCloseBox2D ran first, leaving world and camera null; addStar and
            // addGift check the same flag before touching them.
            if (!m_isForceCloseBox2D)
                try {
                    // box2DInit also creates mBatch, so it runs before the null check below; if it
                    // is skipped or throws before that point, the batch is made here instead.
                    box2DInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            try {
                balloonParticleInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mBatch == null)
                    mBatch = new SpriteBatch();//这个初始化可能会出异常
                // Example: a 1080x1920 surface gives mWidth 1080.
                mWidth = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even if a step above threw, so create never retries a failed init.
            m_created = true;
        }
    }


    /**
     * 是否是回放
     *
     * @param isReplay
     */
    public void setReplay(boolean isReplay) {
        this.isReplay = isReplay;

    }

    /**
     * 强迫关闭box2d方法
     */
    public void forceCloseBox2D() {
        // Only affects a later create and later adds; bodies already in the world keep being
        // stepped and drawn.
        m_isForceCloseBox2D = true;

    }

    /**
     * 当屏幕大小调整时调用，主要是设置陀螺仪横竖屏
     *
     * @param width
     * @param height
     */
    @Override
    public void resize(int width, int height) {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "resize");

        // Orientation comes from the Android configuration rather than the width and height passed
        // in, and goes only to the sensor logic.
        Configuration mConfiguration = m_context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        setIsPortrait(ori == mConfiguration.ORIENTATION_PORTRAIT);
    }

    public boolean isCandraw() {
        return m_candraw;
    }

    /**
     * 设置是否可绘制；不可绘制时销毁所有box2d物体
     *
     * @param candraw
     */
    public void setCanDraw(boolean candraw) {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "setCanDraw:" + candraw);
        // When false, bodies are destroyed below at once, while the particle lists are emptied by
        // particleRender on the next frame, each with an OnFinish.
        m_candraw = candraw;

            // All instances share this class-wide lock. It guards m_ballBodys and world against
            // the adds and the render thread. When enabling, stepping and drawing are left to the
            // render thread.
            synchronized (liveroomLibGDXEffectView.class) {
                if (!m_candraw) {
                    box2dDestoryAll();
                    return;
                }
            }
            if (!m_candraw) {
                //清空所有粒子效果
                for (int i = 0; mParticles_normal.size() > 0; i++) {
                    ParticleInfo particleInfo = mParticles_normal.get(i);
                    mParticles_normal.remove(particleInfo);
                    if (particleInfo.particle != null)
                        particleInfo.particle.dispose();
                    i--;
                    onStateListener.OnFinish(particleInfo.isSelf, particleInfo.giftEvent);
                }

                for (int i = 0; mParticles_foreground.size() > 0; i++) {
                    ParticleInfo particleInfo = mParticles_foreground.get(i);
                    mParticles_foreground.remove(particleInfo);
                    if (particleInfo.particle != null)
                        particleInfo.particle.dispose();
                    i--;
                    onStateListener.OnFinish(particleInfo.isSelf, particleInfo.giftEvent);
                }
            }
    }

    /**
     * 每帧绘制
     */
    @Override
    public void render() {
            try {
                // The surface is cleared to transparent black before the forceOver check, so a
                // stopped view shows nothing rather than its last frame.
                Gdx.gl.glClearColor(0, 0, 0, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
                if (forceOver)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
                // A GL failure here skips the whole frame, batch included.
                return;
            }
            // Both stages draw into this one begin/end pair; particles go first, so body textures
            // land over them.
            if (mBatch != null)
                mBatch.begin();
            // Each stage has its own catch, so a failing particle pass still lets bodies draw and
            // the batch is still ended.
            try {
                particleRender();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                box2dRender();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mBatch != null)
                mBatch.end();
    }

    private void particleRender() {
        // Each loop reads index 0 every pass, because i-- and the loop's i++ cancel out, and stops
        // when the list is empty. Queued PutRenderInfos are left untouched and become effects once
        // drawing resumes.
        if (!m_candraw) {
            //清空所有粒子效果
            for (int i = 0; mParticles_normal.size() > 0; i++) {
                ParticleInfo particleInfo = mParticles_normal.get(i);
                mParticles_normal.remove(particleInfo);
                if (particleInfo.particle != null)
                    particleInfo.particle.dispose();
                i--;
                onStateListener.OnFinish(particleInfo.isSelf, particleInfo.giftEvent);
            }

            for (int i = 0; mParticles_foreground.size() > 0; i++) {
                ParticleInfo particleInfo = mParticles_foreground.get(i);
                mParticles_foreground.remove(particleInfo);
                if (particleInfo.particle != null)
                    particleInfo.particle.dispose();
                i--;
                onStateListener.OnFinish(particleInfo.isSelf, particleInfo.giftEvent);
            }
        } else {
            // Pending Add requests become effects first, so each draws in the same frame it is
            // created.
            particleDataLogicGet();
            for (int i = 0; i < mParticles_normal.size(); i++) {
                ParticleInfo particleInfo = mParticles_normal.get(i);
                // particleRenderSingle returns true one frame after the effect completes; the i--
                // keeps the next item from being skipped after the removal.
                if (particleRenderSingle(particleInfo)) {
                    mParticles_normal.remove(particleInfo);
                    if (particleInfo.particle != null)
                        particleInfo.particle.dispose();
                    i--;
                    onStateListener.OnFinish(particleInfo.isSelf, particleInfo.giftEvent);
                }
            }
            for (int i = 0; i < mParticles_foreground.size(); i++) {
                ParticleInfo particleInfo = mParticles_foreground.get(i);
                if (particleRenderSingle(particleInfo)) {
                    mParticles_foreground.remove(particleInfo);
                    if (particleInfo.particle != null)
                        particleInfo.particle.dispose();
                    i--;
                    onStateListener.OnFinish(particleInfo.isSelf, particleInfo.giftEvent);
                }
            }
        }

    }


    private void box2dRender() {
        // The same class-wide lock the adds take, so no body is created or destroyed while the
        // world steps or bodies are drawn.
        synchronized (liveroomLibGDXEffectView.class) {
            if (!m_candraw) {
                box2dDestoryAll();
            } else {
                // With no bodies the world is neither stepped nor debug-drawn, so a null world
                // from a skipped box2DInit is never reached here.
                if (m_ballBodys.size() == 0) {
                    return;
                }

                // Steps by the real frame time with 6 velocity and 2 position iterations; the same
                // delta is then added to each body's age.
                float deltatm = Gdx.app.getGraphics().getDeltaTime();
                world.step(deltatm, 6, 2);

                box2dUpdatasLogic(deltatm);

                if (m_isDebugRenderer) {
                    m_debugRenderer.render(world, camera.combined);
                }
            }
        }
    }

    @Override
    public void pause() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "pause");
    }

    @Override
    public void resume() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "resume");
    }

    /**
     * 释放SpriteBatch和粒子效果等资源
     */
    @Override
    public void dispose() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "dispose");
        mBatch.dispose();
        // Live effects are disposed but stay in their lists, and no OnFinish is sent for them.
        for (ParticleInfo info : mParticles_normal) {
            if (info.particle != null)
                info.particle.dispose();
        }
        for (ParticleInfo info : mParticles_foreground) {
            if (info.particle != null)
                info.particle.dispose();
        }
        if (mParticleEffectPool != null)
            mParticleEffectPool.clear();
        if (mParticle != null)
            mParticle.dispose();
        for (Texture texture : m_giftTextures.values()) {
            if (texture != null)
                texture.dispose();
        }
        m_giftTextures.clear();
        for (Texture texture : m_starTextures) {
            if (texture != null)
                texture.dispose();
        }
        m_starTextures.clear();
        if (m_debugRenderer != null)
            m_debugRenderer.dispose();
        // Bodies are destroyed before the world itself, under the lock the adds use.
        synchronized (liveroomLibGDXEffectView.class) {
            box2dDestoryAll();
            if (world != null)
                world.dispose();
            // A star still thrown now meets no world; the fragment catches what that throws.
            world = null;
        }
    }


    public void Add(String storePath, int storeType, int duration, boolean isLand, float[] rgb, boolean isSelf, boolean giftEvent,boolean isForeground) {
        // A null or empty path, or a duration of 0 or less, is logged and dropped with no
        // callback; rgb needs at least three values, and any negative one later turns tinting off.
        if (storePath == null || storePath.equals("") || duration <= 0) {
            MyLog.e(TAG, "Param invalid");
        } else {
            if (liveroomLibGDXFragment.openDEBUGLog)
                MyLog.d(TAG, "Add");
            // Stored at once but only read when the render thread builds the effect, so the latest
            // call's orientation applies to every request still queued.
            mIsLand = isLand;
            PutRenderInfo info = new PutRenderInfo();
            info.storePath = storePath;
            info.duration = duration;
            info.storeType = storeType;
            info.R = rgb[0];
            info.G = rgb[1];
            info.B = rgb[2];
            info.isSelf=isSelf;
            info.giftEvent=giftEvent;
            info.isForeground=isForeground;
            // Only queued here; particleDataLogicGet drains the list on the render thread under
            // the same lock, where loading emitter images has a GL context.
            synchronized (mPutRenderInfos) {
                mPutRenderInfos.add(info);
            }
        }
    }

    private void AddParticle(String filePath, int storeType, int duration, float R, float G, float B, boolean isSelf, boolean isGiftEvent,boolean isForeground) {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "AddParticle");
        ParticleInfo particleInfo = new ParticleInfo();
        particleInfo.isSelf = isSelf;
        particleInfo.giftEvent = isGiftEvent;

        float scale_lowMin = 0, scale_lowMax = 0, scale_highMin = 0, scale_highMax = 0;
        float move_lowMin = 0, move_lowMax = 0, move_highMin = 0, move_highMax = 0;
        float life_lowMin = 0, life_lowMax = 0, life_highMin = 0, life_highMax = 0;


        // Landscape scales size, speed and life alike by 0.85; for example a life high of 3000 ms
        // becomes 2550 ms.
        float landScalePercent = mIsLand ? 0.85f : 1f;

        // These values stay in force for any storeType other than 0 and 1.
        scale_lowMin = Utils.DpToPx(0) * landScalePercent;
        scale_lowMax = Utils.DpToPx(0) * landScalePercent;
        scale_highMin = Utils.DpToPx(43) * landScalePercent;
        scale_highMax = Utils.DpToPx(48) * landScalePercent;

        move_lowMin = Utils.DpToPx(15) * landScalePercent;
        move_lowMax = Utils.DpToPx(25) * landScalePercent;
        move_highMin = Utils.DpToPx(95) * landScalePercent;
        move_highMax = Utils.DpToPx(125) * landScalePercent;

        life_lowMin = 0 * landScalePercent;
        life_lowMax = 0 * landScalePercent;
        life_highMin = 2300 * landScalePercent;
        life_highMax = 3000 * landScalePercent;


        if (storeType == 0) {
            // Math.random()*10 > 2 holds about 80% of the time, giving the 43-48dp size; otherwise
            // 38-42dp.
            boolean bBiger = ((Math.random() * 10) > 2);
            scale_lowMin = Utils.DpToPx(0) * landScalePercent;
            scale_lowMax = Utils.DpToPx(0) * landScalePercent;
            scale_highMin = Utils.DpToPx(bBiger ? 43 : 38) * landScalePercent;
            scale_highMax = Utils.DpToPx(bBiger ? 48 : 42) * landScalePercent;

            // Math.random()*10 > 8 holds about 10% of the time, giving the faster speed ranges.
            boolean bFaster = ((Math.random() * 10) > 8);
            move_lowMin = Utils.DpToPx(bFaster ? 75 : 45) * landScalePercent;
            move_lowMax = Utils.DpToPx(bFaster ? 95 : 60) * landScalePercent;
            move_highMin = Utils.DpToPx(bFaster ? 125 : 90) * landScalePercent;
            move_highMax = Utils.DpToPx(bFaster ? 150 : 120) * landScalePercent;

            life_lowMin = 0 * landScalePercent;
            life_lowMax = 0 * landScalePercent;
            life_highMin = 2300 * landScalePercent;
            life_highMax = 3000 * landScalePercent;


        } else if (storeType == 1) {
            // Fixed 70dp speed with larger, longer-lived particles (life high 3300-4000 ms before
            // the landscape factor).
            scale_lowMin = Utils.DpToPx(0) * landScalePercent;
            scale_lowMax = Utils.DpToPx(0) * landScalePercent;
            scale_highMin = Utils.DpToPx(52) * landScalePercent;
            scale_highMax = Utils.DpToPx(55) * landScalePercent;

            move_lowMin = Utils.DpToPx(70) * landScalePercent;
            move_lowMax = Utils.DpToPx(70) * landScalePercent;
            move_highMin = Utils.DpToPx(70) * landScalePercent;
            move_highMax = Utils.DpToPx(70) * landScalePercent;

            life_lowMin = 0 * landScalePercent;
            life_lowMax = 0 * landScalePercent;
            life_highMin = 3300 * landScalePercent;
            life_highMax = 4000 * landScalePercent;

        }

        // A missing path is only logged, so the template keeps whatever images it had.
        if (Gdx.files.internal(filePath).exists()) {
            if (!filePath.equals(m_loadedEmitterPath)) {
                mParticle.loadEmitterImages(Gdx.files.internal(filePath));
                m_loadedEmitterPath = filePath;
            }
        } else
            MyLog.e(TAG, "filePath is not exists:" + filePath);
        try {
            // Only the first emitter is retuned, each setLow/setHigh giving a min and max for that
            // end of the range. A template without emitters makes get(0) throw, which is caught so
            // the effect is still created.
            mParticle.getEmitters().get(0).getScale().setLow(scale_lowMin, scale_lowMax);
            mParticle.getEmitters().get(0).getScale().setHigh(scale_highMin, scale_highMax);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mParticle.getEmitters().get(0).getVelocity().setLow(move_lowMin, move_lowMax);
            mParticle.getEmitters().get(0).getVelocity().setHigh(move_highMin, move_highMax);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mParticle.getEmitters().get(0).getLife().setLow(life_lowMin, life_lowMax);
            mParticle.getEmitters().get(0).getLife().setHigh(life_highMin, life_highMax);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pool is built on mParticle once; later calls keep tuning the same template.
        if (mParticleEffectPool == null) {
            mParticleEffectPool = new ParticleEffectPool(mParticle, 3, 3);
        }
        // The template is tuned before obtain, so a copy created now takes these settings; the
        // comment below notes the obtained effect is already started.
        ParticleEffect particleTmp = mParticleEffectPool.obtain();

        int randomX;
        int randomY;

        // Example in portrait on a 1080px-wide screen where 15dp is 45px: x falls from 945 to
        // 1035, and y within 24px above m_balloonPostionY.
        if (mIsLand) {
            randomX = (Gdx.graphics.getWidth() - Utils.DpToPx(50) - (int) (Math.random() * Utils.DpToPx(30)));
            randomY = 90 + (isReplay ? m_balloonPostionY : 0);
        } else {
            randomX = (Gdx.graphics.getWidth() - Utils.DpToPx(15) - (int) (Math.random() * Utils.DpToPx(30)));
            randomY = (int) ((Math.random() * Utils.DpToPx(8)) + m_balloonPostionY);
        }

        particleTmp.setPosition(randomX, randomY);
        // Fires as soon as the effect is placed, before duration and tint are applied;
        // particleRender sends the matching OnFinish when it removes the effect.
        onStateListener.OnBegin(particleInfo.isSelf, particleInfo.giftEvent);

        // Duration is in milliseconds.
        particleTmp.setDuration(duration);
        // Any negative channel leaves the template's own colours in place.
        if (R >= 0 && G >= 0 && B >= 0) {
            particleSetColor(particleTmp, R, G, B);
        }
        //从粒子池取出的实例，无需额外start
        particleInfo.particle = particleTmp;
        if (isForeground) {
            mParticles_foreground.add(particleInfo);
        } else {
            mParticles_normal.add(particleInfo);
        }
    }


    //--------------------------------box2d-------------------

    /***
     * 每颗星的撒开
     * @param isLeft
     * @param isSelf
     */
    public void addStar(boolean isLeft, boolean isSelf) {
        // Runs on the caller's thread and needs the world and camera from create; while drawing is
        // off or Box2D is force-closed the call does nothing.
        if (m_candraw && !m_isForceCloseBox2D) {
            if (liveroomLibGDXFragment.openDEBUGLog)
                MyLog.d(TAG, "addStar");

            // The limit check takes the lock on its own, removing the oldest body when more than
            // 80 exist; with one adding thread the count settles at 81.
            box2dTotalLimitsLogic();//先做总数限制
            synchronized (liveroomLibGDXEffectView.class) {
                BodyDef BallBodydef = new BodyDef();
                BallBodydef.type = BodyDef.BodyType.DynamicBody;
                // Stars start 2 units inside the left or right wall and up to 8 units below the
                // top edge, thrown toward the middle at 10-36 units/s sideways and 25-35 units/s
                // downward.
                float thrownXRandom = (float) Math.random() * 26 + 10;
                float thrownYRandom = -((float) Math.random() * 10 + 25);
                float yRandomStart = (float) Math.random() * 8;
                if (isLeft) {
                    BallBodydef.linearVelocity.set(thrownXRandom, thrownYRandom);//THROWN
                    BallBodydef.position.set(new Vector2(-camera.viewportWidth / 2 + 2, camera.viewportHeight / 2 - yRandomStart));//THROWN
                } else {
                    BallBodydef.linearVelocity.set(-thrownXRandom, thrownYRandom);//THROWN
                    BallBodydef.position.set(new Vector2(camera.viewportWidth / 2 - 2, camera.viewportHeight / 2 - yRandomStart));//THROWN
                }
                BallInfo ballinfo = new BallInfo();
                // Stars live 7 s of stepped time; ball index 1002 picks the self star texture,
                // 1001 the normal one.
                ballinfo.setMaxlive(7f * 1);
                ballinfo.setBallIndex(isSelf ? 1002 : 1001);
                Body BallBody = world.createBody(BallBodydef);
                BallBody.setUserData(ballinfo);
                BallBody.setFixedRotation(false);//可旋转

                CircleShape shape = new CircleShape();
                shape.setRadius(1.15f);


                FixtureDef BallFixtureDef = new FixtureDef();
                BallFixtureDef.shape = shape;
                BallFixtureDef.density = 1.5f;  //设置密度
                BallFixtureDef.friction = 0.3f;
                BallFixtureDef.restitution = 0.38f;  //设置弹性

                BallBody.createFixture(BallFixtureDef);
                // The fixture keeps its own copy of the shape, so the native shape can be freed
                // right away.
                shape.dispose();


                m_ballBodys.add(BallBody);
                // The first body starts the sensor listener; box2dDestoryBody stops it when the
                // count drops back to zero.
                if (m_ballBodys.size() == 1) {
                    m_box2dSenserLogic.startListener();
                }
            }
        }
    }

    /**
     * 从顶部掉落礼物，左右交替
     */
    public void addGift(int index, float maxLiveTime) {

        if (m_candraw && !m_isForceCloseBox2D) {
            if (liveroomLibGDXFragment.openDEBUGLog)
                MyLog.d(TAG, "addGift");

            box2dTotalLimitsLogic();//先做总数限制
            synchronized (liveroomLibGDXEffectView.class) {
                BodyDef BallBodydef = new BodyDef();
                BallBodydef.type = BodyDef.BodyType.DynamicBody;
                // x lies within 5/6 of the half-width from the centre; the side flips on every
                // call and starts on the left, because the flag begins false and a false flag
                // negates x.
                float pposXRandom = (float) Math.random() * (camera.viewportWidth / 2 * 5f / 6f);
                if (!m_randomGiftLeft) {
                    pposXRandom = -pposXRandom;
                }

                m_randomGiftLeft = !m_randomGiftLeft;
                // The sign is -1 when the random digit 0-9 is even, about half the time, giving a
                // sideways speed of 0-5 either way and a downward speed of 0-40.
                float thrownXRandomTemp = ((int) ((float) Math.random() * 10) % 2 == 0) ? -1 : 1;
                float thrownXRandom = thrownXRandomTemp * ((float) Math.random() * 5);
                float thrownYRandom = -((float) Math.random() * 40);
                BallBodydef.linearVelocity.set(thrownXRandom, thrownYRandom);
                // Gifts start 2.5 units above the top edge, so they fall into view.
                BallBodydef.position.set(new Vector2(pposXRandom, camera.viewportHeight / 2 + 2.5f));

                // Digits 0-7 (about 80%) give a scale of 1.1-1.2, digits 8-9 give 1.5-1.7; the
                // same scale sets the body radius (1.07 x scale) and the drawn size.
                float randomScale = ((int) ((float) Math.random() * 10) < 8) ? (float) Math.random() * 0.1f + 1.1f : (float) Math.random() * 0.2f + 1.5f;
                BallInfo ballinfo = new BallInfo();
                // maxLiveTime is compared with the body's age in seconds of stepped time.
                ballinfo.setMaxlive(maxLiveTime);
                ballinfo.setBallIndex(index);
                ballinfo.setRandomScale(randomScale);
                Body BallBody = world.createBody(BallBodydef);
                BallBody.setUserData(ballinfo);
                BallBody.setFixedRotation(false);//可旋转

                CircleShape shape = new CircleShape();
                shape.setRadius(1.07f * randomScale);

                FixtureDef BallFixtureDef = new FixtureDef();
                BallFixtureDef.shape = shape;
                BallFixtureDef.density = 1.5f;  //设置密度
                BallFixtureDef.friction = 0.3f;
                BallFixtureDef.restitution = 0.38f;  //设置弹性

                BallBody.createFixture(BallFixtureDef);
                shape.dispose();


                m_ballBodys.add(BallBody);
                if (m_ballBodys.size() == 1) {
                    m_box2dSenserLogic.startListener();
                }
            }
        }
    }

    /**
     * control particle color
     *
     * @param pf
     * @param R
     * @param G
     * @param B
     */
    void particleSetColor(ParticleEffect pf, float R, float G, float B) {
        // Every emitter gets the same single tint colour; libGDX tint values run from 0 to 1 and
        // are used as given.
        Array<ParticleEmitter> emitters = pf.getEmitters();
        int n = emitters.size;
        for (int i = 0; i < n; i++) {
            float[] color = {R, G, B};
            emitters.get(i).getTint().setColors(color);
        }
    }


    private boolean particleRenderSingle(ParticleInfo particleInfo) {
        boolean bres = false;
        // State 0 draws and advances the effect, switching to 1 once it completes; state 1 moves
        // to 2 and returns true so the caller removes it, one frame after the last draw.
        if (particleInfo.playstate == 0) {
            particleInfo.particle.draw(mBatch, Gdx.graphics.getDeltaTime());
            if (particleInfo.particle.isComplete()) {
                particleInfo.playstate = 1;
            }
        } else if (particleInfo.playstate == 1) {
            particleInfo.playstate = 2;//状态停止,等待回收
            bres = true;
        }
        return bres;
    }

    public interface OnStateListener{
        void OnBegin(boolean isSelf,boolean giftEvent);
        void OnFinish(boolean isSelf,boolean giftEvent);
    }

    public void setOnStateListener(OnStateListener onStateListener){
        this.onStateListener=onStateListener;
    }

    /**
     * Filled by Add on any thread and drained by particleDataLogicGet on the render thread; every
     * access locks on the list.
     */
    List<PutRenderInfo> mPutRenderInfos = new ArrayList<>();//待添加的粒子效果

    private void particleDataLogicGet() {
        synchronized (mPutRenderInfos) {
        int size = mPutRenderInfos.size();
        // Each pass reads index 0, since remove(i), i-- and i++ bring it back there, and size is
        // refreshed until the queue is empty; null entries are dropped without an effect.
        for (int i = 0; size > 0; i++) {
            PutRenderInfo info = mPutRenderInfos.get(i);
            if (info != null) {
                AddParticle(info.storePath, info.storeType, info.duration, info.R, info.G, info.B, info.isSelf,info.giftEvent,info.isForeground);
            }
            mPutRenderInfos.remove(i);
            i--;
            size = mPutRenderInfos.size();
        }
        }
    }


    /**
     * 初始化box2d物理
     */
    private void box2DInit() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "box2DInit");
        // Runs only while no batch and no star textures exist, so a call after setup does nothing;
        // the batch made here comes before create's own check.
        if (mBatch == null && (m_starTextures == null || m_starTextures.size() <= 0)) {
            float w = Gdx.graphics.getWidth();
            float h = Gdx.graphics.getHeight();

            // Gift textures load first; a missing star file is skipped, leaving m_starTextures
            // shorter.
            box2dLoadFromSDCard();//初始化礼物贴图
            try {
                if (Gdx.files.internal("giftdrop/star.png").exists())
                    m_starTextures.add(new Texture(Gdx.files.internal("giftdrop/star.png")));
                if (Gdx.files.internal("giftdrop/star_self.png").exists())
                    m_starTextures.add(new Texture(Gdx.files.internal("giftdrop/star_self.png")));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: 1080x1920 pixels gives a 36x64 viewport.
            float cameraWidth = w / PXTM;
            float cameraHeight = h / PXTM;
            camera = new OrthographicCamera(cameraWidth, cameraHeight);

            m_debugRenderer = new Box2DDebugRenderer();
            mBatch = new SpriteBatch();
            // Gravity of -90 units/s² pulls bodies down hard; the true flag lets resting bodies
            // sleep.
            world = new World(new Vector2(0, -90), true);

            //创建地面
            box2dAddground();
            //创建左边墙
            box2dAddleftwall();
            //创建右边墙
            box2dAddrighttwall();

            // The sensor logic gets the same world the bodies live in.
            m_box2dSenserLogic = new Box2dSenserLogic(world, m_context);
        }
    }

    private void balloonParticleInit() {
        if (liveroomLibGDXFragment.openDEBUGLog)
            MyLog.d(TAG, "balloonParticleInit");
        // Only the first call builds the template; a missing or failed heartballoon.p leaves it
        // without emitters, which AddParticle's caught get(0) calls then meet.
        if (mParticle == null) {
            mParticle = new ParticleEffect();
            // Default spawn height of 50dp, applied only when nothing was set before create.
            if (m_balloonPostionY == 0)
                m_balloonPostionY = Utils.DpToPx(50);

            try {
                String particleFileName = "heartballoon.p";
                if (Gdx.files.internal(particleFileName).exists())
                    mParticle.load(Gdx.files.internal(particleFileName), Gdx.files.internal("balloon/1.png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置陀螺仪横竖屏
     *
     * @param isPortrait
     */
    private void setIsPortrait(boolean isPortrait) {
        // Null when Box2D setup was skipped, in which case orientation changes are ignored.
        if (m_box2dSenserLogic != null)
            m_box2dSenserLogic.setIsPortrait(isPortrait);
    }

    /**
     * box2d创建地面
     */
    private void box2dAddground() {
        BodyDef groundBodyDef = new BodyDef();
        // Centred on the bottom edge; the half-width equals the full viewport width, so it spans
        // twice the screen, and the half-height 1/PXTM makes it about 2 pixels thick.
        groundBodyDef.position.set(new Vector2(0, -camera.viewportHeight / 2));
        //Create a body from the defintion and add it to the world
        Body groundBody = world.createBody(groundBodyDef);
        //Create a polygon shape
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(camera.viewportWidth, 1f / PXTM);//setAsBox()第一个参数是指定物体的宽度的一半，第二个参数是指定物体的高度的一半

        // The default BodyDef type is static, so the ground never moves and its density of 0.5
        // does not affect it.
        groundBody.createFixture(groundBox, 0.5f);
        groundBox.dispose();
    }

    /**
     * box2d创建左边墙
     */
    private void box2dAddleftwall() {
        BodyDef groundBodyDef = new BodyDef();
        // Centred on the left edge; the half-height equals the full viewport height, so the wall
        // reaches a whole screen above and below.
        groundBodyDef.position.set(new Vector2(-camera.viewportWidth / 2, 0));
        //Create a body from the defintion and add it to the world
        Body groundBody = world.createBody(groundBodyDef);
        //Create a polygon shape
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(1f / PXTM, camera.viewportHeight);//setAsBox()第一个参数是指定物体的宽度的一半，第二个参数是指定物体的高度的一半

        groundBody.createFixture(groundBox, 0.5f);
        groundBox.dispose();
    }

    /**
     * box2d创建右边墙
     */
    private void box2dAddrighttwall() {
        BodyDef groundBodyDef = new BodyDef();
        // Mirror of the left wall on the right edge.
        groundBodyDef.position.set(new Vector2(camera.viewportWidth / 2, 0));
        //Create a body from the defintion and add it to the world
        Body groundBody = world.createBody(groundBodyDef);
        //Create a polygon shape
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(1f / PXTM, camera.viewportHeight);//setAsBox()第一个参数是指定物体的宽度的一半，第二个参数是指定物体的高度的一半

        groundBody.createFixture(groundBox, 0.5f);
        groundBox.dispose();
    }

    //------------------box2d-------------------

    /**
     * box2d 总数限制管理
     */
    private void box2dTotalLimitsLogic() {
        {
            synchronized (liveroomLibGDXEffectView.class) {
                // Index 0 is the oldest body, since adds append at the end.
                if (m_ballBodys.size() > 80) {
                    box2dDestoryBody(0);
                }
            }
        }
    }

    /**
     * box2d 清空所有
     */
    private void box2dDestoryAll() {
        synchronized (liveroomLibGDXEffectView.class) {

            // Each pass removes index 0, as i-- and i++ cancel; box2dDestoryBody stops the sensor
            // listener once the list is empty.
            for (int i = 0; m_ballBodys.size() > 0; i++) {
                box2dDestoryBody(i);
                i--;
            }
        }
    }


    /**
     * box2d 逻辑更新（场景内所有物体的实时位置绘制，到期前逐渐缩小变透明）
     *
     * @param deltatm
     */
    private void box2dUpdatasLogic(float deltatm) {
        for (int i = 0; i < m_ballBodys.size(); i++) {
            Body bd = m_ballBodys.get(i);
            BallInfo ballInfo = (BallInfo) bd.getUserData();
            float alphascale = 1;
            float curruntm = ballInfo.getRuntimes();

            float maxTime = ballInfo.getMaxlive();

            // Fading starts in the last 0.4 s of life; each frame in that window lowers the stored
            // alpha by 0.02 through box2dHidesmallBody.
            if (curruntm >= maxTime - 0.4f) {
                alphascale = box2dHidesmallBody(i);
            }
            // Age is checked before it advances, so a body goes on the first frame after its age
            // reaches maxlive; i-- keeps the next body from being skipped.
            if (curruntm >= maxTime) {
                box2dDestoryBody(i);
                i--;
                continue;
            }

            ballInfo.setRuntimes(curruntm + deltatm);

            Vector2 transformVect = Transform.mtp(bd.getPosition().x + 1, bd.getPosition().y + 1, new Vector2(2, 2), 30);
            int index = ballInfo.getBallIndex();
            Texture tempTexture = null;
            float widthSize = 0;
            // Indexes 0-999 are gifts at base size 55, others stars at 40, with 1001 and above
            // mapped into m_starTextures; a missing entry leaves the texture null, so the body is
            // simulated but not drawn.
            if (index >= 0 && index < 1000) {
                if (m_giftTextures != null)
                    tempTexture = m_giftTextures.get(index);
                widthSize = 55;
            } else {
                try {
                    if (m_giftTextures != null) {
                        if (index >= 1001) {
                            tempTexture = m_starTextures.get(index - 1001);
                        }
                    }
                } catch (Exception e) {
                }
                widthSize = 40;
            }
            // Base size times the body's random scale and the fragment's global scale.
            widthSize = widthSize * ballInfo.getRandomScale() * liveroomLibGDXFragment.s_scale;
            if (tempTexture != null)
                try {
                    // The batch colour persists, so each body sets 0.65 x alpha before drawing.
                    // Size shrinks by alphascale while the origin shifts by (1 - alphascale) x
                    // widthSize, keeping the centre fixed: widthSize 40 and alphascale 0.5 give a
                    // 40x40 sprite at +20,+20 instead of 80x80 at +0,+0.
                    mBatch.setColor(new Color(1, 1, 1, 0.65f * alphascale));
                    mBatch.draw(tempTexture, transformVect.x + (1 - alphascale) * widthSize, transformVect.y + (1 - alphascale) * widthSize, alphascale * widthSize * 2, alphascale * widthSize * 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 逐个融化
     *
     * @param indexofbodys
     * @return
     */
    private float box2dHidesmallBody(int indexofbodys) {
        float als;
        Body bd = m_ballBodys.get(indexofbodys);
        BallInfo ballInfo = (BallInfo) bd.getUserData();
        // Example: a stored 0.5 returns 0.48 and stores it; once the result reaches 0 it is
        // returned but not stored.
        als = ballInfo.getAplhascale() - 0.02f;
        if (als <= 0)
            als = 0;
        else
            ballInfo.setAplhascale(als);
        return als;
    }

    /**
     * 消除一个刚体
     *
     * @param indexofbodys
     */
    private void box2dDestoryBody(int indexofbodys) {
        // List and world are updated together, and an empty list stops the sensor listener.
        Body body = m_ballBodys.remove(indexofbodys);
        world.destroyBody(body);
        if (m_ballBodys.size() == 0) {
            m_box2dSenserLogic.stopListener();
        }
    }


    /**
     * Flipped by each addGift; false at start, so the first gift drops on the left.
     */
    private boolean m_randomGiftLeft = false;//礼物左右交替抛出

    public void box2dOpenDebugRenderer(boolean debugRenderer) {
        m_isDebugRenderer = debugRenderer;
    }

    private void box2dLoadFromSDCard() {
        // Gift images come from a fixed folder on external storage; a missing folder or failed
        // listing only logs, leaving m_giftTextures empty and gifts undrawn.
        String dir = Environment.getExternalStorageDirectory().toString() + "/garbeto/Gifts";
        File file = new File(dir);
        // 判断文件是否存在
        if (!file.exists()) {
            MyLog.e(TAG, "loadFromSDCard failed");
        } else {
            File[] files = file.listFiles();
            if (files == null) {
                MyLog.e(TAG, "loadFromSDCard failed");
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File tmp = files[i];
                String fileName = tmp.getName();
                if (fileName.contains("xingmeng_gift_")) {
                    try {
                        // The index is the text after the last xingmeng_gift_: a file named
                        // xingmeng_gift_12 is stored under 12, while anything non-numeric after
                        // the prefix fails parsing and is skipped by the catch.
                        String indexStr = fileName.substring(fileName.lastIndexOf("xingmeng_gift_") + String.valueOf("xingmeng_gift_").length());
                        int index = Integer.valueOf(indexStr);
                        m_giftTextures.put(index, new Texture(Gdx.files.absolute(tmp.getAbsolutePath())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

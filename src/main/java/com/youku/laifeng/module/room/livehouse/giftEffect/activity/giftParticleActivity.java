/*
 * Hosts a libGDX gift particle effect on a translucent GL surface layered over other windows, and
 * reports its progress through local broadcasts. Effects come in either as extras on the start
 * intent, read in onCreate, or as BROADCAST_PARTICLE_NEW broadcasts once an instance is alive;
 * both routes end in PlayAdd, which counts running effects and hands them to
 * GiftParticleEffectView. A static weak reference to the live instance lets the static helpers
 * choose between starting the activity and broadcasting to it. When the view reports an effect
 * finished, the activity closes itself a second later if nothing is still counted, unless
 * launchEmpty switched auto-finish off.
 */
package com.youku.laifeng.module.room.livehouse.giftEffect.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.giftEffect.widget.GiftParticleEffectView;
import com.youku.laifeng.module.room.livehouse.giftEffect.widget.GiftParticleEffectView.ParticleAnimationType;
import com.youku.laifeng.module.room.livehouse.giftEffect.widget.GiftParticleEffectView.ParticleType;

import java.lang.ref.WeakReference;

/**
 * Implements InputProcessor so libGDX key and touch callbacks land here; only the back key is
 * consumed, and every other callback returns false so the event passes on.
 */
public class giftParticleActivity extends AndroidApplication implements InputProcessor{
	private static final String TAG = "giftParticleActivity"; 
	
	/**
	 * Lets static helpers reach the live instance without keeping a destroyed activity alive;
	 * finish() clears it, so from then on launch starts a new activity instead of broadcasting to
	 * the closing one.
	 */
	private static WeakReference<giftParticleActivity> giftParticleActivityRef = null;
	
	/**
	 * Null before the first onCreate, after finish() clears the reference, or once the activity
	 * has been collected.
	 */
	public synchronized static giftParticleActivity getInstance(){
		return giftParticleActivityRef!=null?giftParticleActivityRef.get():null;
	}
	
	/**
	 * Codes read by PlayAdd's switch: 0 adds a fire effect, 1 to 4 add water effects with box
	 * animations 1 to 4, and any other value adds nothing.
	 */
	public static final int GIFT_PARTICLETYPE_FIRE = 0;
	public static final int GIFT_PARTICLETYPE_WATER_BOX1 = 1;
	public static final int GIFT_PARTICLETYPE_WATER_BOX2 = 2;
	public static final int GIFT_PARTICLETYPE_WATER_BOX3 = 3;
	public static final int GIFT_PARTICLETYPE_WATER_BOX4 = 4;
	
	
	/**
	 * Set when a water effect is added and reset only in onDestroy; being static, it is not tied
	 * to one instance.
	 */
	public static boolean isRunning = false;
	/**
	 * The only command value; onNewIntent reads it but takes no action on it.
	 */
	public static final int ACTIVITY_COMMEND_NEW = 0;
	
	public static final int GIFT_PATHTYPE_EXTEND = 0;
	public static final int GIFT_PATHTYPE_INTER = 1;
	
	/**
	 * Extra keys shared by launch, launchEmpty, onCreate and the receiver, so sender and reader
	 * must use the same constants.
	 */
	public static final String ACTIVITY_COMMEND = "commendtype.int";
	public static final String GIFT_PARTICLETYPE = "paticletype.int";
	public static final String GIFT_PATHTYPE = "type.int";
	public static final String GIFT_PATH = "path.string";
	public static final String GIFT_EMMITER_DURATION = "dur.int";

	/**
	 * NEW is the one action this activity listens for; BEGIN and END mirror the view's listener
	 * callbacks, and OVER is sent for fire effects after a delay, for water effects when they
	 * finish, and by finish() while effects are still counted.
	 */
	public static final String BROADCAST_PARTICLE_NEW = "youku.laifeng.broadcast.particlenew";
	public static final String BROADCAST_PARTICLE_BEGIN = "youku.laifeng.broadcast.particlebegin";
	public static final String BROADCAST_PARTICLE_END = "youku.laifeng.broadcast.particleend";
	public static final String BROADCAST_PARTICLE_OVER = "youku.laifeng.broadcast.particleover";
	
	/**
	 * Sent by the static helpers below; the touch event travels as a Parcelable extra under the
	 * "mouseevent" key.
	 */
	public static String BROADCAST_GIFTPARTICLE_MOTIONEVENT = "youku.laifeng.broadcast.giftparticle.activity";
	public static String BROADCAST_GIFTPARTICLE_GIFTPARTICLE_EVENT = "mouseevent";
	public static String BROADCAST_GIFTPARTICLE_BACKKEY = "youku.laifeng.broadcast.giftparticle.backkey";
	public static String BROADCAST_GIFTPARTICLE_RESUME = "youku.laifeng.broadcast.giftparticle.resume";
	public static String BROADCAST_GIFTPARTICLE_OVER_CLEAR = "youku.laifeng.broadcast.giftparticle.clearall";
	
	
	/**
	 * When true, OnFinish schedules an auto-finish; launchEmpty sets it false and closeFinishAuto
	 * sets it back, and the value carries over to later instances.
	 */
	public static boolean notFinishAuto = true;
	private ReceiveBroadCast receiveBroadCast;
	
    /**
     * Effects added by PlayAdd minus those reported finished; isShowing, finish() and the
     * auto-finish check all read it.
     */
    public int runningCount = 0;
    public boolean isFinished = false;
	
	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d(TAG, "onCreate");
		// Published before the receiver is registered and the first effect plays, so later launch
		// calls broadcast to this instance instead of starting another.
		giftParticleActivityRef = new WeakReference<giftParticleActivity>(this);
		// Created on the main thread; the delayed fire OVER broadcast and the auto-finish check
		// both run through it.
		mHandler = new Handler();
		
		this.getLayoutInflater();
		View view = LayoutInflater.from(this).inflate(
				R.layout.lf_activity_layout_giftparticle, null);
		setContentView(view);
		
		// hide system bars in landscape
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            int flag = 0;
            // On API 19 and up the navigation bar is hidden too; on 11 to 13 flag stays 0, so the
            // call sets no UI flags.
            if (Build.VERSION.SDK_INT >= 19) {
                flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 19) {
            	flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            view.setSystemUiVisibility(flag);
		}
		
		LinearLayout mcontainer = (LinearLayout)findViewById(R.id.container); 
		
		// Registered in onCreate and unregistered in onDestroy, so NEW broadcasts reach this
		// instance for its whole life.
		registerBroadCast();
		Intent it = getIntent();

		int pathtype = it.getIntExtra(GIFT_PATHTYPE, GIFT_PATHTYPE_EXTEND);
		String pathstring = it.getStringExtra(GIFT_PATH);
		// A null path becomes "", which PlayAdd ignores, so launchEmpty's intent opens the
		// activity with nothing playing; the duration default here is 1000 ms, while the receiver
		// uses 2000 ms.
		if(pathstring==null)pathstring="";
		
		int paticletype = it.getIntExtra(GIFT_PARTICLETYPE, GIFT_PARTICLETYPE_FIRE);
		
		int dur =it.getIntExtra(GIFT_EMMITER_DURATION, 1000);
		
		// Must exist before CreateGLAlpha and PlayAdd, which both use it; PlayAdd adds the first
		// effect before the GL view is placed in the layout.
		particleEffectView = new GiftParticleEffectView();
		
		View v = CreateGLAlpha(particleEffectView);
		
		PlayAdd(pathtype,pathstring,paticletype,dur);
		
		mcontainer.addView(v);
		
		// Set after initializeForView has set up Gdx.input; catching the back key sends it to
		// keyDown instead of letting it close the activity.
		Gdx.input.setInputProcessor(this);
		Gdx.input.setCatchBackKey(true);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {// 接收到这个intent
		int commend = intent.getIntExtra(ACTIVITY_COMMEND, 0);
		switch(commend){
		case ACTIVITY_COMMEND_NEW:
			break;
		}
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "onDestroy");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBroadCast);
		if(Gdx.input!=null)Gdx.input.setInputProcessor(null);
		
		// Read by onPause; the static flag and counter are reset so isShowing reports false for
		// this instance.
		isFinished = true;
		isRunning = false;
        runningCount=0;
	}
	
	
	@Override
	public void finish(){
		MyLog.d(TAG, "finish");
		// Effects cut short by finishing still get an OVER signal here, since the count shows they
		// never reported one.
		if(runningCount>0){
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PARTICLE_OVER);
			LocalBroadcastManager local = LocalBroadcastManager
					.getInstance(LFBaseWidget.getApplicationContext());
			local.sendBroadcast(intent);
		}
		// Runs while the weak reference is still set, so the static forceOver reaches this
		// instance's view; clearing the reference first would skip the view's forceOver and only
		// broadcast the clear.
		forceOver();
		if(giftParticleActivityRef!=null)giftParticleActivityRef.clear();
		overridePendingTransition(R.anim.lf_acitivity_fade_in, R.anim.lf_acitivity_fade_out);  
		super.finish();
	}
	
	@TargetApi(11)  
	private View CreateGLAlpha(ApplicationListener application) {
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Eight bits for each channel, alpha included, which the translucent surface needs to let
		// the room show through.
		cfg.a = 8;
		cfg.b = 8;
		cfg.g = 8;
		cfg.r = 8;
		View view = initializeForView(application, cfg);
		// The holder is changed only when libGDX returned a SurfaceView-based view.
		if (view instanceof SurfaceView) {
			GLSurfaceView glView = (GLSurfaceView) graphics.getView();
			// force a translucent surface so the effect draws over the room
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setZOrderMediaOverlay(true);
			glView.setZOrderOnTop(true);
		}
		return view;
	}

	private GiftParticleEffectView particleEffectView;
	private Handler mHandler;

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		 // Every touch is re-broadcast before normal dispatch, so components behind this overlay
		 // can react to it; dispatch still continues as usual.
		 sendGiftParticleMotionEventBroadCast(this, me);
		return super.dispatchTouchEvent(me);
	}
	/**
	 * Uses the caller's context; the other senders use the application context.
	 */
	public static void sendGiftParticleMotionEventBroadCast(Context context,MotionEvent me){
		Intent intent = new Intent();
		intent.putExtra(BROADCAST_GIFTPARTICLE_GIFTPARTICLE_EVENT,me);
		intent.setAction(BROADCAST_GIFTPARTICLE_MOTIONEVENT);
		LocalBroadcastManager local = LocalBroadcastManager
				.getInstance(context);
		local.sendBroadcast(intent);
	}
	public static void sendGiftParticleBroadKeyBackCast() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_GIFTPARTICLE_BACKKEY);
		LocalBroadcastManager local = LocalBroadcastManager
				.getInstance(LFBaseWidget.getApplicationContext());
		local.sendBroadcast(intent);
	}
	public static void sendGiftParticleBroadResume() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_GIFTPARTICLE_RESUME);
		LocalBroadcastManager local = LocalBroadcastManager
				.getInstance(LFBaseWidget.getApplicationContext());
		local.sendBroadcast(intent);
	}
	public static void sendGiftParticleBroadClear() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_GIFTPARTICLE_OVER_CLEAR);
		LocalBroadcastManager local = LocalBroadcastManager
				.getInstance(LFBaseWidget.getApplicationContext());
		local.sendBroadcast(intent);
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Analytics pause, paired with the onResume call below.
		MobclickAgent.onPause(this);
		if (!isFinished) {
			super.onResume();
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Sent on every resume, the first one after onCreate included.
		sendGiftParticleBroadResume();
	}
	@Override
	protected void onStart(){
		super.onStart();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyLog.d(TAG, "onReceive:" + intent.getAction());
			// NEW is the only registered action; a NEW from launchEmpty has no path, so PlayAdd
			// drops it.
			if (intent.getAction().equals(BROADCAST_PARTICLE_NEW)) {
				int pathtype = intent.getIntExtra(GIFT_PATHTYPE, GIFT_PATHTYPE_EXTEND);
				String pathstring = intent.getStringExtra(GIFT_PATH);

				int paticletype = intent.getIntExtra(GIFT_PARTICLETYPE, GIFT_PARTICLETYPE_FIRE);

				int dur =intent.getIntExtra(GIFT_EMMITER_DURATION, 2000);
				PlayAdd(pathtype,pathstring,paticletype,dur);
			}
		}
	}
	private void registerBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(500);
		intentFilter.addAction(BROADCAST_PARTICLE_NEW);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiveBroadCast, intentFilter);
	}
	/**
	 * Gives up when the CPU level is 0. With a live instance the effect goes out as a NEW
	 * broadcast; otherwise the same extras start the activity. For example launch(ctx, 2, 0, path,
	 * 3000) with no instance makes onCreate play a water BOX2 effect for 3000 ms. A null cxt does
	 * nothing in either branch.
	 */
	public static void launch(final Context cxt, int particleType,int pathType ,String filePath,int duration){
		if(LFBaseWidget.getCpuLevel() == 0){
			MyLog.d(TAG, "(launch)cpulevel is low. give up");
			return;
		}
		MyLog.d(TAG, "particleType:"+particleType+",pathType:"+pathType+",filePath:"+filePath+",duration:"+duration);

		if(giftParticleActivityRef!=null&&giftParticleActivityRef.get()!=null){
			Intent intent = new Intent();
			intent.putExtra(ACTIVITY_COMMEND,
					ACTIVITY_COMMEND_NEW);// 指定反复调用
			intent.putExtra(GIFT_PATHTYPE, pathType);
			intent.putExtra(GIFT_PARTICLETYPE, particleType);
			intent.putExtra(GIFT_PATH, filePath);
			intent.putExtra(GIFT_EMMITER_DURATION, duration);
			
			intent.setAction(BROADCAST_PARTICLE_NEW);
			if(cxt!=null){
				LocalBroadcastManager local = LocalBroadcastManager
						.getInstance(cxt);
				local.sendBroadcast(intent);
			}
		}else{
			Intent intent = new Intent();
			intent.putExtra(ACTIVITY_COMMEND,
					ACTIVITY_COMMEND_NEW);// 指定反复调用
			intent.putExtra(GIFT_PATHTYPE, pathType);
			intent.putExtra(GIFT_PARTICLETYPE, particleType);
			intent.putExtra(GIFT_PATH, filePath);
			intent.putExtra(GIFT_EMMITER_DURATION, duration);
			if(cxt!=null){
				intent.setClass(cxt, giftParticleActivity.class);
				cxt.startActivity(intent);
			}
		}
	}
	/**
	 * Opens or pings the activity without a path, so nothing plays, and turns auto-finish off so
	 * the activity stays open after effects end; the flag is left untouched when the CPU level is
	 * 0.
	 */
	public static void launchEmpty(final Context cxt){
		if(LFBaseWidget.getCpuLevel() == 0){
			MyLog.d(TAG, "(launchEmpty)cpulevel is low. give up");
			return;
		}
		if(giftParticleActivityRef!=null&&giftParticleActivityRef.get()!=null){
			Intent intent = new Intent();
			intent.putExtra(ACTIVITY_COMMEND,
					ACTIVITY_COMMEND_NEW);// 指定反复调用
			intent.setAction(BROADCAST_PARTICLE_NEW);
			LocalBroadcastManager local = LocalBroadcastManager.getInstance(cxt);
			local.sendBroadcast(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra(ACTIVITY_COMMEND,ACTIVITY_COMMEND_NEW);// 指定反复调用
			intent.setClass(cxt, giftParticleActivity.class);
			intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
			cxt.startActivity(intent);
			
		}
		notFinishAuto = false;
	}
	
	public static boolean isShowing(){
		// True only when a live instance exists and has effects counted.
		return giftParticleActivityRef!=null&&giftParticleActivityRef.get()!=null?giftParticleActivityRef.get().runningCount>0:false;
	}
	public static void forceOver(){
		if(giftParticleActivityRef!=null&&giftParticleActivityRef.get()!=null&&giftParticleActivityRef.get().particleEffectView!=null)giftParticleActivityRef.get().particleEffectView.forceOver();
		// The clear broadcast goes out even when no instance is alive.
		sendGiftParticleBroadClear();
	}
	public static void closeFinishAuto(){
		notFinishAuto = true;
	}
	private void PlayAdd(int pathtype,String pathstring,int paticletype,int dur){
		// An empty path returns before counting, so it never holds the activity open.
		if(pathstring==null||pathstring.equals(""))return;
		MyLog.d(TAG, "PlayAdd:"+paticletype);
		// Counted before the switch, for every type value that reaches it.
		runningCount++;

		boolean runningLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		switch (paticletype) {
		case GIFT_PARTICLETYPE_FIRE:
			particleEffectView.Add(pathstring,dur,ParticleType.PARTICLE_TYPE_FIRE,ParticleAnimationType.ANIMATION_TYPE_NULL,runningLandscape);
			// A fire effect's OVER comes from this 400 ms timer, because OnFinish sends OVER only
			// for animation types other than NULL, which fire uses.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(BROADCAST_PARTICLE_OVER);
					LocalBroadcastManager local = LocalBroadcastManager
							.getInstance(LFBaseWidget.getApplicationContext());
					local.sendBroadcast(intent);
				}
			}, 400);
			break;
		case GIFT_PARTICLETYPE_WATER_BOX1:
			isRunning = true;
			particleEffectView.Add(pathstring,dur,ParticleType.PARTICLE_TYPE_WATER,ParticleAnimationType.ANIMATION_TYPE_BOX1,runningLandscape);
			break;
		case GIFT_PARTICLETYPE_WATER_BOX2:
			isRunning = true;
			particleEffectView.Add(pathstring,dur,ParticleType.PARTICLE_TYPE_WATER,ParticleAnimationType.ANIMATION_TYPE_BOX2,runningLandscape);
			break;
		case GIFT_PARTICLETYPE_WATER_BOX3:
			isRunning = true;
			particleEffectView.Add(pathstring,dur,ParticleType.PARTICLE_TYPE_WATER,ParticleAnimationType.ANIMATION_TYPE_BOX3,runningLandscape);
			break;
		case GIFT_PARTICLETYPE_WATER_BOX4:
			isRunning = true;
			particleEffectView.Add(pathstring,dur,ParticleType.PARTICLE_TYPE_WATER,ParticleAnimationType.ANIMATION_TYPE_BOX4,runningLandscape);
			break;
		default:
			break;
		}
		// Replaced on every PlayAdd, so the latest listener handles the end of every effect; each
		// one refers to this instance.
		particleEffectView.setOnStateListener(new GiftParticleEffectView.OnStateListener() {
			
			@Override
			public void OnFinish(ParticleAnimationType curType) {
				Intent intentfinish = new Intent();
				intentfinish.setAction(BROADCAST_PARTICLE_END);
				LocalBroadcastManager local1 = LocalBroadcastManager
						.getInstance(LFBaseWidget.getApplicationContext());
				local1.sendBroadcast(intentfinish);

				// END is sent for every finish and the count is decremented; OVER follows only for
				// water box animations.
				runningCount--;
				if (curType != ParticleAnimationType.ANIMATION_TYPE_NULL) {
					Intent intent = new Intent();
					intent.setAction(BROADCAST_PARTICLE_OVER);
					LocalBroadcastManager local = LocalBroadcastManager
							.getInstance(LFBaseWidget.getApplicationContext());
					local.sendBroadcast(intent);
				}
				MyLog.d(TAG, "BROADCAST_PARTICLE_OVER");
				// close the activity once no effect is left running; a later instance may own the
				// statics by the time a second finish's post runs here
				if(notFinishAuto)mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The count is checked when the post runs, so an effect added during the
						// wait keeps the activity open. Example: two effects end 0.5 s apart; the
						// first post runs at +1 s with count 0 and finishes, and the second, at
						// +1.5 s, sees isFinishing and does nothing.
						if(runningCount<=0&&!isFinishing())finish();
					}
				}, 1000);
			}
			
			@Override
			public void OnBegin(ParticleAnimationType curType) {
				Intent intentbegin = new Intent();
				intentbegin.setAction(BROADCAST_PARTICLE_BEGIN);
				LocalBroadcastManager local = LocalBroadcastManager
						.getInstance(LFBaseWidget.getApplicationContext());
				local.sendBroadcast(intentbegin);
			}
		});
	}

	@Override
	public boolean keyDown(int keycode) {
		// Back is turned into a broadcast for listeners instead of closing the activity; returning
		// true stops libGDX from handling it further.
		if (keycode == Keys.BACK){
			MyLog.d(TAG, "--giftParticleActivity--keyDown--back--");
			sendGiftParticleBroadKeyBackCast();
			return true;
		}

		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	
}

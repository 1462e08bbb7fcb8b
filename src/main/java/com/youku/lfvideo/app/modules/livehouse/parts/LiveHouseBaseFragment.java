/*
 * Base for live-room fragments. It gives each one access to the room's data handler: room info,
 * gift effect manager, animation controller, link and finish flag. It routes orientation changes
 * to portrait or landscape hooks and supplies empty hooks for new intents and key presses that
 * subclasses override. The handler can be injected with setDataHandler; otherwise getDataHandler
 * falls back to LiveHouseDataHandler.getInstance() and keeps that result. Fragments sort by
 * getIndex.
 */
package com.youku.lfvideo.app.modules.livehouse.parts;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.youku.laifeng.baselib.commonwidget.base.fragment.BaseFragment;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.livehouse.activity.LiveRoomActivityNew;
import com.youku.lfvideo.app.modules.livehouse.controller.LiveHouseDataHandler;
import com.youku.lfvideo.app.modules.livehouse.giftEffect.manager.BigGiftEffectManager;

/**
 * 直播间Fragment的基类, 提供数据处理和获取  
 *
 */
public class LiveHouseBaseFragment extends BaseFragment implements Comparable<LiveHouseBaseFragment>
{
	private static final String TAG = "LiveHouseBaseFragment";
	
	private LiveHouseDataHandler mDataHandler;
	
	public void setDataHandler(LiveHouseDataHandler dataHandler) {
		mDataHandler = dataHandler;
	}
	public LiveHouseDataHandler getDataHandler() {
		if (mDataHandler == null) {
			mDataHandler = LiveHouseDataHandler.getInstance();
		}
		return mDataHandler;
	}
	
	/**
	 * Unlike getDataHandler, this and getRoomInfo read from the singleton without storing it, so
	 * mDataHandler stays null until it is set or getDataHandler runs.
	 */
	public BigGiftEffectManager bigGiftEffectManager(){
		return (mDataHandler != null) ? mDataHandler.getBigGiftEffectManager() : 
			LiveHouseDataHandler.getInstance().getBigGiftEffectManager();
	}
	public RoomInfo getRoomInfo(){
		return (mDataHandler != null) ? mDataHandler.getRoomInfo() : 
			LiveHouseDataHandler.getInstance().getRoomInfo();
	}
	
	public String getGuardLink() {
		return getDataHandler().getLink();
	}
	
	public AnimationController getAnimationController() {
		return getDataHandler().getAnimationController();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d(TAG, "---onCreate---");
	}
	protected LiveRoomActivityNew getLiveRoomActivity(){
		return (LiveRoomActivityNew) getActivity();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any other orientation value, such as undefined, calls neither hook.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			handlePortraitOperation(newConfig);
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			handleLandScapeOperation(newConfig);
		}
	}
	protected void handlePortraitOperation(Configuration newConfig){	
		
	}
	
	protected void handleLandScapeOperation(Configuration newConfig){
		
	}

	protected void switchLandScape(){
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	protected void switchPortrait(){
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	
	@Override
	protected void afterCreate(Bundle savedInstanceState, View rootView) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "---onDestroy---");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * With no handler assigned this returns false instead of asking the singleton, so a fragment
	 * that only used getRoomInfo or bigGiftEffectManager still reads false.
	 */
	protected final boolean finishInvoked() {
		return (mDataHandler != null) ? mDataHandler.isFinishInvoked() : false;
	}
	
	protected void finish() {
		getActivity().finish();
	}
	
	/**
	 * The base index is -1; subclasses return their own index so that sorting a list of these
	 * fragments orders them by it.
	 */
	public int getIndex() {
		return -1;
	}

	@Override
	public int compareTo(LiveHouseBaseFragment another) {
		// Returns 1 when this index is the larger, otherwise -1; for example, indexes 3 and 1 give
		// 1, and 1 against 3 gives -1.
		return getIndex() > another.getIndex() ? 1 : -1;
	}

    public void onNewIntent(Bundle bundle) {
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
}

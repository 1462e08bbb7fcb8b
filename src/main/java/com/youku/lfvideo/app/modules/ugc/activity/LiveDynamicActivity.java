/*
 * Shows a room's anchor posts in a screen laid over the live video. A transparent top strip, a
 * sticky header and a tab indicator sit above a two-page ViewPager that holds a post list and a
 * picture atlas. The room data comes in as an intent extra and is needed before any view setup.
 * The two pages are built only after the header has been measured, because their usable height is
 * derived from screen size minus header sizes. Other screens talk to it through EventBus: it posts
 * enter and leave events, and listens for comment, attention, publish and room-info events that
 * update mRoomInfo or switch back to the list page. Publishing and sign-in depend on login,
 * attention and level checks, and camera results come back through onActivityResult.
 */
package com.youku.lfvideo.app.modules.ugc.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.ugc.dialog.AnitRubbishDialog;
import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.activity.SignCalendarActivityNew;
import com.youku.laifeng.module.room.livehouse.giftEffect.activity.giftParticleActivity;
import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;
import com.youku.laifeng.ugc.interfaces.IDynamicActivityUILogic;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.AttentionDialogAndGetNewRoleRightUtil;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.ugc.widget.EditTextPreIme;
import com.youku.laifeng.ugc.widget.FansWallSendLayout;
import com.youku.laifeng.ugc.widget.StickyNavLayout;
import com.youku.lfvideo.app.components.utils.LoginRegisterUtils;
import com.youku.lfvideo.app.modules.ugc.dialog.RoomDynamicPublishDialog;
import com.youku.lfvideo.app.modules.ugc.fragment.BaseDynamicFragment;
import com.youku.lfvideo.app.modules.ugc.fragment.DynamicAtlasFragment;
import com.youku.lfvideo.app.modules.ugc.fragment.DynamicListFragment;
import com.youku.lfvideo.app.modules.ugc.photoUpload.activity.CameraPhotoViewerActivity;
import com.youku.lfvideo.app.modules.ugc.utils.DynamicIntentUtil;
import com.youku.lfvideo.app.modules.ugc.utils.NewDynamicSignUtil;
import com.youku.lfvideo.app.modules.ugc.widgets.ActorInfoCardView_2;
import com.youku.lfvideo.app.modules.ugc.widgets.LiveDynamicHeadView;
import com.youku.lfvideo.app.modules.ugc.widgets.StickIndicatorLayout;
import com.youku.lfvideo.app.modules.ugc.widgets.StickTopLayout;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Also acts as the UI-logic host for the post fragments and as the listener for the anti-spam
 * verification dialog.
 */
public class LiveDynamicActivity extends FragmentActivity implements
		IDynamicActivityUILogic, IAntiRubbishListener {

	private static final String TAG = "LiveDynamicActivity";

	private FragmentsViewPagerAdapter adapter;
	private DynamicListFragment mDynamicListFragment;
	/**
	 * Height handed to both page fragments, computed once in setUpView; it is -1 when the measured
	 * space is under 40dp.
	 */
	private int spaceHeight;
	/**
	 * Last stick state reported by stickyNavLayout. It stops the header fade from replaying and
	 * decides whether a page change scrolls the new page to the top.
	 */
	private boolean lastIsStick;
	private PageListener mPageListener;
	
	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int RESULT_CAMERA = 101;
	
	// 发布图片的入口
	private RoomDynamicPublishDialog mPublishDialog;
	/**
	 * File that takePhoto returned. onActivityResult reads it and then sets it back to null,
	 * whether the shot succeeded or not.
	 */
	private File mPhotoFile;
	
	//下拉关闭
	PtrClassicFrameLayout mPtrFrameLayout;
	ActorInfoCardView_2 mActorCardView;
	
	//添加动画截屏层，(正在直播界面送花效果)
	FrameLayout mSponsorAnimationFrameLayout;
	
	LinearLayout mStickyNavlayoutTopview;
	ViewPager mViewpager;
	StickIndicatorLayout mIndicatorLayout;
	StickTopLayout stickTopLayout;
	StickyNavLayout stickyNavLayout;
	View mTopSpace;
	
	/**
	 * Filled from the intent in initData and replaced whenever a RoomInfoAquiredEvent arrives. The
	 * attention event handlers change its attention flag in place.
	 */
	private RoomInfo mRoomInfo;
	
	FansWallSendLayout mInputCommentLayout;

	// 直播签到
	LinearLayout mRoomDynamicBottomLayout;
	LinearLayout mRoomDynamicSign;
	ImageView mRoomDynamicSignIcon;
	TextView mRoomDynamicSignLabel;
	ImageView mRoomDynamicSignArrow;
	RelativeLayout mRoomDynamicSignLayout;
	View mRoomDynamicSignTopLine;
	public static final int REQUEST_CODE_SIGN_CALENDAR_ACT = 200;
	
	/**
	 * Created lazily by showAntiRubbishVerifyDialog and reused after that.
	 */
	private AnitRubbishDialog mDialog;

	/**
	 * Sets the target class on the caller's own intent, so any extras already on it, such as
	 * ROOM_INFO, reach onCreate.
	 */
	public static void launch(Context context, Intent intent) {
		intent.setClass(context, LiveDynamicActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lf_activity_live_dynamic2);
		// Registered here and unregistered in finish; onDestroy unregisters again only if still
		// registered.
		EventBus.getDefault().register(this);
		mViewpager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		mSponsorAnimationFrameLayout = (FrameLayout) findViewById(R.id.live_dynamic_sponsor_frame_animation_layout);
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.dynamic_ptr_frame);
		mTopSpace = findViewById(R.id.id_top_space_layout);
		mActorCardView = (ActorInfoCardView_2) findViewById(R.id.id_actor_view_layout);
		mIndicatorLayout = (StickIndicatorLayout) findViewById(R.id.id_stickynavlayout_indicator);
		stickTopLayout = (StickTopLayout) findViewById(R.id.id_top_stick_layout);
		stickyNavLayout = (StickyNavLayout) findViewById(R.id.sticky_nav_layout);
		mInputCommentLayout = (FansWallSendLayout) findViewById(R.id.input_comment_layout);
		mRoomDynamicBottomLayout = (LinearLayout)findViewById(R.id.room_dynamic_bottom_layout);
		mStickyNavlayoutTopview = (LinearLayout) findViewById(R.id.id_stickynavlayout_topview);
		mRoomDynamicSignTopLine = findViewById(R.id.room_dynamic_sign_top_line);
		mRoomDynamicSignIcon = (ImageView)findViewById(R.id.room_dynamic_sign_icon);
		mRoomDynamicSignLabel = (TextView)findViewById(R.id.room_dynamic_sign_label);
		mRoomDynamicSignArrow = (ImageView)findViewById(R.id.room_dynamic_sign_arrow);
		mRoomDynamicSignLayout = (RelativeLayout)findViewById(R.id.room_dynamic_sign_layout);
		mRoomDynamicSign = (LinearLayout)findViewById(R.id.room_dynamic_sign);
		// A tap on the transparent strip above the sheet closes the screen, the same as back or
		// pull-down.
		mTopSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});
		mRoomDynamicSign.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				clickView(view);
			}
			
		});
		findViewById(R.id.room_dynamic_add_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickView(view);
			}
		});
		// Order matters: initView reads mRoomInfo.room.type, so initData must run first, and a
		// missing ROOM_INFO extra fails there.
		initData();
		initView();
		setUpView();
		// 通知已进入主播动态页
		EventBus.getDefault().post(new LiveRoomEvents.EnterLiveRoomAnchorDynamicEvent(true));
	}

	private void initData() {
		mRoomInfo = getIntent().getParcelableExtra("ROOM_INFO");
	}

	private void initView() {
		//切页监听
		mPageListener=new PageListener();
		mViewpager.addOnPageChangeListener(mPageListener);
		// The top space is the room type's video height less 20dp. For example, 600px at density 3
		// gives 600 - 60 = 540px.
		int videoHeight = UIUtil.getUiVideoHeight(mRoomInfo.room.type);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopSpace
				.getLayoutParams();
		layoutParams.height = videoHeight - Utils.DpToPx(20);
		mTopSpace.setLayoutParams(layoutParams);

		mActorCardView.setData(mRoomInfo);
		//页签切换联动
		mIndicatorLayout.setLeftRightListener(mStickIndicatorLayout);
		//滑动监听
		stickyNavLayout.setOnStickStateChangeListener(mOnStickStateChangeListener);
		//顶部导航监听
		stickTopLayout.setOperateListener(operateListener);
		mInputCommentLayout.setBackEnable(true);
		mInputCommentLayout.setBackCloseSoftInputLinstener(new EditTextPreIme.ICloseInputSoft() {
			@Override
			public void close() {
				closeCommentInputSoft();
			}
		});
		mInputCommentLayout.setSendCommentListener(new FansWallSendLayout.SendCommentListener() {
			@Override
			public void sendComment(String content) {
				// The list fragment is created later in a posted runnable, so a send before then
				// is dropped.
				if (mDynamicListFragment != null) {
					mDynamicListFragment.sendCommetRequest(content);
				}
			}
		});
		initPullToRefreshView();
	}

	private void initPullToRefreshView() {
		LiveDynamicHeadView header = new LiveDynamicHeadView(this);
		mPtrFrameLayout.setHeaderView(header);
		mPtrFrameLayout.addPtrUIHandler(header);
		// A pull is allowed only when the sticky layout is scrolled to the very top. Reaching the
		// refresh point does not refresh; it clears the dim backdrop and finishes, so pull-down
		// works as close.
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
				return stickyNavLayout.getScrollY() == 0;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mPtrFrameLayout.setBackgroundColor(getResources().getColor(R.color.lf_transparent));
				finish();
			}
		});

		// A ratio of 1.0 means the pull must reach the full header height to trigger. Keeping the
		// header lets it stay visible while the screen closes.
		mPtrFrameLayout.setResistance(1.7f);
		mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.0f);
		mPtrFrameLayout.setDurationToClose(200);
		mPtrFrameLayout.setDurationToCloseHeader(1000);
		mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
		// The dark backdrop starts fading in 500ms after setup. finish removes this callback if it
		// is still pending.
		mPtrFrameLayout.postDelayed(mRunnableAlpha, 500);
	}

	private Runnable mRunnableAlpha = new Runnable() {

		@Override
		public void run() {
			// Animates alpha from 0 to 85 of 255 in 200ms on a linear curve, so the backdrop ends
			// at about one-third opaque black.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 85);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					int bgColor = (Integer) animation.getAnimatedValue();
					// Checked on each frame because the animator can keep running while the
					// activity finishes.
					if (mPtrFrameLayout != null) {
						mPtrFrameLayout.setBackgroundColor(Color.argb(bgColor, 0, 0, 0));
					}
				}
			});
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.setDuration(200);
			valueAnimator.start();
		}
	};

	private void setUpView() {
		stickTopLayout.setData(mRoomInfo);
		// The heights are zero until the first layout pass. Posting to the view defers the work
		// until after that pass, and the fragments are built only then.
		mStickyNavlayoutTopview.post(new Runnable() {
			@Override
			public void run() {
				// 计算列表可用高度，需在 fragment 创建前得到
				int mTopViewHight = mStickyNavlayoutTopview.getHeight();
				int mIndicatorHeight = mIndicatorLayout.getHeight();
				int appTotalHeight = UIUtil.getStatusBarHeight(LiveDynamicActivity.this);

				// 有软键时只有魅族减去导航栏高度；无软键时减去导航栏高度
				int navHeight = UIUtil.getNavigationBarHeight(LiveDynamicActivity.this);
				int screenHeight = UIUtil.getScreenHeight(LiveDynamicActivity.this);
				// With soft keys, the navigation bar height is subtracted only for one
				// manufacturer string. Without soft keys it is always subtracted. Example: screen
				// 1920, status 60, nav 120, top 700, indicator 120 gives 920 when subtracted and
				// 1040 when not.
				if(UIUtil.hasSoftKeys(LiveDynamicActivity.this)){
					if(Build.MANUFACTURER.toLowerCase().equals("meizu")){
						spaceHeight = screenHeight - appTotalHeight - navHeight -
								mTopViewHight - mIndicatorHeight;
					}else{
						spaceHeight = screenHeight - appTotalHeight -
								mTopViewHight - mIndicatorHeight;
					}
				}else{
					spaceHeight = screenHeight - appTotalHeight - navHeight - mTopViewHight - mIndicatorHeight;
				}
				
				// A value under 40dp is treated as no usable space and replaced by -1 before it
				// reaches the fragments.
				if (spaceHeight < Utils.DpToPx(40)) {
					spaceHeight = -1;
				}
				initFragment();
			}
		});
	}

	private void initFragment() {
		ArrayList<Fragment> fragments = new ArrayList<>();
		// The list fragment goes first, at index 0. The indicator, the sign-in success path and
		// the publish events all switch to page 0 to show this list.
		mDynamicListFragment = DynamicListFragment.newInstance(mRoomInfo, spaceHeight);
		fragments.add(mDynamicListFragment);
		
		//mDynamicListFragment加入Fragment，设置截屏画面
		mDynamicListFragment.setFrameLayout(mSponsorAnimationFrameLayout);

		// The atlas page gets anchor id, room id and the same computed height through its
		// arguments bundle.
		Bundle bundle_pic = new Bundle();
		bundle_pic.putLong("aid", mRoomInfo.anchor.id);
		bundle_pic.putInt("rid", mRoomInfo.room.id);
		bundle_pic.putInt("loadingViewHeight", spaceHeight);
		Fragment fragment_pic = DynamicAtlasFragment.newInstance(bundle_pic);
		fragments.add(fragment_pic);

		adapter = new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragments);
		mViewpager.setAdapter(adapter);
	}

	public void clickView(View view) {
		// A single handler for both bottom buttons, chosen by view id. Publishing needs a login,
		// and otherwise starts the login flow.
		if (view.getId() == R.id.room_dynamic_add_new) {
			if (LoginRegisterUtils.isLogin()) {
				// 主播本人直接发布
				if (mRoomInfo.anchor.id == mRoomInfo.user.id) {
					showPublishDialog();
				}
				// 粉丝发布，查看关注、活跃等级、金主等级
				else {
					if (mRoomInfo.user.attention) {
						// In room type 3, any following fan may publish without a level check.
						if (mRoomInfo.room.type == 3) {
							// 该房间类型下关注的粉丝不验证等级
							showPublishDialog();
						} else {
							// A following fan passes with gold level above 2 or active level above
							// 3. Gold 2 with active 4 passes; gold 2 with active 3 gets the toast.
							if (mRoomInfo.user.goldLevel > 2	|| mRoomInfo.user.activeLevel > 3)
								showPublishDialog();
							else {
								ToastUtil
									.showToast(LiveDynamicActivity.this,
										"只有关注的粉丝，活跃等级>3级或金主等级>2级才能发动态哦！");
							}
						}
					} else {
						// A fan who does not follow is offered the attention dialog. On success it
						// posts AttentionEvent, which the handler below turns into attention =
						// true, so the next tap reaches the level check.
						new AttentionDialogAndGetNewRoleRightUtil(
								LiveDynamicActivity.this,
								String.valueOf(mRoomInfo.anchor.id),
								new AttentionDialogAndGetNewRoleRightUtil.Listener() {
							@Override
							public void getRoleRightSuccessed(
									int role, int right) {
								EventBus.getDefault().post(new DynamicEvents.AttentionEvent());
								EventBus.getDefault().post(
										new LiveRoomEvents.UserAttentionEvent(true));
							}
							@Override
							public void failed() {
							}
						}, true).show();
					}
				}
			} else
				LoginRegisterUtils.login();
		} else if(view.getId() == R.id.room_dynamic_sign) {
			// The button's tag string picks the action: "SIGN" runs a sign-in and "TOGO" opens the
			// sign calendar. Other tags do nothing.
			if(mRoomDynamicSign.getTag().equals("SIGN")) {
				// 获取网络状态
				if (!NetWorkUtil.isNetworkConnected(this)){
					// The network check comes before the login check, so an offline user sees the
					// error even when logged out.
					ErrorContants.showerror(this, "网络连接失败，请稍后重试");
				}
				else{
					if(LoginRegisterUtils.isLogin()) {
						// 没有关注去关注
						if (!mRoomInfo.user.attention && mRoomInfo.anchor.id != mRoomInfo.user.id)
							new AttentionDialogAndGetNewRoleRightUtil(
									this, String.valueOf(mRoomInfo.anchor.id),
									new AttentionDialogAndGetNewRoleRightUtil.Listener() {
										@Override
										public void getRoleRightSuccessed(int role, int right) {
											MobclickAgent.onEvent(LiveDynamicActivity.this, "");
											EventBus.getDefault().post(new DynamicEvents.AttentionEvent());
											EventBus.getDefault().post(
													new LiveRoomEvents.UserAttentionEvent(true));
										}
										@Override
										public void failed() {
										}
									}).show();
						else {
							// do sign
							MobclickAgent.onEvent(this, "");
							// 直播签到
							NewDynamicSignUtil dynamicSignUtil = new NewDynamicSignUtil(this);
							// The result comes back through dynamicSignListener.
							dynamicSignUtil.requestSign(String.valueOf(mRoomInfo.anchor.id), dynamicSignListener);
						}
					}
					else {
						LoginRegisterUtils.login();
					}
				}
				
			}else if(mRoomDynamicSign.getTag().equals("TOGO")) {
				// 签到日历
				SignCalendarActivityNew.launch(this,String.valueOf(mRoomInfo.anchor.id),mRoomInfo.anchor.nickName,0);
			}
		}
	}

	 /**
	  * On success it shows a toast, posts SingInEvent with the server's JSON and anchor id,
	  * reloads the list and moves to page 0. On failure it shows the error text as given.
	  */
	 NewDynamicSignUtil.DynamicSignListener dynamicSignListener = new NewDynamicSignUtil.DynamicSignListener() {
		@Override
		public void onSignSuccess(String jsonString, String anchorId) {
			// 发送签到事件
			
			ToastUtil.showToast(LiveDynamicActivity.this, LiveDynamicActivity.this.getResources().getString(R.string.f_w_s_success));
			EventBus.getDefault().post(new DynamicEvents.SingInEvent(jsonString,anchorId,true));
			// 立即获取数据
			mDynamicListFragment.reInitDynamicData();
			mViewpager.setCurrentItem(0);
		}

		@Override
		public void onSignFailed(String error) {
			ToastUtil.showToast(LiveDynamicActivity.this, error);
		}
	};

	private void showPublishDialog() {
		
		// Built once. Its click handlers read mRoomInfo at click time, so later room-info updates
		// still apply.
		if(mPublishDialog == null){
			mPublishDialog = new RoomDynamicPublishDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//进入相册
					DynamicIntentUtil.jumpToGallery(LiveDynamicActivity.this, String.valueOf(mRoomInfo.anchor.id));
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//进入相机
					mPhotoFile = DynamicIntentUtil.takePhoto(LiveDynamicActivity.this, RESULT_CAMERA);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//进入发布文字页面
					if(mRoomInfo.user.id == mRoomInfo.anchor.id){
						UGCPubMoodActivity.launch(LiveDynamicActivity.this, String.valueOf(mRoomInfo.anchor.id));
					}else{
						ToastUtil.showToast(LiveDynamicActivity.this, "只有播客可以发布心情");
					}
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
		}
		mPublishDialog.show();
		// The entrance type is set again after every show: 3 for the anchor and 2 for a fan.
		if(mRoomInfo.user.id == mRoomInfo.anchor.id){
			mPublishDialog.setEntanceType(3);
		}else{
			mPublishDialog.setEntanceType(2);
		}
	}

	/**
	 * The backdrop is cleared before finishing, so the slide-out animation runs without the dim
	 * layer.
	 */
	public void close() {
		if(mPtrFrameLayout != null){
			mPtrFrameLayout.setBackgroundColor(getResources().getColor(R.color.lf_transparent));
		}
		finish();
	}
	

	
	@Override
	public void onBackPressed() {
		if(mPtrFrameLayout != null){
			mPtrFrameLayout.setBackgroundColor(getResources().getColor(R.color.lf_transparent));
		}
		finish();
	}

	@Override
	public void finish() {
		// Below OpenGL 3.0, any open gift-particle screen is forced to end together with this one.
		if(!LFBaseWidget.issOpenGL3_0Bigger()){
			//OpenGL 低于3.0时强制结束礼物粒子界面
			giftParticleActivity ac = giftParticleActivity.getInstance();
			if(ac != null){
				giftParticleActivity.forceOver();
				ac.finish();
			}
		}
		//退出界面
		EventBus.getDefault().post(new LiveRoomEvents.EnterLiveRoomAnchorDynamicEvent(false));

		EventBus.getDefault().unregister(this);
		if (mPageListener != null) {
			mViewpager.removeOnPageChangeListener(mPageListener);
		}
		// Drops the pending backdrop fade so it cannot run after finishing.
		if (mRunnableAlpha != null) {
			mPtrFrameLayout.removeCallbacks(mRunnableAlpha);
		}
		SaveRoleAndRightUtil.getInstance().clean();
		super.finish();
		// Must follow super.finish for the slide-out-to-bottom exit animation to apply.
		overridePendingTransition(0, R.anim.lf_umeng_socialize_slide_out_from_bottom);
		MyLog.d(TAG, "finish");
	}

	@Override
	protected void onDestroy() {
		// finish usually unregisters first, and this check avoids a second unregister.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		MyLog.d(TAG, "onDestroy");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// 拍照
		case RESULT_CAMERA:
			// Without a stored file there is nothing to show or delete.
			if(mPhotoFile == null) 
				break;
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(LiveDynamicActivity.this,CameraPhotoViewerActivity.class);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra("mPhotoPath", mPhotoFile.getAbsolutePath());
				intent.putExtra("anchorId", String.valueOf(mRoomInfo.anchor.id));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
			} else {
				// A cancelled or failed capture leaves an unused file, which is deleted.
				mPhotoFile.delete();
			}
			// Cleared in both branches so a later result cannot reuse an old path.
			mPhotoFile = null;
			break;
		// A successful result carrying a uniqueKey extra removes the matching failed item from the
		// list.
		case 256:
			if(resultCode != RESULT_OK || data == null)
				break;
			String key = data.getStringExtra("uniqueKey");
			if(mDynamicListFragment != null)
				mDynamicListFragment.removeFailedItemData(key);
			break;
		default : 
			break;
		}
	}

	// ---------------------------------------------------------
	@Override
	public void showBottomLayout() {

	}

	@Override
	public void hideBottomLayout() {
	}

	@Override
	public void showBottomSignButtonToGo() {
	}

	@Override
	public void showBottomGoToSignButton() {
	}

	@Override
	public void closeCommentInputSoft() {
		// Hides the comment input only when it is on screen.
		if (mInputCommentLayout != null && mInputCommentLayout.getVisibility() == View.VISIBLE) {
			mInputCommentLayout.hide();
		}
	}

	@Override
	public boolean isStick() {
		return lastIsStick;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(DynamicDetailCommentEventObj commentEventObj) {
		// Only comment type 3 opens the input. A non-empty target name adds the reply prefix to
		// the input hint; otherwise the input opens with no hint.
		if (commentEventObj.commentType == 3) {
			String toUserName = commentEventObj.toUserName;
			if (!TextUtils.isEmpty(toUserName)) {
				mInputCommentLayout.show(getString(R.string.fans_wall_replay) + toUserName);
			} else {
				mInputCommentLayout.show(null);
			}
			hideBottomLayout();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(DynamicEvents.AttentionEvent event) {
		// The role and right are saved only when both new values are non-zero, so a zero from the
		// event keeps the values already saved.
		mRoomInfo.user.attention = true;
		if(event.getNewRight() != 0 && event.getNewRole() != 0){
			SaveRoleAndRightUtil.getInstance().setRole(event.getNewRole());
			SaveRoleAndRightUtil.getInstance().setRight(event.getNewRight());
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(DynamicEvents.CancelAttentionEvent event) {
		// Unlike the follow case, the new role and right are saved even when zero.
		mRoomInfo.user.attention = false;
		SaveRoleAndRightUtil.getInstance().setRole(event.getNewRole());
		SaveRoleAndRightUtil.getInstance().setRight(event.getNewRight());
	}
	
	/**
	 * 通知发布图片之后回到动态界面
	 * @param sendEvent
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(UGCPublicEvents.PublicPictureUGC_Send_Event sendEvent) {
		mViewpager.setCurrentItem(0);
	}
	
	/**
	 * 通知发布心情成功之后回到动态界面
	 * @param event
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(UGCPublicEvents.PublicMoodUGC_Success_Event event) {
		mViewpager.setCurrentItem(0);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(LiveRoomEvents.RoomInfoAquiredEvent event) {
		// Replaces the room data and refreshes the header and actor card. The fragments keep the
		// RoomInfo they were built with.
		mRoomInfo = event.roomInfo;
		if (stickTopLayout != null) {
			stickTopLayout.setData(mRoomInfo);
		}
		if (mActorCardView != null) {
			mActorCardView.setData(mRoomInfo);
		}
	}

	//Stick，页签联动
	private StickyNavLayout.onStickStateChangeListener mOnStickStateChangeListener = new StickyNavLayout.onStickStateChangeListener() {
		@Override
		public void scrollPercent(float percent) {
		}

		@Override
		public void isStick(boolean isStick) {
			// 状态未变化时不重复执行动画
			if (lastIsStick == isStick) {
				return;
			}
			// Updated before the animation starts, so isStick() and page changes see the new state
			// at once.
			LiveDynamicActivity.this.lastIsStick = isStick;
			// 效果：切换效果
			stickTopLayout.clearAnimation();
			if (isStick) {
				// The top bar fades in over 150ms when the header sticks and fades out when it
				// releases.
				animationController.fadeIn(stickTopLayout, 150, 0);
			} else {
				animationController.fadeOut(stickTopLayout, 150, 0);
			}
		}
	};

	private AnimationController animationController = new AnimationController();

	private final class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each page change logs an event and moves the indicator. If the header is not stuck,
			// the new page scrolls to its top; the cast requires every page to be a
			// BaseDynamicFragment.
			if (position == 0) {
				MobclickAgent.onEvent(LiveDynamicActivity.this, "");
				mIndicatorLayout.toLeft();
			} else {
				MobclickAgent.onEvent(LiveDynamicActivity.this, "");
				mIndicatorLayout.toRight();
			}
			if (!lastIsStick) {
				BaseDynamicFragment baseDynamicFragment = (BaseDynamicFragment) adapter
						.getItem(mViewpager.getCurrentItem());
				baseDynamicFragment.scrollToTop();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	//Indicator，切页联动
	private StickIndicatorLayout.LeftRightListener mStickIndicatorLayout = new StickIndicatorLayout.LeftRightListener() {
		@Override
		public void leftClick(View view) {
			// Indicator sides map to page indices: left is 0 (list), right is 1 (atlas).
			mViewpager.setCurrentItem(0, true);
		}

		@Override
		public void rightClick(View view) {
			mViewpager.setCurrentItem(1, true);
		}
	};

	//StickTopLayout操作监听
	private StickTopLayout.OperateListener operateListener = new StickTopLayout.OperateListener() {

		@Override
		public void totalLayoutClick() {
			// The adapter is null until the posted measurement has built the fragments, so earlier
			// taps are ignored.
			if (adapter != null) {
				BaseDynamicFragment baseDynamicFragment = (BaseDynamicFragment) adapter
						.getItem(mViewpager.getCurrentItem());
				baseDynamicFragment.smoothScrollToTop();
			}
		}

		@Override
		public void closeClick() {
			finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the MobclickAgent session in step with this activity's pause and resume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void showAntiRubbishVerifyDialog() {
		// The dialog is shown only when not already showing, so repeated requests do not stack
		// dialogs.
		if (mDialog == null) {
			mDialog = new AnitRubbishDialog(LiveDynamicActivity.this, this);
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	private void hideAntiRubbishVerifyDialog(){
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void verifySuccess() {
		// After verification passes, the dialog is dismissed and the comment input is asked to
		// send its message again.
		hideAntiRubbishVerifyDialog();
		if (mInputCommentLayout != null) {
			mInputCommentLayout.sendMsg();
		}
	}

	@Override
	public void verifyFailed() {

	}

}

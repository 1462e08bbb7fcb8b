/*
 * Shows a seven-day sign-in reward dialog built from a JSON list, and sends a sign-in request when
 * its button is pressed. The constructor parses the JSON into mSignInDataList before any view
 * exists. onCreate then inflates the layout, binds the seven day slots in initViews and fills them
 * through setDataToView, which also records the last checked slot. The shared request listener
 * acts on the server's response code; on SUCCESS it lights the slot after the last checked one,
 * animates its tag and dismisses after a delay. Dismissing writes the current time into
 * SignInUserInfoDB, for the logged-in user or for id 0, and resets the slot indexes.
 */
package com.youku.lfvideo.app.modules.ugc.signIn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.networkevent.NetworkHelper;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.baseutil.utils.DateTimeUtils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.components.db.signIn.SignInUserInfoDB;
import com.youku.lfvideo.app.modules.lobby.event.SignInSuccessEvent;
import com.youku.lfvideo.app.modules.login.activity.LoginActivity_v2;
import com.youku.lfvideo.app.modules.ugc.signIn.model.BeanSignInData;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog implements View.OnClickListener {
	
	private static final String TAG = "SignInDialog";
	/**
	 * 签到信息标识
	 */
    public static final String TAG_SIGN_IN_INFO = "sign_in_info";
    /**
	 * 签到数据标识
	 */
    public static final String TAG_SIGN_IN_INFO_DATA = "sign_in_info_data";
    
    private Context mContext = null;
    private AnimationController mController;
    
    private ImageView mCloseImageView;
    private LinearLayout[] mSignLayout = new LinearLayout[7];
    private Button mSignInButton;
    /**
     * Each view array holds one view per day slot; initViews fills position i from position i of
     * the id array of the same kind, so each id array must keep day one to day seven in order.
     */
    private ImageView 	mSignInGiftImageViews[] = new ImageView[7]
    		,mSignInGiftSrcImageViews[] = new ImageView[7]
    		,mSignInGiftTagImageViews[] = new ImageView[7];
    private TextView  	mSignGIftNumberViews[] = new TextView[7]
    		,mSignNameViews[] = new TextView[7];
	private List<BeanSignInData> mSignInDataList = new ArrayList<BeanSignInData>();
	/**
	 * The request listener posts all of its UI work through this handler, which is created in
	 * onCreate and stays null until then.
	 */
	private WeakHandler mHandler = null;
    /**
     * Position 0 is day one and position 6 is day seven; setDataToView maps a data index of 1..7
     * onto positions 0..6.
     */
    private int[] mSignLayoutIds = new int[]{
    		R.id.sign_one_day_layout
    		,R.id.sign_two_day_layout
    		,R.id.sign_three_day_layout
    		,R.id.sign_four_day_layout
    		,R.id.sign_five_day_layout
    		,R.id.sign_six_day_layout
    		,R.id.sign_seven_day_layout
    		};
    private int[] mSignInGiftImageViewIds = new int[]{
    		R.id.sign_one_day_gift_image_view
    		,R.id.sign_two_day_gift_image_view
    		,R.id.sign_three_day_gift_image_view
    		,R.id.sign_four_day_gift_image_view
    		,R.id.sign_five_day_gift_image_view
    		,R.id.sign_six_day_gift_image_view
    		,R.id.sign_seven_day_gift_image_view
    		};
    private int[] mSignInGiftSrcImageViewIds = new int[]{
    		R.id.sign_one_day_gift_src_image_view
    		,R.id.sign_two_day_gift_src_image_view
    		,R.id.sign_three_day_gift_src_image_view
    		,R.id.sign_four_day_gift_src_image_view
    		,R.id.sign_five_day_gift_src_image_view
    		,R.id.sign_six_day_gift_src_image_view
    		,R.id.sign_seven_day_gift_src_image_view
    		};
    private int[] mSignInGiftTagImageViewIds = new int[]{
    		R.id.sign_one_day_tag
    		,R.id.sign_two_day_tag
    		,R.id.sign_three_day_tag
    		,R.id.sign_four_day_tag
    		,R.id.sign_five_day_tag
    		,R.id.sign_six_day_tag
    		,R.id.sign_seven_day_tag
    		};
    private int[] mSignInGiftNumberViewIds = new int[]{
    		R.id.sign_one_day_number
    		,R.id.sign_two_day_number
    		,R.id.sign_three_day_number
    		,R.id.sign_four_day_number
    		,R.id.sign_five_day_number
    		,R.id.sign_six_day_number
    		,R.id.sign_seven_day_number
    		};
    private int[] mSignInNameViewIds = new int[]{
    		R.id.sign_one_day_name
    		,R.id.sign_two_day_name
    		,R.id.sign_three_day_name
    		,R.id.sign_four_day_name
    		,R.id.sign_five_day_name
    		,R.id.sign_six_day_name
    		,R.id.sign_seven_day_name
    		};
    /**
     * 最新目前签到到哪里
     */
    private int mLastSignDataIndex = 0;
    /**
     * 最新目前签到到哪里
     */
    private int mLastSignViewIndex = -1;
    
    /**
     * 签到用户信息DB
     */
    private SignInUserInfoDB mSignInUserInfoDB;
	/**
	 * 网络请求监听，为签到专用
	 */
	private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {

		@Override
		public void onCompleted(final LFHttpClient.OkHttpResponse<String> response) {
			// Only the SUCCESS, LOGIN_INNEED and FAILED codes are acted on, and each branch posts
			// its view changes through mHandler instead of touching views in the callback.
			if(response.responseCode.equals("SUCCESS")){
				MyLog.i(TAG, "SUCCESS");
				// The success event is posted before the slot update runs, so listeners hear of it
				// whether or not the animation completes.
				EventBus.getDefault().post(new SignInSuccessEvent());
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Lights the slot after mLastSignViewIndex; for example, with days 1 to 3
						// checked, mLastSignViewIndex is 2 and slot 3 (day four) is lit.
						setViewAfterSignIn();
						ToastUtil.showToast(mContext ,response.responseMessage);
					}
				});
			}else if (response.responseCode.equals("LOGIN_INNEED")) {
				MyLog.i(TAG, "LOGIN_INNEED");
				// The login screen opens and the button is re-enabled, so the user can press it
				// again after logging in.
				LoginActivity_v2.launch(mContext);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mSignInButton.setBackgroundResource(R.drawable.lf_background_sign_in_dialog_button);
						mSignInButton.setEnabled(true);
					}
				});
			}
			else if(response.responseCode.equals("FAILED")){
				MyLog.i(TAG, "FAILED");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mSignInButton.setBackgroundResource(R.drawable.lf_background_sign_in_dialog_button);
						mSignInButton.setEnabled(true);
						// A FAILED reply carrying this fixed already-signed-today message is
						// treated as a success for listeners: the event is posted and the dialog
						// closes without the slot animation.
						if (response.responseMessage.equals("今日已签到")) {
							EventBus.getDefault().post(new SignInSuccessEvent());
							dismiss();
						}
					}
				});
			}
		}

		@Override
		public void onException(final LFHttpClient.OkHttpResponse<String> response) {
			// Restores the button's normal look and state, then shows the message carried by the
			// failed response.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mSignInButton.setBackgroundResource(R.drawable.lf_background_sign_in_dialog_button);
					mSignInButton.setEnabled(true);
					mSignInButton.setEnabled(true);
					ToastUtil.showToast(mContext ,response.responseMessage);
				}
			});
		}
	};

	public SignInDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Parses the JSON immediately, so mSignInDataList is ready when onCreate later fills the
	 * views. Only this constructor sets mContext; the other two leave it null.
	 */
	public SignInDialog(Context context, String signData) {
		super(context, R.style.LF_SignInDialogStyle);
		mContext = context;
		mSignInUserInfoDB = new SignInUserInfoDB(mContext);
		parserData(signData);
		
		MyLog.i(TAG, "SignInDialog[] >>>");
	}

	protected SignInDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.i(TAG, "SignInDialog[] >>>onCreate[]");
		setContentView(R.layout.lf_layout_widget_sign_in_dialog);
		mController = new AnimationController();
		mHandler = new WeakHandler();
		initViews();
		// The back key closes the dialog, but a touch outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				MyLog.i(TAG, "sign dialog dismiss listener<<<<<<<<<<");
				LoginDBInfo.UserInfo userInfo = LoginDBInfo.getInstance(mContext).isAnyLoginInfo();
				if (null != userInfo && userInfo.mUserType == 2) {
					if (SignInUserInfoDB.getInstance(mContext).isExist(userInfo.mUserID)) {
						MyLog.i(TAG, "sign dialog dismiss user id is existed >>>>>>>> user id = " + userInfo.mUserID);
						SignInUserInfoDB.getInstance(mContext).update(userInfo.mUserID,String.valueOf(DateTimeUtils.getGMT8CurrentTime()));
					}else {
						ContentValues values = new ContentValues();
						values.put("id", Long.valueOf(userInfo.mUserID));
						values.put("lastTimeStamp", String.valueOf(DateTimeUtils.getGMT8CurrentTime()));
						long columnId = SignInUserInfoDB.getInstance(mContext).insert(values);
						MyLog.i(TAG, "sign dialog dismiss insert into DB, id = "+ columnId +", user id = " + userInfo.mUserID);
					}
				}else {
					if (SignInUserInfoDB.getInstance(mContext).isExist(0L)) {
						MyLog.i(TAG, "sign dialog dismiss user id is existed >>>>>>>> user id = 0");
						SignInUserInfoDB.getInstance(mContext).update(0L,String.valueOf(DateTimeUtils.getGMT8CurrentTime()));
					}else {
						ContentValues values = new ContentValues();
						values.put("id", 0);
						values.put("lastTimeStamp", String.valueOf(DateTimeUtils.getGMT8CurrentTime()));
						long columnId = SignInUserInfoDB.getInstance(mContext).insert(values);
						MyLog.i(TAG, "sign dialog dismiss insert into DB, id = "+ columnId +", user id = 0");
					}
				}
				mLastSignDataIndex = 0;
				mLastSignViewIndex = -1;
			}
		});
	}
	private void initViews() {
		mCloseImageView = (ImageView) findViewById(R.id.sign_in_dialog_close);
		mCloseImageView.setOnClickListener(this);
		
		mSignInButton = (Button) findViewById(R.id.sign_in_dialog_sigin_in_button);
		mSignInButton.setOnClickListener(this);
		
		// Looks up all five views for slots 0..6 using their matching ids.
		for (int i = 0; i < 7; i++) {
			mSignInGiftImageViews[i] = (ImageView) findViewById(mSignInGiftImageViewIds[i]);
			mSignInGiftSrcImageViews[i] = (ImageView) findViewById(mSignInGiftSrcImageViewIds[i]);
			mSignInGiftTagImageViews[i] = (ImageView) findViewById(mSignInGiftTagImageViewIds[i]);
			mSignGIftNumberViews[i] = (TextView) findViewById(mSignInGiftNumberViewIds[i]);
			mSignNameViews[i] = (TextView) findViewById(mSignInNameViewIds[i]);
		}
		
		setDataToView();
	}
	
	/**
	 * 把签到数据填充到视图
	 */
	private void setDataToView() {
		// Each item goes to slot index minus one, and items whose index lies outside 1..7 are
		// skipped. If two items share an index, the later one overwrites the earlier in that slot.
		for (BeanSignInData signInData : mSignInDataList) {
			switch (signInData.getIndex()) {
			case 1:
				setSignInData(signInData, 0);
				break;
			case 2:
				setSignInData(signInData, 1);
				break;
			case 3:
				setSignInData(signInData, 2);
				break;
			case 4:
				setSignInData(signInData, 3);
				break;
			case 5:
				setSignInData(signInData, 4);
				break;
			case 6:
				setSignInData(signInData, 5);
				break;
			case 7:
				setSignInData(signInData, 6);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 把签到数据data设置到视图index
	 * 
	 * @param index
	 *            显示在第几个视图上
	 */
	private void setSignInData(BeanSignInData mSignData, int index) {
		ImageLoader.getInstance().displayImage(mSignData.getIcon(), mSignInGiftSrcImageViews[index], LFImageLoaderTools.getInstance().getRectOption());
		mSignNameViews[index].setText(mSignData.getName());
		// When the count is 0 or less, the number view is hidden.
		if (mSignData.getNum() > 0) {
			mSignGIftNumberViews[index].setVisibility(View.VISIBLE);
			mSignGIftNumberViews[index].setText("X"+mSignData.getNum());
		} else {
			mSignGIftNumberViews[index].setVisibility(View.GONE);
		}
		// Each checked item moves mLastSignDataIndex and mLastSignViewIndex to its own slot, so
		// the last checked item in list order wins. For example, checked days 1, 2 and 3 leave
		// view index 2.
		if (mSignData.isChecked()) {
			mLastSignDataIndex = mSignData.getIndex();
			mLastSignViewIndex = index;
			
			MyLog.i(TAG,"is open>>>>>>data index = "+ mLastSignDataIndex+", view index = " +mLastSignViewIndex);
			mSignInGiftTagImageViews[index].setVisibility(View.VISIBLE);
			mSignInGiftImageViews[index].setBackgroundResource(R.drawable.lf_sign_in_dialog_get_bg);
			mSignNameViews[index].setTextColor(getContext().getResources().getColor(R.color.lf_color_0babd1));
			MyLog.i(TAG,"is open>>>>>>data index = "+ mLastSignDataIndex+", view index = " +mLastSignViewIndex);
		} else {
			mSignInGiftTagImageViews[index].setVisibility(View.GONE);
			mSignInGiftImageViews[index].setBackgroundResource(R.drawable.lf_sign_in_dialog_no_bg);
			mSignNameViews[index].setTextColor(getContext().getResources().getColor(R.color.lf_color_828282));
			MyLog.i(TAG,"is not open>>>>>>data index = "+ mLastSignDataIndex+", view index = " +mLastSignViewIndex);
		}
	}
	
	/**
	 * 解析签到数据
	 */
	private void parserData(String signData) {
		// deserializeList returns a new list that replaces the field; clear only empties the
		// previous list.
		mSignInDataList.clear();
		mSignInDataList = FastJsonTools.deserializeList(signData, BeanSignInData.class);
		for (BeanSignInData beanSignInData : mSignInDataList) {
			MyLog.i(TAG, "parserData, name = "+beanSignInData.getName()+", index = "+beanSignInData.getIndex()+", num = "+beanSignInData.getNum() +", is open = "+ beanSignInData.isChecked());
		}
	}
	
	@Override
	public void onClick(View view) {
		// Clicks are told apart by view id, using the ids of the close image and the sign-in
		// button.
		if (view.getId() == mCloseImageView.getId()) {
			dismiss();
		} else if (view.getId() == mSignInButton.getId()) {
			// The request is sent only when the network is connected; otherwise a network-error
			// toast is shown and the button stays enabled.
			if (NetworkHelper.isConnected(mContext)) {
            	// Records an analytics event with an empty event id before the request is sent.
            	MobclickAgent.onEvent(mContext, "");
				// Switches the button to its greyed look and disables it while the request runs.
				// Every response path sets the normal background back.
				mSignInButton.setBackgroundResource(R.drawable.lf_background_sign_in_dialog_button_unenable);
				mSignInButton.setEnabled(false);
				signIn();
			} else {
				ToastUtil.showToast(mContext,
						mContext.getResources().getString(R.string.notice_network_error));
			}
		}
	}
	
	/**
	 * Re-parses the JSON and redraws the slots. It needs onCreate to have run first, because
	 * setDataToView writes into the view arrays.
	 */
	public void refreshDataAndView(String signData){
		parserData(signData);
		setDataToView();
	}
	
	/**
	* @Description: 签到请求.
	*/
	private void signIn() {
		// postAsync receives an Activity only when mContext is one; for any other context it
		// receives null.
		Activity activity = null;
		if (mContext instanceof Activity) {
			activity = (Activity) mContext;
		}
		LFHttpClient.getInstance().postAsync(activity, RestAPI.getInstance().LF_MISSION_SIGN_IN,
				null, mRequestListener);
	}
	
	/**
	* @Description: 增加签到数据，更新界面框体.
	*/
	private void setViewAfterSignIn() {
		MyLog.i(TAG,"setViewAfterSignIn[]>>>>data index = "+ mLastSignDataIndex+", view index = " +mLastSignViewIndex);
		// Uses slot mLastSignViewIndex + 1; with nothing checked the index is -1, so slot 0 (day
		// one) is the one lit.
		mSignInGiftImageViews[mLastSignViewIndex + 1].setBackgroundResource(R.drawable.lf_sign_in_dialog_get_bg);
		mSignNameViews[mLastSignViewIndex + 1].setTextColor(getContext().getResources().getColor(R.color.lf_color_0babd1));
		playSignInAnimation(mLastSignViewIndex + 1);
	}
	
	private void playSignInAnimation(int index) {
		// Animates the day's tag image, re-enables the button, and then closes the dialog through
		// the handler 1600 ms later.
		mController.scaleBigIn(mSignInGiftTagImageViews[index], 500, 100);
		mSignInButton.setBackgroundResource(R.drawable.lf_background_sign_in_dialog_button);
		mSignInButton.setEnabled(true);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
			}
		}, 1600);
	}
}

/*
 * Shows and edits the signed-in user's profile. The profile is fetched once on start and then
 * again after some edits, and updateData fills the rows from it. Each row opens its own editor: a
 * text dialog for nickname and signature, a radio dialog for gender, a date picker for birthday, a
 * separate activity for city or phone, and the media picker plus system crop for the avatar. Edit
 * requests post their raw reply to mHandler, which checks the "SUCCESS" code and then updates the
 * label or refetches. The avatar goes through picker, crop to a fixed file, upload, cache update
 * and event broadcast, in that order.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpParams;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserContentBean;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.FileUtils;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.event.UpdateAvatarEvent;
import com.youku.laifeng.ugcpub.model.FunctionConfig;
import com.youku.laifeng.ugcpub.model.LocalMedia;
import com.youku.laifeng.ugcpub.model.PictureConfig;
import com.youku.lfvideo.app.components.utils.DateTimeDialog;
import com.youku.lfvideo.app.modules.livehouse.util.NetworkImageView;
import com.youku.lfvideo.core.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataNewActivity  extends Activity implements
		View.OnClickListener, PictureConfig.OnSelectResultCallback {

	/**
	 * Intent extra key for whether gender was already changed. It is read by initData and written
	 * back onto this activity's own intent after a successful gender change, so a refetch through
	 * initData locks the gender row.
	 */
	private static final String LF_CHANGED_GENDER = "lf_changed_gender";

	/**
	 * Request code for the crop activity started by startPhotoZoom. onActivityResult uploads the
	 * cropped file when this code returns RESULT_OK.
	 */
	public static final int PHOTO_REQUEST_CUT = 1; // 头像裁剪的请求码值
	/**
	 * Request code whose result carries the chosen image as a "uri" extra; it is size-checked
	 * before cropping.
	 */
	public static final int PHOTO_REQUEST_SELECT = 5;// 外部图库图片选择的值

	/**
	 * Filled from the profile's face URL in updateData, and from the cached UserInfo face URL
	 * after an upload.
	 */
	NetworkImageView mImageViewUserAvatar;

	TextView mTextUserUid;
	TextView mTextNickName;
	TextView mTextGender;
	TextView mTextBirthday;
	TextView mTextUserCity;
	TextView mTextSignature;
	TextView mTextPhone;
	TextView mTextFirstPlayTime;

	RelativeLayout mLayoutUserAvatar;
	RelativeLayout mLayoutNickname;
	RelativeLayout mLayoutUid;
	RelativeLayout mLayoutGender;
	RelativeLayout mLayoutBirthday;
	RelativeLayout mLayoutCity;
	RelativeLayout mLayoutSignature;
	RelativeLayout mLayoutPhone;
	RelativeLayout mLayoutFirstPlayTime;

	/**
	 * Time of the last accepted row click in milliseconds, used by onClick to ignore clicks less
	 * than one second apart.
	 */
	private long lastClickTime;
	/**
	 * Set from the launch intent; when true, the gender row is disabled and no longer clickable.
	 */
	private boolean mHasSetGender;

	private int mUserId;
	/**
	 * Nickname last sent to the server, kept so the handler can apply it to the label and cache
	 * once the reply reports SUCCESS. A second submit before the reply arrives overwrites it.
	 */
	private String newUserName;

	/**
	 * Message codes that tag each edit request's reply when it is passed to mHandler. The five
	 * values are distinct, and the handler uses them to pick how to parse and apply the reply.
	 */
	private static final int RESTAPI_CALLB_MODIFYBIRTHDAY = 0x03;
	private final int RESTAPI_CALLB_MODIFY_NICKNAME = 0x01;
	private final int RESTAPI_CALLB_MODIFYGENDER = 0x02;
	private final int RESTAPI_CALLB_MODIFY_SETNEXT = 0x04;
	private final int RESTAPI_CALLB_MODIFY_SIGN = 0x05;

	/**
	 * onActivityResult reads the "tel" extra only when the phone request returns this result code.
	 */
	public static final int BIND_PHONE_REQUEST_CODE = 0x0b;
	public static final int BIND_PHONE_RESULT_CODE_OK = 0x0c;
	/**
	 * onActivityResult copies the "cityName" extra into the city label only when the city request
	 * returns this result code.
	 */
	public static final int SET_CITY_REQUEST_CODE = 0x0e;
	public static final int SET_CITY_RESULT_CODE_OK = 0x0f;

	/**
	 * Signature text last submitted, applied to the label by the handler after a SUCCESS reply.
	 */
	private String signature;

	/**
	 * Fixed path of the cropped avatar. The crop writes to this path, the upload reads it, and it
	 * is deleted after a successful upload.
	 */
	private String mAvatarImageFileLocation;
	/**
	 * File URI for mAvatarImageFileLocation, given to the crop intent as its output and later
	 * decoded by setPicToView to check the size.
	 */
	private Uri avatarUri;

	/**
	 * Starts this screen with the user id and the gender-already-set flag as extras, then applies
	 * a slide-in transition. The context is cast to Activity for the transition, so a non-Activity
	 * context throws ClassCastException after the screen has already been started.
	 */
	public static void launch(Context context, int userid,boolean hasSetGender) {
		Intent intent = new Intent();
		intent.setClass(context, UserDataNewActivity.class);
		intent.putExtra("intent.user_id_userpage", userid);
		intent.putExtra(LF_CHANGED_GENDER,hasSetGender);
		context.startActivity(intent);
		((Activity) context)
				.overridePendingTransition(R.anim.activity_right_fade_in,
						R.anim.activity_right_fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lf_activity_user_data);
		
		// All row and label views are looked up here, before initView and initData use them.
		mLayoutUserAvatar = (RelativeLayout) findViewById(R.id.user_avatar_layout);
		mLayoutNickname = (RelativeLayout) findViewById(R.id.nickname_layout);
		mLayoutUid = (RelativeLayout) findViewById(R.id.uid_layout);
		mLayoutGender = (RelativeLayout) findViewById(R.id.gender_layout);
		mLayoutCity = (RelativeLayout) findViewById(R.id.city_layout);
		mLayoutPhone = (RelativeLayout) findViewById(R.id.phone_layout);
		mLayoutBirthday = (RelativeLayout) findViewById(R.id.birthday_layout);
		mLayoutSignature = (RelativeLayout) findViewById(R.id.signature_layout);
		mLayoutFirstPlayTime = (RelativeLayout) findViewById(R.id.firstPlayTime_layout);

		mImageViewUserAvatar = (NetworkImageView) findViewById(R.id.user_avatar);

		mTextUserUid = (TextView) findViewById(R.id.user_uid);
		mTextNickName = (TextView) findViewById(R.id.user_nickname);
		mTextGender = (TextView) findViewById(R.id.user_gender);
		mTextBirthday = (TextView) findViewById(R.id.user_birthday);
		mTextUserCity = (TextView) findViewById(R.id.user_city);
		mTextSignature = (TextView) findViewById(R.id.user_signature);
		mTextPhone = (TextView) findViewById(R.id.user_phone);
		mTextFirstPlayTime = (TextView) findViewById(R.id.user_firstPlayTime);

		// initView and initData run after all views are bound, because initData may disable the
		// gender row and its response fills the labels.
		initActionBar();

		initView();
		initData();
	}

	/**
	 * Routes taps on every row to onClick, which dispatches on the view id.
	 */
	private void initView() {
		mLayoutUserAvatar.setOnClickListener(this);
		mLayoutNickname.setOnClickListener(this);
		mLayoutUid.setOnClickListener(this);
		mLayoutGender.setOnClickListener(this);
		mLayoutCity.setOnClickListener(this);
		mLayoutPhone.setOnClickListener(this);
		mLayoutBirthday.setOnClickListener(this);
		mLayoutSignature.setOnClickListener(this);
		mLayoutFirstPlayTime.setOnClickListener(this);
	}

	/**
	 * Reads the launch extras and requests the profile. It is called again from the handler after
	 * gender, birthday or notice edits, so it re-reads the intent each time; that is how a gender
	 * change written onto the intent locks the row.
	 */
	private void initData() {
		mUserId = getIntent().getIntExtra("intent.user_id_userpage", 0);
		mHasSetGender = getIntent().getBooleanExtra(LF_CHANGED_GENDER, false);
		if(mHasSetGender) {
			mLayoutGender.setEnabled(false);
			mLayoutGender.setClickable(false);
		}
		// The GET has no parameters, and its reply goes to mRequestListener, which fills the
		// labels through updateData.
		LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_USER_DATA_GET, null, mRequestListener);
	}

	/**
	 * Shared listener for the profile request. It acts only when the response URL matches the
	 * profile endpoint and ignores any other URL.
	 */
	private LFHttpClient.RequestListener<String> mRequestListener = new LFHttpClient.RequestListener<String>() {
		@Override
		public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
			if (response.url.equals(RestAPI.getInstance().LF_USER_DATA_GET)) {
				try {
					// The body must be a JSON object with a "response" object; a missing key or
					// malformed body throws JSONException, which shows the data-error message.
					JSONObject rspObject = ((JSONObject) new JSONObject(response.responseBody).get("response"));
					if (null != rspObject && rspObject.getString("code").equals("SUCCESS")) {
						// A response without "data" throws a JSONException here, which shows the
						// data error.
						JSONObject jsonData = rspObject.getJSONObject("data").optJSONObject("info");
						// When "data" has no "info" object, nothing is updated and the labels keep
						// their current text.
						if (jsonData != null) {
							String jsonStr = jsonData.toString();
							UserContentBean userContentBean = FastJsonTools.deserialize(jsonStr, UserContentBean.class);
							updateData(userContentBean);
						}
					}
				} catch (JSONException e) {
					ErrorContants.showerror(UserDataNewActivity.this, "服务器数据异常");
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onException(LFHttpClient.OkHttpResponse<String> error) {
			if (error.url.equals(RestAPI.getInstance().LF_USER_DATA_GET)) {
				ToastUtil.showToast(UserDataNewActivity.this, getResources().getString(R.string.notice_network_error));
			}
		}
	};

	/**
	 * Copies one profile into the labels. For each field that is missing or empty, a placeholder
	 * prompt is shown instead of a value.
	 */
	private void updateData(UserContentBean userContentBean) {

		// The avatar is changed only when the face URL is non-empty, so an empty URL keeps the
		// current image.
		if (!Utils.isNull(userContentBean.getFaceUrl())) {
			mImageViewUserAvatar
					.setImageUrl(userContentBean.getFaceUrl());// 头像
		}

		mTextNickName.setText(userContentBean.getName());// 昵称

		// Concatenating with an empty string turns the numeric id into label text.
		mTextUserUid.setText(userContentBean.getUserId() + "");

		String genderText;
		// Gender 0 shows the first label and any other value, including unexpected ones, shows the
		// second. The gender dialog reads this label text back to preselect its radio button.
		if (userContentBean.getGender() == 0) {
			genderText = "男";
		} else {
			genderText = "女";
		}
		mTextGender.setText(genderText);

		if (userContentBean.getBirthdayStr() != null && !"".equals(userContentBean.getBirthdayStr())) {// 生日
			mTextBirthday.setText(userContentBean.getBirthdayStr());
		} else {
			mTextBirthday.setText("选择你的生日");
		}

		int citycode = userContentBean.getCity();
		// Only positive city codes are looked up through CityDataToolBox; zero or negative codes
		// show the add-city prompt.
		if (citycode > 0) {
			String cityNameText = CityDataToolBox.findCityByValue(citycode);
			mTextUserCity.setText(cityNameText);
		} else {
			mTextUserCity.setText("添加你的城市");
		}

		if (Utils.isNull(userContentBean.getSignature())) {
			mTextSignature.setText("添加你的个性签名");
		} else {
			mTextSignature.setText(userContentBean.getSignature());
		}

		String phoneNumber = userContentBean.getPhoneNum();

		// Only an 11-character number is masked: its first three and last four characters stay, so
		// 12345678901 shows as 123****8901. Any other length, or null, shows the bind prompt,
		// which onClick later checks to decide whether binding is still possible.
		if (phoneNumber != null && phoneNumber.length() == 11) {
			mTextPhone.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7)); // 手机号
		} else {
			mTextPhone.setText("绑定手机号"); // 手机号
		}
		// 第一次开播时间
		if (userContentBean.getFirstPlayTimeStr() != null && !"".equals(userContentBean.getFirstPlayTimeStr())) {
			mTextFirstPlayTime.setText(userContentBean.getFirstPlayTimeStr());
		} else {
			mTextFirstPlayTime.setText("还未开播过哦");
		}
	}

	/**
	 * 更改用户资料
	 */
	@Override
	public void onClick(View v) {
		// Drops any click within 1000 ms of the last accepted one. The timestamp is updated only
		// for accepted clicks, so a stream of quick taps is ignored until a full second has passed
		// since the last accepted one.
		if ((System.currentTimeMillis() - lastClickTime) > 1000) {
			lastClickTime = System.currentTimeMillis();

			int id = v.getId();
			// Dispatch is by view id. The uid and first-play-time rows have listeners but no
			// branch, so tapping them does nothing beyond resetting the click timer.
			if (id == R.id.user_avatar_layout) {// 用户头像
				selectFromAlbum();
			} else if (id == R.id.nickname_layout) {// 用户昵称
				updateNickName();
			} else if (id == R.id.gender_layout) {// 用户性别
				showChangeGenderNotice();
			} else if (id == R.id.birthday_layout) {// 出生日期
				initialBirthday();
			} else if (id == R.id.city_layout) { // 设置城市
				UserCityActivity.launch(this);
			} else if (id == R.id.notice_layout) { // 开播预告
				updateNotice();
			} else if (id == R.id.signature_layout) { // 个性签名
				updateSign();
			} else if (id == R.id.phone_layout) { // 手机号码
				// The phone row opens binding only while the label still shows the exact bind
				// prompt; a masked number means binding already happened and a toast says so.
				String phoneText = mTextPhone.getText().toString();
				if (phoneText.equalsIgnoreCase("绑定手机号")) {
					BindPhoneActivity.launch(this);
				} else {
					ToastUtil.showToast(this, "手机已绑定");
				}
			}
		}
	}

	/**
	 * Configures the shared picture picker for a single image (max 1), with a camera entry, no
	 * preview and four columns. It then opens it with this activity as the result callback, so the
	 * choice arrives in onSelectSuccess.
	 */
	private void selectFromAlbum() {
		FunctionConfig config = new FunctionConfig();
		config.setType(1);
		config.setMaxSelectNum(1);
		config.setSelectMode(2);
		config.setShowCamera(true);
		config.setEnablePreview(false);
		config.setImageSpanCount(4);
		config.setCheckedBoxDrawable(com.youku.lfvideo.R.drawable.lf_ugc_publish_checkbox_selector);
		PictureConfig.getPictureConfig().init(config);
		PictureConfig.getPictureConfig().openPhoto(UserDataNewActivity.this, UserDataNewActivity.this);
	}

	/**
	 * Shows an edit dialog prefilled with the current nickname and the cursor at its end. The
	 * confirm button hands the field to initialModifyUserName, and tapping outside does not
	 * dismiss it.
	 */
	private void updateNickName() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserDataNewActivity.this);
		builder.setTitle("修改昵称");
		LayoutInflater factory = LayoutInflater.from(UserDataNewActivity.this);
		View view = factory.inflate(R.layout.lf_update_nickname_layout, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit_id);
		editText.setText(mTextNickName.getText().toString());
		editText.requestFocus();
		editText.setSelection(mTextNickName.getText().toString().length());
		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				initialModifyUserName(editText);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		// Size and soft-input mode are set after show(), on the dialog's live window attributes,
		// giving a 350 by 250 dp window with the keyboard shown and the layout resized around it.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = Utils.DpToPx(350);
		params.height = Utils.DpToPx(250);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Checks in order that the name is non-empty, that it differs from the displayed name ignoring
	 * case, and that the network is connected; the first failing check shows its message and sends
	 * nothing. The displayed label, not the cache, is the comparison source.
	 */
	private void initialModifyUserName(EditText editText) {

		newUserName = editText.getText().toString();

		String oldName = mTextNickName.getText().toString();
		if (newUserName.equals("")) {
			ToastUtil
					.showToast(UserDataNewActivity.this, "用户名不能为空");
		} else if (oldName != null && newUserName.equalsIgnoreCase(oldName)) {
			ToastUtil.showToast(UserDataNewActivity.this,
					"用户名不能和之前的一样");
		} else if (!NetWorkUtil.isNetworkConnected(UserDataNewActivity.this)) {
			ErrorContants.showerror(UserDataNewActivity.this,
					"网络连接失败，请稍后重试");
		} else {
			// The waiting dialog shown here is closed either by onException or by mHandler when
			// the reply arrives.
			WaitingProgressDialog.show(this, "修改昵称中", true, true);
			LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
			builder.add("nickName", newUserName);
			LFHttpClient.getInstance().postAsync(UserDataNewActivity.this,
					RestAPI.getInstance().MODIFY_NICKNAME_POST,
					builder.build(),
					new LFHttpClient.RequestListener<String>() {
						@Override
						public void onCompleted(
								LFHttpClient.OkHttpResponse<String> response) {
							// The reply body is handed to mHandler instead of being handled in the
							// callback, so parsing and label updates happen in the handler's
							// handleMessage.
							Message msg = new Message();
							msg.what = RESTAPI_CALLB_MODIFY_NICKNAME;
							msg.obj = response.responseBody;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onException(
								LFHttpClient.OkHttpResponse<String> error) {
							// On a network error the dialog closes with no message and the label
							// is left unchanged.
							WaitingProgressDialog.close();
						}
					}
			);
		}
	}

	/**
	 * 显示修改性别窗口
	 */
	private void showChangeGenderNotice() {
		String genderString = mTextGender.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(UserDataNewActivity.this);
		// Confirmation step before the gender picker; only the positive button goes on to
		// initialGenderPopWindow.
		builder.setTitle("性别只能修改一次,确认修改吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initialGenderPopWindow();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 初始化性别popwindow
	 */
	private void initialGenderPopWindow() {
		// The current label text decides which radio button starts checked; text matching neither
		// label leaves both unchecked.
		String genderString = mTextGender.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(UserDataNewActivity.this);
		builder.setTitle("选择性别");
		LayoutInflater factory = LayoutInflater.from(getApplicationContext());
		View mSexLayout = factory.inflate(R.layout.lf_layout_user_gender, null);
		final RadioGroup genderGroup = (RadioGroup) mSexLayout.findViewById(R.id.gender_group);
		final RadioButton mMaleRadio = (RadioButton) mSexLayout.findViewById(R.id.male);
		final RadioButton mFemaleRadio = (RadioButton) mSexLayout.findViewById(R.id.female);

		if (genderString.equals("男")) {
			mMaleRadio.setChecked(true);
			mFemaleRadio.setChecked(false);
		} else if (genderString.equals("女")) {
			mFemaleRadio.setChecked(true);
			mMaleRadio.setChecked(false);
		}

		// Captured before the user interacts, so the confirm handler can tell whether the
		// selection actually changed.
		final int originalButtonId = genderGroup.getCheckedRadioButtonId(); // 获取原来选中的id
		builder.setView(mSexLayout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 获取用户选中的sex
				int gender = 0;

				if (mMaleRadio.isChecked()) {
					gender = 0;
				} else if (mFemaleRadio.isChecked()) {
					gender = 1;
				}

				int nowButtonId = genderGroup.getCheckedRadioButtonId();
				// An unchanged selection sends no request and closes silently; only a different
				// checked id goes on to the network check and the POST.
				if (originalButtonId != nowButtonId) { // 性别已改变
					if (!NetWorkUtil.isNetworkConnected(UserDataNewActivity.this)) {
						ErrorContants.showerror(UserDataNewActivity.this,
								"网络连接失败，请稍后重试");
					} else {
						WaitingProgressDialog.show(UserDataNewActivity.this, "修改性别", true, true);
						LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
						builder.add("gender", gender);
						// Copied into a final local so the response callback can update the cached
						// gender with the value that was sent.
						final int fGender = gender;
						LFHttpClient.getInstance().postAsync(UserDataNewActivity.this,
								RestAPI.getInstance().MODIFY_GENDER_POST,
								builder.build(),
								new LFHttpClient.RequestListener<String>() {
									@Override
									public void onCompleted(
											LFHttpClient.OkHttpResponse<String> response) {
										// The local gender is updated only when the response
										// code is SUCCESS.
										if (response.isSuccess()) {
											UserInfo.getInstance().updateGender(String.valueOf(fGender));
										}
										Message msg = new Message();
										msg.what = RESTAPI_CALLB_MODIFYGENDER;
										msg.obj = response.responseBody;
										mHandler.sendMessage(msg);
									}

									@Override
									public void onException(
											LFHttpClient.OkHttpResponse<String> error) {
										WaitingProgressDialog.close();
									}
								}
						);
					}
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 初始化生日
	 */
	private void initialBirthday() {
		// Builds a date picker dialog capped at today, preset to the displayed birthday when the
		// label holds one, and posts the chosen date as the birthday.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserDataNewActivity.this);
		builder.setTitle("请选择生日日期");
		// 包含一个日期控件

		final DatePicker datePicker = new DatePicker(UserDataNewActivity.this);

		Time t = new Time();
		t.set(0, 0, 0, 1, 0, 1900);
		Time now = new Time();
		now.setToNow();

		// 通过反射隐藏日历视图
		try {
			// Reflection reads DatePicker's private calendar view field. The three-step superclass
			// walk from the declaring class reaches the class that declares setVisibility(int),
			// and that method is then invoked with GONE on the calendar view. Any failure, such as
			// the field being absent, is printed and ignored.
			Class<?> typecls = DatePicker.class;
			Field fieldCV = typecls.getDeclaredField("mCalendarView");
			fieldCV.setAccessible(true);
			Object obj = fieldCV.get(datePicker);
			Class<?> typeCV = fieldCV.getDeclaringClass();
			Class<?> typeCVSupper = typeCV.getSuperclass().getSuperclass().getSuperclass();
			Method method_setvisable = typeCVSupper.getDeclaredMethod(
					"setVisibility", int.class);
			method_setvisable.invoke(obj, View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On API 11 and above the public setter also hides the calendar view, whatever the
		// reflection did.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setCalendarViewShown(false);
		}
		// Dates after the current moment cannot be picked.
		datePicker.setMaxDate(now.toMillis(true));

		// Presetting happens only when the label is neither empty nor the choose-birthday prompt;
		// otherwise the picker keeps its default date.
		if (!"".equals(mTextBirthday.getText().toString())
				&& !"选择你的生日".equals(mTextBirthday.getText().toString())) {
			String userbirthday = mTextBirthday.getText().toString();
			if (!userbirthday.equals("")) {
				String[] birthday = userbirthday.split("-");
				if (birthday.length == 3) {
					int year = ValueUtils.safeValueOf(birthday[0], Integer.valueOf(0));
					// Label months are 1-based and DatePicker months are 0-based, so "1990-05-17"
					// gives year 1990, month 4, day 17. Unparsable parts fall back to 0 for year
					// and day, and to 1, becoming month 0, for the month.
					int month = ValueUtils.safeValueOf(birthday[1], Integer.valueOf(1)).intValue() - 1;
					int day = ValueUtils.safeValueOf(birthday[2], Integer.valueOf(0));
					datePicker.init(year, month, day, null);
				}
			}
		}

		builder.setView(datePicker);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!NetWorkUtil
						.isNetworkConnected(UserDataNewActivity.this)) {
					ErrorContants.showerror(UserDataNewActivity.this,
							"网络连接失败，请稍后重试");
				} else {
					// Clearing focus makes the picker commit any value typed into its fields
					// before the year, month and day are read.
					datePicker.clearFocus();

					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int dayOfMonth = datePicker.getDayOfMonth();

					// Turns the 0-based month back into a 1-based, zero-padded string: year 1990,
					// month 4, day 17 becomes "1990-05-17", the same shape the preset step splits
					// on "-".
					final String result = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
					WaitingProgressDialog.show(UserDataNewActivity.this, "修改中", true, true);
					LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
					paramsBuilder.add("birthStr", result);
					LFHttpClient.getInstance().postAsync(UserDataNewActivity.this,
							RestAPI.getInstance().MODIFY_BIRTHDAY_POST,
							paramsBuilder.build(),
							new LFHttpClient.RequestListener<String>() {
								@Override
								public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
									// As with gender, the cached birthday is updated only when the
									// response code is SUCCESS.
									if (response.isSuccess()) {
										UserInfo.getInstance().updateBirthday(result);
									}
									Message msg = new Message();
									msg.what = RESTAPI_CALLB_MODIFYBIRTHDAY;
									msg.obj = response.responseBody;
									mHandler.sendMessage(msg);
								}

								@Override
								public void onException(LFHttpClient.OkHttpResponse<String> error) {
									WaitingProgressDialog.close();
								}
							}
					);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 修改个性签名
	 *
	 */
	private void updateSign() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserDataNewActivity.this);
		builder.setTitle("个性签名");
		LayoutInflater factory = LayoutInflater.from(UserDataNewActivity.this);
		View view = factory.inflate(R.layout.lf_update_nickname_layout, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit_id);
		editText.setText(mTextSignature.getText().toString());
		editText.requestFocus();
		editText.setSelection(mTextSignature.getText().toString().length());
		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				WaitingProgressDialog.show(UserDataNewActivity.this,
						"修改个性签名中", true, true);
				LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
				// Stored in the field before sending so the handler can show it once the server
				// reports SUCCESS.
				signature = editText.getText().toString();
				builder.add("sign", signature);
				LFHttpClient.getInstance().postAsync(UserDataNewActivity.this,
						RestAPI.getInstance().LF_POST_SET_SIGN,
						builder.build(),
						new LFHttpClient.RequestListener<String>() {
							@Override
							public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
								Message msg = new Message();
								msg.what = RESTAPI_CALLB_MODIFY_SIGN;
								msg.obj = response.responseBody;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onException(LFHttpClient.OkHttpResponse<String> error) {
								WaitingProgressDialog.close();
							}
						}
				);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setView(view);
		AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = Utils.DpToPx(350);
		params.height = Utils.DpToPx(250);
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 修改开播预告时间
	 *
	 */
	private void updateNotice() {
		// Opens a date-time dialog with no preset and, on a result, posts it as the next-show
		// time. A SUCCESS reply makes the handler refetch the profile.
		DateTimeDialog dateTimePicKDialog = new DateTimeDialog(
				UserDataNewActivity.this, null);
		dateTimePicKDialog.show(new DateTimeDialog.ResultHandler() {
			@Override
			public void handleResult(String result) {
				WaitingProgressDialog.show(UserDataNewActivity.this, "修改开播预告中",
						true, true);
				LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
				// A ":00" suffix is appended to the dialog's result string before it is sent as
				// the "date" parameter.
				builder.add("date", result + ":00");
				LFHttpClient.getInstance().post(UserDataNewActivity.this,
						RestAPI.getInstance().LF_POST_SET_NEXT,
						builder.build(),
						new LFHttpClient.RequestListener<String>() {
							@Override
							public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
								Message msg = new Message();
								msg.what = RESTAPI_CALLB_MODIFY_SETNEXT;
								msg.obj = response.responseBody;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onException(LFHttpClient.OkHttpResponse<String> error) {
								WaitingProgressDialog.close();
							}
						}
				);
			}
		});

	}

	/**
	 * Starts the system crop action on the image with a 1:1 aspect and a size-by-size output,
	 * writing a JPEG to the fixed avatar path instead of returning data. Both path fields are set
	 * here and are later read by setPicToView.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
			intent.putExtra("scale", true);

			// A fixed file name means each crop overwrites the previous one in the head directory.
			mAvatarImageFileLocation = LFFilePathUtils.getInstance().getHeadDirPath() + File.separator + "avatar.jpg";
			avatarUri = Uri.fromFile(new File(mAvatarImageFileLocation));
			intent.putExtra("output", avatarUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		} catch (ActivityNotFoundException anfe) {
			ToastUtil.showToast(this, "Your device doesn't support the crop action!");
		}
	}

	/**
	 * Builds a file name from the current local time: a literal IMG prefix, then the date and time
	 * digits, then ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Shows the face URL from the cached UserInfo; when there is no cached user or the URL is
	 * empty, the current image stays.
	 */
	private void displayAvatar() {
		BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
		if (userInfo != null && !Utils.isNull(userInfo.getFaceUrl())) {
			mImageViewUserAvatar.setImageUrl(userInfo.getFaceUrl());
		}
	}

	/**
	 * Opens the URI through the content resolver and decodes it. It returns null for a null
	 * context or URI, for a missing file, or when decoding fails, and closes the stream in every
	 * case where it was opened.
	 */
	public Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		if(context == null || uri == null) {
			return null;
		}
		try {
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Decodes the cropped file to check its size. If decoding fails nothing happens; otherwise an
	 * image smaller than 600 in either dimension gets a size toast, and a large enough one is
	 * uploaded when the network is up.
	 */
	private void setPicToView() {
		Bitmap sourceImg = decodeUriAsBitmap(this, avatarUri);
		if(sourceImg != null) {
			if (sourceImg.getHeight() >= 600 && sourceImg.getWidth() >= 600) {
				if (!NetWorkUtil.isNetworkConnected(UserDataNewActivity.this)) {
					ErrorContants.showerror(UserDataNewActivity.this,"网络连接失败，请稍后重试");
				} else {
					WaitingProgressDialog.show(UserDataNewActivity.this,"上传头像中",true,true);
					final LFHttpParams httpParams = new LFHttpParams();
					// The multipart part carries the cropped file from disk, with an extra "up"
					// field; "isUpload" goes as an ordinary parameter.
					httpParams.put("sourceImg", new File(mAvatarImageFileLocation));
					httpParams.put("up","new");
					LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
					builder.add("isUpload", true);
					LFHttpClient.getInstance().uploadMultiFile(UserDataNewActivity.this,
							RestAPI.getInstance().LF_UP_HEAD_PHOTO_V3, builder.build(), httpParams,
							new LFHttpClient.RequestListener<String>() {

								@Override
								public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
									try {
										// Only a "SUCCESS" code applies the result. The "img120"
										// URL from the response data updates the cached user, is
										// broadcast for other screens, and then the local crop
										// file is deleted.
										if (response.responseCode.equals("SUCCESS")) {
											final String faceUrl = new JSONObject(response.responseData).optString("img120");
											UserInfo.getInstance().updateFaceUrl(faceUrl);
											EventBus.getDefault().post(new UpdateAvatarEvent(faceUrl));
											FileUtils.deleteFile(mAvatarImageFileLocation);//删除本地文件
											ToastUtil.showToast(UserDataNewActivity.this, "上传头像成功！");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}finally {
										// The finally block posts to the UI thread so the waiting
										// dialog closes and the avatar refreshes from the cache
										// whether the reply succeeded, failed or threw. On failure
										// this redisplays the old cached URL.
										UserDataNewActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												WaitingProgressDialog.close();
												displayAvatar();
											}
										});
									}
								}

								@Override
								public void onException(final LFHttpClient.OkHttpResponse<String> error) {
									// Network errors close the dialog and show the response
									// message on the UI thread; the cropped file is kept.
									UserDataNewActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											WaitingProgressDialog.close();
											ToastUtil.showToast(UserDataNewActivity.this, "" + error.responseMessage);
										}
									});
								}

								@Override
								public void onUpload(long transferred, long total) {
									super.onUpload(transferred, total);
								}
							}, true);
				}
			} else {
				ToastUtil.showToast(UserDataNewActivity.this, "您上传的图片尺寸不足600*600，请重试");
			}
		}
	}


	/**
	 * Created as an activity field, so it is bound to the thread that builds the activity, and
	 * each request's reply is processed there. It always closes the waiting dialog first, then
	 * parses the "response" object and branches on the message code.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			WaitingProgressDialog.close();
			JSONObject jsonResponseContent = null;

			switch (msg.what) {
				// A SUCCESS reply updates the cache and the label with the stored nickname. A
				// parse error shows the failure toast, while a non-SUCCESS code shows nothing.
				case RESTAPI_CALLB_MODIFY_NICKNAME:// 更改昵称
					try {
						jsonResponseContent = (JSONObject) new JSONObject(
								(String) msg.obj).get("response");
						if (null != jsonResponseContent
								&& jsonResponseContent.getString("code")
								.equals("SUCCESS")) {
							UserInfo.getInstance().updateUserName(newUserName);
							ToastUtil.showToast(UserDataNewActivity.this, "修改成功");
							mTextNickName.setText(newUserName);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(UserDataNewActivity.this, "修改失败");
					}
					break;
				// These three share one path: on SUCCESS they show the success toast and refetch
				// the whole profile through initData instead of editing a label directly. Parse
				// errors are only printed.
				case RESTAPI_CALLB_MODIFYGENDER:// 性别更改
				case RESTAPI_CALLB_MODIFYBIRTHDAY:// 生日更改
				case RESTAPI_CALLB_MODIFY_SETNEXT: // 开播预告
					try {
						jsonResponseContent = (JSONObject) new JSONObject(
								(String) msg.obj).get("response");
						if (null != jsonResponseContent
								&& jsonResponseContent.getString("code")
								.equals("SUCCESS")) {
							ToastUtil.showToast(UserDataNewActivity.this, "修改成功");
							if (msg.what == RESTAPI_CALLB_MODIFYGENDER) {
								// Writing the flag onto this activity's intent makes the next
								// initData call disable the gender row.
								getIntent().putExtra(LF_CHANGED_GENDER, true);
							}
							initData();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// On SUCCESS the label shows the stored signature. As with the nickname, only a
				// parse error shows the failure toast.
				case RESTAPI_CALLB_MODIFY_SIGN:
					try {
						jsonResponseContent = (JSONObject) new JSONObject(
								(String) msg.obj).get("response");
						if (null != jsonResponseContent
								&& jsonResponseContent.getString("code")
								.equals("SUCCESS")) {
							ToastUtil.showToast(UserDataNewActivity.this,
									"修改成功");
							mTextSignature.setText(signature);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(UserDataNewActivity.this,
								"修改失败");
					}
					break;
			}
		}
	};

	// 头像裁剪、图片选择、绑定手机号及设置城市的回调
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are told apart by request code; the crop, phone and city branches also require
		// their matching result code.
		switch (requestCode) {
			case PHOTO_REQUEST_CUT:
				if (resultCode == RESULT_OK) {
					setPicToView();
				}
				break;
			case PHOTO_REQUEST_SELECT:
				// Reads the image URI from the "uri" extra and checks that it is at least 600 by
				// 600 before cropping to 600.
				if (data != null) {
					Uri uri = data.getParcelableExtra("uri");
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						if (bitmap.getHeight() >= 600 && bitmap.getWidth() >= 600) {
							startPhotoZoom(uri, 600);
						} else {
							ToastUtil.showToast(this,"您选择的图片尺寸不足600*600，请重试");
						}
					}catch (Exception e){
						// If loading the bitmap throws, the size check is skipped and the crop
						// starts anyway.
						startPhotoZoom(uri, 600);
					}
				}
				break;
			case BIND_PHONE_REQUEST_CODE:
				if (resultCode == BIND_PHONE_RESULT_CODE_OK) {

					// The masking rule matches updateData: only an 11-character number is shown as
					// its first three digits, four stars and its last four digits.
					String phoneNumber = data.getStringExtra("tel");

					if (phoneNumber != null && phoneNumber.length() == 11) {
						mTextPhone.setText(phoneNumber.substring(0, 3)
								+ "****" + phoneNumber.substring(7));
					} else {
						ToastUtil.showToast(UserDataNewActivity.this,
								"绑定手机号出错!");
					}
				}
				break;
			case SET_CITY_REQUEST_CODE:
				if (resultCode == SET_CITY_RESULT_CODE_OK) {
					// The city label takes the returned name directly, with no lookup of a city
					// code.
					String cityName = data.getStringExtra("cityName");
					mTextUserCity.setText(cityName);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * init actionbar
	 */
	private void initActionBar() {
		// Sets up the custom action bar: the back icon finishes with a slide-out transition, and
		// the title shows the screen name.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.lf_actionbar_myattention);
		ImageView back = (ImageView) frameLayout.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserDataNewActivity.this.finish();
				UserDataNewActivity.this.overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
			}
		});
		TextView textView = (TextView) frameLayout.findViewById(R.id.title);
		textView.setText("个人资料");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause call pairs with the resume call in onResume, once per pause and
		// resume of the screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSelectSuccess(List<LocalMedia> resultList) {
		if(resultList != null && resultList.size() > 0) {
			LocalMedia media = resultList.get(0);
			String path = media.getPath();
			File imageFile = new File(path);
			if(imageFile.exists()) {
				try {
					// A file that cannot be decoded yields a null bitmap, so the size check throws
					// and the catch block starts the crop without the size check.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap.getHeight() >= 600 && bitmap.getWidth() >= 600) {
						startPhotoZoom(Uri.fromFile(imageFile), 600);
					} else {
						ToastUtil.showToast(this,"您选择的图片尺寸不足600*600，请重试");
					}
				}catch (Exception e){
					startPhotoZoom(Uri.fromFile(imageFile), 600);
				}
			}
		}
	}
}

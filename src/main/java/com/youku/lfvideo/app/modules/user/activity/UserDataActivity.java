/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday, city, phone and id) from
 * the UserInfo singleton and lets each row be edited. Row clicks go through onClick to dialogs or
 * to other activities. Nickname, gender and birthday edits post to REST endpoints, and each reply
 * comes back as a Message to mHandler, which closes the waiting dialog, checks the JSON code and
 * refreshes the views. Avatar changes go from camera or gallery to the system cropper at 120 px,
 * then to setPicToView, which uploads the crop and three smaller copies. All returned results,
 * including phone binding and city selection, arrive in onActivityResult.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.ImageUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.modules.livehouse.model.listener.OnUploadListener;
import com.youku.lfvideo.app.modules.livehouse.util.NetworkImageView;
import com.youku.lfvideo.app.modules.ugc.widgets.BottomPopupDialog;
import com.youku.lfvideo.core.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserDataActivity extends Activity implements View.OnClickListener {

	/**
	 * Starts this screen with a slide-in-from-right transition. The context must be an Activity,
	 * because it is cast to one for the transition after startActivity has already been called.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserDataActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Each handled
	 * code must differ from the others and from BIND_PHONE_REQUEST_CODE and SET_CITY_REQUEST_CODE.
	 */
	public final static int PHOTO_REQUEST_TAKEPHOTO = 2;
	public final static int PHOTO_REQUEST_GALLERY = 3;
	public final static int PHOTO_REQUEST_CUT = 4;
	public final static int PHOTO_REQUEST_SELECT = 5;
	public final static int PHOTO_REQUEST_SELECT_V2 = 6;
	
	/**
	 * Message.what values that the HTTP callbacks send to mHandler, so it can tell which edit a
	 * reply belongs to. Gender and birthday share one handling branch.
	 */
	private static final int RESTAPI_CALLB_MODIFYBIRTHDAY = 3;
	private final int RESTAPI_CALLB_MODIFYGENDER = 4;
	private final int RESTAPI_CALLB_MODIFY_NICKNAME = 7;
	private RelativeLayout mAvatarLayout;
	private NetworkImageView mAvatarView;
	private RelativeLayout mNickNameLayout;
	private TextView mNickNameView;
	private RelativeLayout mGenderLayout;
	private TextView mGenderView;
	private RelativeLayout mBirthdayLayout;
	private TextView mBirthdayView;
	private RelativeLayout mCityLayout;
	private TextView mCityView;
	private RelativeLayout mPhoneLayout;
	private TextView mPhoneView;
	private TextView mUIDView;
	private RelativeLayout mUidLayout;
	/**
	 * Profile snapshot taken in initData. It is read again from UserInfo each time initData runs,
	 * for example after a successful gender or birthday change.
	 */
	private BeanUserInfo mUserInfo;
	/**
	 * Nickname the user submitted. It is kept here because the asynchronous reply is handled in
	 * mHandler, which writes this value to UserInfo and to the view only when the server reports
	 * SUCCESS.
	 */
	private String newUserName;

	/**
	 * Created once per instance while the field initializers run, so every photo taken during this
	 * screen's life reuses the same file under external storage. takePhoto tells the camera to
	 * write there, and onActivityResult reads it back from here.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lf_layout_activity_user_data);
		// Order matters here: initView must fill the view fields before initData writes to them.
		initActionbar();
		initView();
		initData();
		
	}

	private void initActionbar() {

		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.lf_layout_actionbar_common, null);
		// Replaces the standard action bar with a custom full-width title bar 80 dp tall. The back
		// arrow closes the screen with the left transition, which mirrors the right transition
		// used in launch.
		getActionBar().setCustomView(
				viewTitleBar,
				new ActionBar.LayoutParams(getResources().getDisplayMetrics().widthPixels, Utils.DpToPx(80)));
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView title = ((TextView) viewTitleBar.findViewById(R.id.title));
		title.setText("我的资料");

		ImageView back = (ImageView) viewTitleBar.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_left_fade_in,
						R.anim.activity_left_fade_out);
			}
		});

	}

	private void initView() {

		mAvatarView = (NetworkImageView) findViewById(R.id.user_avatar);
		mNickNameView = (TextView) findViewById(R.id.user_nickname);
		mGenderView = (TextView) findViewById(R.id.user_gender);
		mBirthdayView = (TextView) findViewById(R.id.user_birthday);
		mCityView = (TextView) findViewById(R.id.user_city);
		mPhoneView = (TextView) findViewById(R.id.user_phone);
		mUIDView = (TextView) findViewById(R.id.user_uid);

		mAvatarLayout = (RelativeLayout) findViewById(R.id.user_avatar_layout);
		mNickNameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		mGenderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
		mBirthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
		mCityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		mPhoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		mUidLayout = (RelativeLayout) findViewById(R.id.uid_layout);

		// Every row shares this activity as its click listener, and onClick tells the rows apart
		// by view id.
		mAvatarLayout.setOnClickListener(this);
		mNickNameLayout.setOnClickListener(this);
		mGenderLayout.setOnClickListener(this);
		mBirthdayLayout.setOnClickListener(this);
		mCityLayout.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		mNickNameLayout.setOnClickListener(this);
		mUidLayout.setOnClickListener(this);

	}

	/**
	 * Fills the views from the cached profile. If reading it throws or returns null, the views
	 * keep their previous contents. mHandler also calls this to redraw after gender or birthday
	 * changes.
	 */
	private void initData() {

		try {
			mUserInfo = UserInfo.getInstance().getUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mUserInfo != null) {

			mAvatarView.setImageUrl(mUserInfo.getFaceUrl());
			String name = mUserInfo.getNickName();
			mNickNameView.setText(name);
			String str_gender;
			// The gender string is parsed with 0 as the fallback. 0 shows the male label and any
			// other number shows the female label.
			if (ValueUtils.safeValueOf(mUserInfo.getGender(), 0) == 0){
				str_gender = "男";
			} else{
				str_gender = "女";
			}
			mGenderView.setText(str_gender);
			mBirthdayView.setText(mUserInfo.getBirthday());

			String strcityname = "";
			// The city is stored as a numeric code. Only positive codes are looked up, so 0 or an
			// unparsable value leaves the city text unchanged.
			int citycode = ValueUtils.safeValueOf(mUserInfo.getCity(), 0);
			if (citycode > 0) {
				strcityname = CityDataToolBox.findCityByValue(citycode);
				mCityView.setText(strcityname);
			}

			mUIDView.setText(mUserInfo.getId());

			// 手机号，处理成带星号的
			String phoneNumber = mUserInfo.getTelPhone();
			// Only 11-character numbers are masked: the first three and last four characters stay
			// and the middle four become stars, so 12345678901 shows as 123****8901. Any other
			// length, or null, shows the unbound label, which onClick later compares against.
			if (phoneNumber != null && phoneNumber.length() == 11) {
				mPhoneView.setText(phoneNumber.substring(0, 3) + "****"
						+ phoneNumber.substring(7));
			} else {
				mPhoneView.setText("未绑定");
			}
		}

	}

	/**
	 * 更新昵称
	 */
	private void updateNickName() {
		// Builds a dialog prefilled with the current nickname, with the cursor at its end. The
		// positive button hands the edit box to initialModifyUserName, which does all the
		// checking.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改昵称");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.lf_update_nickname_layout, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit_id);
		editText.setText(mNickNameView.getText().toString());
		editText.requestFocus();
		editText.setSelection(mNickNameView.getText().toString().length());

		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				initialModifyUserName(editText);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setView(view);

		AlertDialog dialog = builder.create();
		// Touching outside does not dismiss the dialog, but the back key does, so a stray tap does
		// not lose typed text.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		// Size and keyboard mode are set on the dialog's window after show(): 350 by 250 dp, with
		// the soft keyboard kept visible and the layout resizing for it.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = Utils.DpToPx(350);
		params.height = Utils.DpToPx(250);
		dialog.getWindow().setAttributes(params);

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Checks in this order: empty text, then a name equal to the current one ignoring case (so a
	 * change of letter case alone is rejected), then connectivity. Only after all three pass does
	 * it show a waiting dialog and post the name. A transport exception only closes the waiting
	 * dialog and shows the user nothing.
	 */
	private void initialModifyUserName(final EditText editText) {
		newUserName = editText.getText().toString();
		String oldName = mNickNameView.getText().toString();
		if (newUserName.equals("")) {
			ToastUtil.showToast(this, "用户名不能为空");
		} else if (oldName != null && newUserName.equalsIgnoreCase(oldName)) {
			ToastUtil.showToast(this, "用户名不能和之前的一样");
		} else if (!NetWorkUtil.isNetworkConnected(this)) {
			ErrorContants.showerror(this, "网络连接失败，请稍后重试");
		} else {

			WaitingProgressDialog.show(this, "修改昵称中", true, true);

			LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
			builder.add("nickName", newUserName);

			LFHttpClient.getInstance().postAsync(
					this,
					RestAPI.getInstance().MODIFY_NICKNAME_POST, builder.build(),
					new LFHttpClient.RequestListener<String>() {
						@Override
						public void onCompleted(
								LFHttpClient.OkHttpResponse<String> response) {
							// Forwards the raw body through mHandler, so parsing and view updates
							// run on the thread that owns the handler, the main thread where the
							// activity was built.
							Message msg = new Message();
							msg.what = RESTAPI_CALLB_MODIFY_NICKNAME;
							msg.obj = response.responseBody;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onException(
								LFHttpClient.OkHttpResponse<String> error) {
							WaitingProgressDialog.close();
						}
					});
		}
	}
	
	/**
	 * Upload callbacks that move their work onto the main thread. An error closes the waiting
	 * dialog and shows the given message; completion closes the dialog and reloads the avatar from
	 * UserInfo.
	 */
	private OnUploadListener mUploadListener = new OnUploadListener() {

		@Override
		public void onUploadError(final String code, final String msg) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					WaitingProgressDialog.close();
					ToastUtil.showToast(UserDataActivity.this, msg);
				}
			});
		}

		@Override
		public void onUploadComplition(final String msg) {
			WaitingProgressDialog.close();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					reInitImageView();
				}
			});
		}
	};

	/**
	 * 显示头像选择对话框
	 */
	private void showDialog() {

		// The bottom sheet gets three actions: pick from the gallery, take a photo, and one whose
		// handler is empty.
		BottomPopupDialog dialog = new BottomPopupDialog(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						pickPhoto();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						takePhoto();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		dialog.show();
	}

	/**
	 * 选取照片
	 */
	private void pickPhoto() {
		// Opens a gallery pick for any image type. The chosen URI returns in onActivityResult
		// under PHOTO_REQUEST_GALLERY and goes on to the cropper.
		Intent intentphoto = new Intent(Intent.ACTION_PICK, null);
		intentphoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intentphoto, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {

		// Asks the system crop activity for a square crop of size by size pixels, returned inline
		// as a Bitmap in the "data" extra, which setPicToView reads. onActivityResult always
		// passes 120 for size.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true时裁剪框可调节，outputX,outputY无论设置多少大小都只裁剪出1:1的画面
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 自动聚焦
		intent.putExtra("autofocus", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// return-data 为true时直接返回bitmap
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 拍照上传头像
	 */
	private void takePhoto() {

		// The camera writes the full image to tempFile instead of returning it. The result intent
		// may therefore carry no data, so onActivityResult builds the crop URI from tempFile.
		Intent intentcamra = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentcamra.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		intentcamra.putExtra("camerasensortype", 2);
		intentcamra.putExtra("autofocus", true);
		intentcamra.putExtra("fullScreen", false);
		intentcamra.putExtra("showActionIcons", false);
		startActivityForResult(intentcamra, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 以当前时间生成照片文件名
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal text rather than pattern letters. The rest is the date and
		// time to the second plus a .jpg suffix, so two names match only for calls within the same
		// second.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Builds the avatar upload from the crop result. The returned bitmap is taken as the 120 px
	 * image and scaled to 80, 60 and 40 px. All four, the same bitmap again as sourceImg, and
	 * up=new are sent as multipart fields with isUpload=true. Nothing happens when the intent has
	 * no extras.
	 */
	private void setPicToView(Intent picdata) {

		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo120 = (Bitmap) bundle.getParcelable("data");
			Bitmap photo80 = ImageUtils.zoomBitmap(photo120, 80, 80);
			Bitmap photo60 = ImageUtils.zoomBitmap(photo120, 60, 60);
			Bitmap photo40 = ImageUtils.zoomBitmap(photo120, 40, 40);

			Map<String, Object> myfaces = new HashMap<String, Object>();
			myfaces.put("img40", photo40);
			myfaces.put("img60", photo60);
			myfaces.put("img80", photo80);
			myfaces.put("img120", photo120);
			myfaces.put("sourceImg", photo120);
			myfaces.put("up", "new");

			WaitingProgressDialog.show(this, "上传头像中", true, true);

			LFHttpParams httpParams = new LFHttpParams();
			httpParams.putAll(myfaces);

			LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
			builder.add("isUpload", true);
			LFHttpClient.getInstance().uploadMultiFile(this, RestAPI.getInstance().MODIFY_FACE_ICON_POST,
					builder.build(), httpParams, new LFHttpClient.RequestListener<String>() {
						
						@Override
						public void onUpload(long transferred, long total) {
							super.onUpload(transferred, total);
							MyLog.d("LFHttpClient", total + ":" + transferred);
						}

						@Override
						public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
							try {
								// Reads the new 120 px avatar URL from the response JSON and
								// stores it in UserInfo. The finally block closes the waiting
								// dialog and reloads the avatar on the main thread even when
								// parsing fails; in that case UserInfo is unchanged and the old
								// URL is shown again.
								String faceUrl = new JSONObject(response.responseData).optString("img120");
								UserInfo.getInstance().updateFaceUrl(faceUrl);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										WaitingProgressDialog.close();
										reInitImageView();
									}
								});
							}
						}
						
						@Override
						public void onException(final LFHttpClient.OkHttpResponse<String> error) {
							// Upload failures show the response message on the main thread.
							// Appending an empty string turns a null message into the text null
							// rather than passing null on.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									WaitingProgressDialog.close();
									ToastUtil.showToast(UserDataActivity.this, error.responseMessage + "");
								}
							});
						}
					}, true);
		}
	}

	/**
	 * Reloads the avatar from the current UserInfo rather than from mUserInfo, because an upload
	 * updates only the shared UserInfo.
	 */
	private void reInitImageView(){
		BeanUserInfo userInfo = UserInfo.getInstance().getUserInfo();
		if (userInfo != null) {
			if(!Utils.isNull(userInfo.getFaceUrl())){
				
			}
			mAvatarView.setImageUrl(userInfo.getFaceUrl());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The id row copies the cached user id to the clipboard. The phone row opens binding only
		// while the phone view shows the unbound label.
		if (v.getId() == mAvatarLayout.getId()) {
			showDialog();
		} else if (v.getId() == mNickNameLayout.getId()) {
			updateNickName();
		} else if (v.getId() == mGenderLayout.getId()) {
			initialGenderPopWindow();
		} else if (v.getId() == mBirthdayLayout.getId()) {
			initialBirthday();
		} else if (v.getId() == mCityLayout.getId()) {
			UserCityActivity.launch(this);
		} else if (v.getId() == mUidLayout.getId()) {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(mUserInfo.getId());
			ToastUtil.showToast(UserDataActivity.this, "已复制到剪贴板中");
		} else if (v.getId() == mPhoneLayout.getId()) {
			// 绑定手机号
			if (mPhoneView.getText().toString().equalsIgnoreCase("未绑定")) {
				BindPhoneActivity.launch(this);
			}else{
				ToastUtil.showToast(UserDataActivity.this, "手机已绑定");
			}
		}
	}
	
	/**
	 * Preselects the radio button that matches the cached gender, using the same 0-is-male rule as
	 * initData, and records which button was checked.
	 */
	private void initialGenderPopWindow() {
		String genderString;
		if (ValueUtils.safeValueOf(mUserInfo.getGender(), 0) == 0){
			genderString = "男";
		} else{
			genderString = "女";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择性别");
		View mSexLayout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.lf_layout_user_gender, null);

		final RadioGroup genderGroup = (RadioGroup) mSexLayout
				.findViewById(R.id.gender_group);

		final RadioButton mMaleRadio = (RadioButton) mSexLayout
				.findViewById(R.id.male);
		final RadioButton mFemaleRadio = (RadioButton) mSexLayout
				.findViewById(R.id.female);

		if (genderString.equals("男")) {
			mMaleRadio.setChecked(true);
			mFemaleRadio.setChecked(false);
		} else if (genderString.equals("女")) {
			mFemaleRadio.setChecked(true);
			mMaleRadio.setChecked(false);
		}

		final int originalButtonId = genderGroup.getCheckedRadioButtonId();

		builder.setView(mSexLayout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Male maps to 0 and female to 1; no selection falls back to 0.
				final int gender;
				if (mMaleRadio.isChecked()) {
					gender = 0;
				} else if (mFemaleRadio.isChecked()) {
					gender = 1;
				} else {
					gender = 0;
				}

				// If the selection is unchanged, the dialog closes without sending any request.
				int nowButtonId = genderGroup.getCheckedRadioButtonId();
				if (originalButtonId == nowButtonId) {
					return;
				}

				if (!NetWorkUtil.isNetworkConnected(UserDataActivity.this)) {
					ErrorContants.showerror(UserDataActivity.this, "网络连接失败，请稍后重试");
				} else {
					WaitingProgressDialog.show(UserDataActivity.this, "修改性别", true,
							true);

					LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
					builder.add("gender", gender);

					final int fGender = gender;
					LFHttpClient.getInstance().postAsync(
							UserDataActivity.this,
							RestAPI.getInstance().MODIFY_GENDER_POST,
							builder.build(),
							new LFHttpClient.RequestListener<String>() {
								@Override
								public void onCompleted(
										LFHttpClient.OkHttpResponse<String> response) {
									// The cached gender is updated only when the response reports
									// success. mHandler then checks the JSON code again before
									// toasting and calling initData, which redraws from that
									// cache.
									if (response.isSuccess()) {
										UserInfo.getInstance().updateGender(
												String.valueOf(fGender));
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
							});
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	/**
	 * Shows a date picker dialog capped at the current time and prefilled with the cached
	 * birthday; it posts the chosen date on confirm.
	 */
	private void initialBirthday() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择生日日期");

		final DatePicker datePicker = new DatePicker(this);

		Time timeMin = new Time();
		timeMin.set(0, 0, 0, 1, 0, 1900);
		Time timeMax = new Time();
		timeMax.setToNow();

		// 通过反射隐藏 DatePicker 内部的日历视图
		try {
			// Reads the field and looks up setVisibility by reflection on the platform DatePicker.
			// Any failure, such as the field not existing on a given Android version, is printed
			// and ignored, and the picker still works.
			Class<?> typecls = DatePicker.class;
			Field fieldCV = typecls.getDeclaredField("mCalendarView");
			fieldCV.setAccessible(true);

			Object obj = fieldCV.get(datePicker);

			Class<?> typeCV = fieldCV.getDeclaringClass();
			Class<?> typeCVSupper = typeCV.getSuperclass().getSuperclass()
					.getSuperclass();
			Method method_setvisable = typeCVSupper.getDeclaredMethod(
					"setVisibility", Integer.TYPE);
			method_setvisable.invoke(obj, 8);// View.GONE:8
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On API 11 and above, this public call also hides the calendar view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setCalendarViewShown(false);
		}
		datePicker.setMaxDate(timeMax.toMillis(true));

		// 初始化生日数据
		if (mUserInfo != null) {
			String userbirthday = mUserInfo.getBirthday();
			// Expects yyyy-MM-dd. The month is reduced by one because DatePicker months count from
			// 0. A value that does not split into three parts leaves the picker on its default
			// date.
			if (!userbirthday.equals("")) {
				String[] birthday = userbirthday.split("-");
				if (birthday.length == 3) {
					datePicker.init(ValueUtils.safeValueOf(birthday[0], 0),
							ValueUtils.safeValueOf(birthday[1], 1) - 1,
							ValueUtils.safeValueOf(birthday[2], 0), null);
				}
			}
		}

		builder.setView(datePicker);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!NetWorkUtil.isNetworkConnected(UserDataActivity.this)) {
					ErrorContants.showerror(UserDataActivity.this, "网络连接失败，请稍后重试");
				} else {

					// Clearing focus makes a value still being typed into a picker field count
					// before the fields are read.
					datePicker.clearFocus();

					// 获取日期
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int dayOfMonth = datePicker.getDayOfMonth();

					// Shifts the month back to 1-based and zero-pads every part, so month index 0
					// and day 5 become 01 and 05. This matches the format parsed when the picker
					// is prefilled.
					final String result = String.format("%04d-%02d-%02d", year,
							month + 1, dayOfMonth);

					WaitingProgressDialog.show(UserDataActivity.this, "修改中",
							true, true);
					LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
					paramsBuilder.add("birthStr", result);

					LFHttpClient.getInstance().postAsync(
							UserDataActivity.this,
							RestAPI.getInstance().MODIFY_BIRTHDAY_POST,
							paramsBuilder.build(),
							new LFHttpClient.RequestListener<String>() {

								@Override
								public void onCompleted(
										LFHttpClient.OkHttpResponse<String> response) {
									if (response.isSuccess()) {
										UserInfo.getInstance().updateBirthday(
												result);
									}
									Message msg = new Message();
									msg.what = RESTAPI_CALLB_MODIFYBIRTHDAY;
									msg.obj = response.responseBody;
									mHandler.sendMessage(msg);
								}

								@Override
								public void onException(
										LFHttpClient.OkHttpResponse<String> error) {
									WaitingProgressDialog.close();
								}
							});
				}
			}
		});
		builder.setNegativeButton("取消", null);

		builder.show();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. Every
	 * message first closes the waiting dialog. The body is expected to look like {"response":
	 * {"code": ...}}, and only "SUCCESS" counts as success.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WaitingProgressDialog.close();
			switch (msg.what) {
			case RESTAPI_CALLB_MODIFY_NICKNAME: {
				try {
					JSONObject jsonObject = new JSONObject((String)msg.obj);
					JSONObject jsonResponseContent = (JSONObject) jsonObject
							.get("response");
					if (jsonResponseContent != null
							&& jsonResponseContent.getString("code").equals(
									"SUCCESS")) {
						// The name reaches UserInfo only here, after the server has accepted it.
						// Any other code shows nothing, while an unparsable body shows the failure
						// toast.
						UserInfo.getInstance().updateUserName(newUserName);
						ToastUtil.showToast(UserDataActivity.this, "修改成功");
						mNickNameView.setText(newUserName);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(UserDataActivity.this, "修改失败");
				}
				break;
			}
			case RESTAPI_CALLB_MODIFYGENDER:
			case RESTAPI_CALLB_MODIFYBIRTHDAY: {
				try {
					JSONObject jsonObject = new JSONObject((String)msg.obj);
					JSONObject jsonResponseContent = (JSONObject) jsonObject
							.get("response");
					if (jsonResponseContent != null
							&& jsonResponseContent.getString("code").equals(
									"SUCCESS")) {
						ToastUtil.showToast(UserDataActivity.this, "修改成功");
						// The listener already updated the cache on success, so initData just
						// redraws every field from UserInfo. Parse failures are only printed.
						initData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//statistics
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//statistics
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// Uses the same left transition as the title bar's back arrow.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_fade_in,
				R.anim.activity_left_fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Camera and gallery results both go to the 120 px crop. The crop result is uploaded only
		// when the network is up and data came back. Binding and city results are checked against
		// their own result codes rather than RESULT_OK, and carry the new number in "tel" and the
		// city name in "cityName".
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile), 120);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri, 120);
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (resultCode == RESULT_OK) {
				if(!NetWorkUtil.isNetworkConnected(this)){
					ErrorContants.showerror(UserDataActivity.this, "网络连接失败，请稍后重试");
				}else{
					if (data != null) {
						setPicToView(data);
					}
				}
			}
			break;
		case BIND_PHONE_REQUEST_CODE:
			if (resultCode == BIND_PHONE_RESULT_CODE_OK) {
				String phoneNumber = data.getStringExtra("tel");
				// Uses the same 11-character masking as initData. Any other value shows an error
				// toast and keeps the previous text.
				if (phoneNumber != null && phoneNumber.length() == 11) {
					mPhoneView.setText(phoneNumber.substring(0, 3) + "****"
							+ phoneNumber.substring(7));
				} else {
					ToastUtil.showToast(UserDataActivity.this, "绑定手机号出错!");
				}
			}
			break;
		case SET_CITY_REQUEST_CODE:
			if (resultCode == SET_CITY_RESULT_CODE_OK) {
				String cityName = data.getStringExtra("cityName");
				mCityView.setText(cityName);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * onActivityResult matches these request codes and compares resultCode with the OK values.
	 * Only the OK values are acted on, so the cancel values, like any other code, leave the views
	 * unchanged.
	 */
	public static final int BIND_PHONE_REQUEST_CODE = 11;// 绑定手机号

	public static final int BIND_PHONE_RESULT_CODE_OK = 12;
	public static final int BIND_PHONE_RESULT_CODE_CANCEL = 13;

	public static final int SET_CITY_REQUEST_CODE = 14;// 设置城市

	public static final int SET_CITY_RESULT_CODE_OK = 15;
	public static final int SET_CITY_RESULT_CODE_CANCEL = 16;

}

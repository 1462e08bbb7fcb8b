/*
 * One activity serves two forms, chosen by the "type" extra: 0 is feedback and 1 is a report on a
 * chat message or a room. Three static launchers start it for result with request code 7. onCreate
 * inflates the layout for the type, then runs InitActionBar and InitCommon, which look up views in
 * that layout. InitActionBar must come first because the text watcher set up in InitCommon toggles
 * mSendMe. Pressing send builds one text line from the form plus the type-specific fields, stores
 * type, origin and contact as user info on a FeedbackAgent, adds the line as a reply, syncs,
 * toasts and finishes.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.application.GarbetoVideoApp;
import com.youku.lfvideo.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends Activity  {

	/**
	 * 0 for feedback and 1 for report, or -1 when the extra is absent, in which case the switch in
	 * onCreate matches no case.
	 */
	private int mType;
	/**
	 * Holds a user name for feedback and message reports, but a room id when started through
	 * launchreportroom.
	 */
	private String mUsername;
	private String mContent;
	private boolean mIsRoom;

	/**
	 * Set by InitReport to the formatted time of opening, or by InitFeedBack to an empty string,
	 * and read by sendcontent.
	 */
	private String timestr;

	private FeedbackAgent mAgent;

	private ImageView mSendMe;

	/**
	 * mContext must be an Activity, because it is cast to one to start for result. No "isroom" or
	 * "content" extras are set, so mIsRoom is false and mContent is null.
	 */
	public static void launchfeedback(Context mContext, String name) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ReportActivity.class);
		mIntent.putExtra("type", 0);
		mIntent.putExtra("name", name);
		((Activity) mContext).startActivityForResult(mIntent, 7);
		((Activity) mContext).overridePendingTransition(
				R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
	}

	/**
	 * content is the reported message text, which InitReport shows and sendcontent includes.
	 */
	public static void launchreport(Context mContext, String name, String content) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ReportActivity.class);
		mIntent.putExtra("type", 1);
		mIntent.putExtra("name", name);
		mIntent.putExtra("isroom", false);
		mIntent.putExtra("content", content);
		((Activity) mContext).startActivityForResult(mIntent, 7);
		((Activity) mContext).overridePendingTransition(R.anim.lf_right_in, R.anim.lf_right_out);
	}
	
	/**
	 * The room id travels under "name", and no "content" extra is set, so mContent stays null for
	 * room reports.
	 */
	public static void launchreportroom(Context mContext, String roomid) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ReportActivity.class);
		mIntent.putExtra("type", 1);
		mIntent.putExtra("name", roomid);
		mIntent.putExtra("isroom", true);
		((Activity) mContext).startActivityForResult(mIntent, 7);
		((Activity) mContext).overridePendingTransition(R.anim.lf_right_in, R.anim.lf_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mType = intent.getIntExtra("type", -1);
		mContent = intent.getStringExtra("content");
		mUsername = intent.getStringExtra("name");
		mIsRoom = intent.getBooleanExtra("isroom", false);
		switch (mType) {
			case 0:
				setContentView(R.layout.lf_layout_activity_feedback);
				InitFeedBack();
				break;
			case 1:
				setContentView(R.layout.lf_layout_activity_report);
				InitReport();
				break;
		}
		// Both helpers find views in the layout set just above. InitActionBar runs first so that
		// mSendMe exists before the text watcher can use it.
		InitActionBar();
		InitCommon();
	}

	private void InitCommon() {

		// 初始化反馈
		mAgent = new FeedbackAgent(this);

		TextView layact_rpt_help = (TextView) findViewById(R.id.layact_rpt_help);
		// The two anchors carry plain keys ("qq" and "tel") as hrefs instead of real URLs. The
		// block below swaps them for spans that handle the keys in-app.
		layact_rpt_help.setText(Html
				.fromHtml("欢迎加入来疯客户端反馈QQ群<a href=\"qq\">123456789</a> <br>或拨打客服电话<a href=\"tel\">4000000000</a> 反馈您的问题和意见"));
		layact_rpt_help.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = layact_rpt_help.getText();
		// Copies the text, clears every span, then adds a ClickableSpan over the exact range of
		// each original URLSpan, so no default URL handling remains.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) layact_rpt_help.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {

				// Dispatches on the href key. "qq" copies the group number to the clipboard and
				// shows a toast. "tel" opens the dialer with the number filled in but does not
				// place the call. Any other key does nothing.
				class MyURLSpan extends ClickableSpan {
					String mUrl;

					public MyURLSpan(String url) {
						mUrl = url;
					}

					@Override
					public void onClick(View widget) {
						ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						if (mUrl.equals("qq")) {
							clipboardManager.setText("123456789");
							ToastUtil.showToast(ReportActivity.this, "已复制到剪贴板中");
						} else if (mUrl.equals("tel")) {
							Uri uri = Uri.parse("tel:4000000000");
							Intent it = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(it);
						}
					}
				}
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				// EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at its end, which has
				// no effect on this static label.
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			layact_rpt_help.setText(style);
		}

		final TextView layact_rpt_textlimit = (TextView) findViewById(R.id.layact_rpt_textlimit);
		String limitspaceStr = getString(R.string.lf_ugc_feedback_limit_tips);
		// The content limit is 50 characters. The tip starts by showing the full 50 as remaining.
		int space = 50;
		limitspaceStr = String.format(limitspaceStr, space);
		layact_rpt_textlimit.setText(limitspaceStr);
		// 监听输入框
		EditText layact_rpt_content = (EditText) findViewById(R.id.layact_rpt_content);
		layact_rpt_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// space is the number of characters left. For example, 53 characters give -3,
				// which takes the else branch and shows the error tip with 3 in red.
				int space = 50 - s.toString().length();
				if (space >= 0) {
					String limitspaceStr = getString(R.string.lf_ugc_feedback_limit_tips);
					limitspaceStr = String.format(limitspaceStr, space);
					layact_rpt_textlimit.setText(limitspaceStr);
					layact_rpt_textlimit.setTextColor(getResources().getColor(R.color.lf_color_828282));
				} else {
					String limitspaceStr = getString(R.string.lf_ugc_feedback_limit_error_tips);
					limitspaceStr = String.format(limitspaceStr, -space);
					layact_rpt_textlimit.setText(limitspaceStr);
					layact_rpt_textlimit.setTextColor(getResources().getColor(R.color.lf_color_ff0000));
				}
				// Feedback enables send only for 1 to 50 characters, because an empty box gives
				// space 50, which fails space < 50. A report also allows 0 characters, so an empty
				// reason can still be sent.
				if (mType == 0) {
					if (space < 50 && space >= 0) {
						mSendMe.setEnabled(true);
					} else {
						mSendMe.setEnabled(false);
					}
				} else if (mType == 1) {
					if (space <= 50 && space >= 0) {
						mSendMe.setEnabled(true);
					} else {
						mSendMe.setEnabled(false);
					}
				}

			}
		});
	}

	/**
	 * Shows the reported name and message and stamps the current time as "yyyy.MM.dd HH:mm". That
	 * string is kept in timestr for the report line.
	 */
	private void InitReport() {
		TextView layact_rpt_reportname = (TextView) findViewById(R.id.layact_rpt_reportname);
		layact_rpt_reportname.setText(mUsername);
		TextView layact_rpt_contentdetail = (TextView) findViewById(R.id.layact_rpt_contentdetail);
		layact_rpt_contentdetail.setText(mContent);
		// 获取当前时间
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String dateString = formatter.format(currentTime);
		TextView layact_rpt_time = (TextView) findViewById(R.id.layact_rpt_timename);
		layact_rpt_time.setText(dateString);
		timestr = dateString;
	}

	/**
	 * Reuses the time view to show the app version. timestr is cleared, so the feedback line's
	 * time label stays empty.
	 */
	private void InitFeedBack() {
		TextView layact_rpt_devicename = (TextView) findViewById(R.id.layact_rpt_devicename);
		String detail = String.format("%s %s Android%s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
		layact_rpt_devicename.setText(detail);
		TextView layact_rpt_time = (TextView) findViewById(R.id.layact_rpt_timename);
		layact_rpt_time.setText(GarbetoVideoApp.getInstance().getVersionName());
		timestr = "";
	}

	/**
	 * Reads the content and contact boxes fresh from the views at send time instead of keeping
	 * copies.
	 */
	private void sendcontent() {
		String remarktype = "";
		String contentstr = "";
		EditText layact_rpt_content = (EditText) findViewById(R.id.layact_rpt_content);
		String isay = layact_rpt_content.getText().toString();
		EditText layact_rpt_contact = (EditText) findViewById(R.id.layact_rpt_contact);
		String contractstr = layact_rpt_contact.getText().toString();
		if (mType == 0) {
			// 只有意见反馈才有信息收集
			remarktype = "反馈";
			TextView layact_rpt_devicename = (TextView) findViewById(R.id.layact_rpt_devicename);
			String devicestr = layact_rpt_devicename.getText().toString();
			// The device text is read back from the label that InitFeedBack filled.
			contentstr = "反馈:"
					+ devicestr
					+ ",ver:"
					+ Utils.getEasyVersionName()
					+ ",时间:"
					+ timestr
					+ ",内容:"
					+ isay;
		} else if (mType == 1) {
			remarktype = "举报";
			// A room report puts mUsername (the room id) after the ID label. A message report puts
			// it in the second label and includes mContent.
			if (mIsRoom) {
				contentstr = "举报频道:,举报人:,时间:" + timestr
						+ ",ID:" + mUsername + ",理由:" + isay;
			} else {
				contentstr = "举报对话:,举报人:" + mUsername + ",时间:" + timestr
						+ ",内容:" + mContent + ",理由:" + isay;
			}
		}
		// Reuses the agent's existing user info when there is one. The remark and contact maps
		// below are new and replace any earlier values.
		UserInfo info = mAgent.getUserInfo();
		if (info == null)
			info = new UserInfo();
		Map<String, String> remark = new HashMap<String, String>();
		Map<String, String> contact = new HashMap<String, String>();
		remark.put("type", remarktype);
		remark.put("from", mUsername);
		contact.put("contact", contractstr);
		info.setRemark(remark);
		info.setContact(contact);
		mAgent.setUserInfo(info);
		// The built line goes into the default conversation, and sync is called before the toast
		// and finish.
		mAgent.getDefaultConversation().addUserReply(contentstr);
		mAgent.sync();
		if (mType == 0) {
			ToastUtil.showToast(this, "反馈成功");
		} else {
			ToastUtil.showToast(this, "举报成功");
		}
		finish();
	}

	@Override
	public void finish() {
		UIUtil.hideSoftInputBox(this);
		super.finish();
	}

	/**
	 * Needs the window to have an action bar, since getActionBar is used without a null check. The
	 * custom bar spans the screen width and is 80 dp tall.
	 */
	private void InitActionBar() {
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.lf_layout_actionbar_rigister_new, null);
		getActionBar().setCustomView(
				viewTitleBar,
				new ActionBar.LayoutParams(
						getResources().getDisplayMetrics().widthPixels, Utils
								.DpToPx(80.0F)));
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);

		TextView actiontitle = (TextView) viewTitleBar.findViewById(R.id.title);
		mSendMe = (ImageView) viewTitleBar.findViewById(R.id.finish);

		// The initial enabled state matches the watcher's rule for an empty box: disabled for
		// feedback, enabled for a report.
		if (mType == 0) {
			actiontitle.setText("意见反馈");
			mSendMe.setEnabled(false);
		} else if (mType == 1) {
			actiontitle.setText("举报");
			mSendMe.setEnabled(true);
		}
		ImageView back = (ImageView) viewTitleBar.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_left_fade_in,
						R.anim.activity_left_fade_out);
			}
		});
		// The empty check re-applies the feedback rule on click. A report is sent even with an
		// empty reason.
		mSendMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText layact_rpt_content = (EditText) findViewById(R.id.layact_rpt_content);
				String isay = layact_rpt_content.getText().toString();
				if (mType == 0 && isay.equals("")) {
					ToastUtil.showToast(ReportActivity.this, "反馈内容不能为空");
				} else {
					sendcontent();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics session is paused and resumed with the screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
	}

}

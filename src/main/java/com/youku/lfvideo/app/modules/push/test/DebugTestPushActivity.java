/*
 * A debug screen that fetches a push payload over HTTP from port 3322, path /push, on the host
 * typed into a text field. The body goes to MsgReceiver.test as if a push had arrived. The host is
 * saved to shared preferences before the request. The blocking call runs on a new thread. Both
 * outcomes are posted back through the WeakHandler to show a toast, and on success the screen also
 * closes.
 */
package com.youku.lfvideo.app.modules.push.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.badoo.mobile.util.WeakHandler;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.modules.push.MsgReceiver;
import com.youku.lfvideo.core.R;

import java.io.IOException;

public class DebugTestPushActivity extends Activity {
	
	private static final String TAG = DebugTestPushActivity.class.getSimpleName();
	protected EditText m_editTextIP;
	private WeakHandler m_weakHandler = new WeakHandler();

	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, DebugTestPushActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lf_layout_activity_testpush);
		InitActionBar();
		initView();
	}

	private void initView() {
		m_editTextIP = (EditText) findViewById(R.id.lf_edtext_testpush_serviceip);

		// Prefilled from a string resource, not from the host saved earlier.
		m_editTextIP.setText(getString(R.string.lf_test_push_host));

		findViewById(R.id.lf_btn_testpush_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OnConfirmBtnClick();
			}
		});
	}

	private void InitActionBar() {
		CommonToolBarLayout mToolBar = (CommonToolBarLayout) findViewById(R.id.id_toolbar);
		mToolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
			@Override
			public void leftClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
			}

			@Override
			public void rightClick(View v) {
			}
		});
	}

	protected void OnConfirmBtnClick() {
		final String ip = m_editTextIP.getText().toString();
		// Only emptiness is checked; any other text goes into the URL unchanged.
		if (TextUtils.isEmpty(ip)) {
			ToastUtil.showToast(this, "参数不能为空");
		} else {
			SharedPreferencesUtil.getInstance().saveDebugTestPushIP(ip);
			// Posting defers the request until after the click returns; it still runs on the same
			// thread, and the network work moves to the thread that requestAPI starts.
			m_weakHandler.post(new Runnable() {
				@Override
				public void run() {
					requestAPI(ip);
				}
			});
		}
	}

	private void requestAPI(String ip) {
		// The port is appended here, so the field should hold only a host.
		String apiurl = "http://" + ip + ":3322/push";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A blocking call, which is why it runs on this worker thread rather than the
					// UI thread.
					String resp = dorequest(apiurl);
					m_weakHandler.post(new Runnable() {
						@Override
						public void run() {
							MyLog.d(TAG, resp);
							MsgReceiver push = new MsgReceiver();
							push.test(DebugTestPushActivity.this, resp);
							ToastUtil.showToast(DebugTestPushActivity.this, "success");
							finish();
						}
					});
				} catch (Exception e) {
					// Any exception, including a non-success status turned into IOException by
					// dorequest, shows "failed" and leaves the screen open for another try.
					m_weakHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(DebugTestPushActivity.this, "failed");
						}
					});
					e.printStackTrace();
				}
			}
		}).start();

	}

	String dorequest(String url) throws IOException {
		// A non-success response becomes an IOException whose message carries the response's
		// string form.
		LFHttpClient.OkHttpResponse<String> response = LFHttpClient.getInstance().getSync(null, url, null, String.class);
		if (response.isSuccess()) {
			return response.responseBody;
		} else {
			throw new IOException("Unexpected code " + response);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics session is paused and resumed with the activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

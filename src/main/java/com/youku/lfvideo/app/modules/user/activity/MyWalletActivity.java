/*
 * Shows a wallet screen with three amounts (coin balance, yesterday's earnings and total earnings)
 * that the caller passes in through the launching Intent. On each resume it fetches the user's
 * data and replaces only the balance. launch writes the values as extras under fixed keys, and
 * onCreate reads them back under the same keys. onCreate must bind the views before initData
 * writes the amounts into them. Tapping the balance row opens recharge, and the other two rows
 * open detail screens with userId, the matching amount and the anchor flag.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserContentBean;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.recharge.activity.RechargeActivity;
import com.youku.lfvideo.core.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends Activity implements View.OnClickListener{

	/**
	 * Row layouts act as click targets, and onClick tells them apart by view id.
	 */
	RelativeLayout mLayoutBalanceNum;
	
	RelativeLayout mLayoutEarnYestday;
	
	RelativeLayout mLayoutEarnTotal;
	
	TextView mTextBalanceNum;
	
	TextView mTextDw;
	
	TextView mTextEarnYestday;
	
	TextView mTextEarnYestdataDw;
	
	TextView mTextEarnTotal;
	
	TextView mTextEarnTotalDw;
	
	/**
	 * Filled from Intent extras in onCreate. Only coins is later overwritten, by updateCoins, so
	 * the other amounts stay as they were at launch.
	 */
	private int userId;
	
	private long coins;
	
	private long earnYestday;
	
	private long earnTotal;
	
	private boolean isAnchor;
	
	/**
	 * The extra keys here must match the ones onCreate reads. mContext must be an Activity,
	 * because it is cast to one to apply the slide-in transition after startActivity.
	 */
	public static void launch(Context mContext, int useId, long coins, long earnYestday, long earnTotal, boolean isAnchor){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MyWalletActivity.class);
		mIntent.putExtra("intent.user_id_visit", useId);
		mIntent.putExtra("intent.user_coins", coins);
		mIntent.putExtra("intent.user_earn_yestday", earnYestday);
		mIntent.putExtra("intent.user_earn_total", earnTotal);
		mIntent.putExtra("intent.mywalletactivity.isAnchor", isAnchor);
		mContext.startActivity(mIntent);
		((Activity)mContext).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lf_activity_mywallet);
		mTextBalanceNum = (TextView)findViewById(R.id.my_balance_num_textview);
		mTextEarnYestday = (TextView)findViewById(R.id.earnyestday_textview);
		mTextEarnTotal = (TextView)findViewById(R.id.earntotal_textview);
		
		mTextDw = (TextView)findViewById(R.id.my_balance_dw_textview);
		
		
		mTextEarnYestdataDw = (TextView)findViewById(R.id.earnyestday_dw_textview);
		
		mTextEarnTotalDw = (TextView)findViewById(R.id.earntotal_dw_textview);
		
		
		mLayoutBalanceNum = (RelativeLayout)findViewById(R.id.my_balance_layout);
		mLayoutEarnYestday = (RelativeLayout)findViewById(R.id.earnyestday_layout);
		mLayoutEarnTotal = (RelativeLayout)findViewById(R.id.earntotal_layout);
		
		InitActionBar();

		//获取userid
		userId = getIntent().getIntExtra("intent.user_id_visit", 0);
		// Each missing extra falls back to 0 or false, so starting the screen without launch shows
		// zero amounts.
		coins = getIntent().getLongExtra("intent.user_coins", 0);
		earnYestday = getIntent().getLongExtra("intent.user_earn_yestday", 0);
		earnTotal = getIntent().getLongExtra("intent.user_earn_total", 0);
		isAnchor = getIntent().getBooleanExtra("intent.mywalletactivity.isAnchor", false);
		
		// initData formats the fields read just above, so it must come after them.
		initView();
		initData();
		
	}

	private void initView(){
		mLayoutBalanceNum.setOnClickListener(this);
		mLayoutEarnYestday.setOnClickListener(this);
		mLayoutEarnTotal.setOnClickListener(this);
	}
	
	private void initData(){
		// Each amount becomes its decimal string and goes through ShowNumberUtils.addComma before
		// display.
		mTextBalanceNum.setText(ShowNumberUtils.addComma(String.valueOf(coins)));
		mTextEarnYestday.setText(ShowNumberUtils.addComma(String.valueOf(earnYestday)));
		mTextEarnTotal.setText(ShowNumberUtils.addComma(String.valueOf(earnTotal)));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the balance row checks connectivity. Offline it shows a network-error toast and
		// opens nothing.
		if (id == R.id.my_balance_layout) {
			if(!NetWorkUtil.isNetworkConnected(this)) {
				ToastUtil.showToast(this, getResources().getString(R.string.notice_network_error)); 
			} else {
				RechargeActivity.launch(this);
				MobclickAgent.onEvent(this, "");	
			}
		} else if (id == R.id.earnyestday_layout) {
			// Detail screens receive the amount from launch time, since updateCoins never
			// refreshes these two values.
			EarnYestdayActivity.launch(this, userId, earnYestday, isAnchor);
			MobclickAgent.onEvent(this, "");
		} else if (id == R.id.earntotal_layout) {
			EarnTotalActivity.launch(this, userId, earnTotal, isAnchor);
			MobclickAgent.onEvent(this, "");
		}
		
	}

	/**
	 * Binds the shared toolbar. A left click finishes with the left-slide transition, and a right
	 * click does nothing.
	 */
	private void InitActionBar() {
		CommonToolBarLayout frameLayout = (CommonToolBarLayout) findViewById(R.id.lf_actionbar_mywallet);
		frameLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {

			@Override
			public void leftClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_left_fade_in,
						R.anim.activity_left_fade_out); 
			}

			@Override
			public void rightClick(View v) {
			
			}
		});
		frameLayout.setCenterTitle(18, R.color.lf_color_424448, "钱包");

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_left_fade_in,
				R.anim.activity_left_fade_out); 
	}
	
	@Override
	protected void onResume() {
		// updateCoins runs on every resume, including the first one after onCreate, so the balance
		// is fetched again after returning from recharge.
		super.onResume();
		MobclickAgent.onResume(this);
		updateCoins();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Expects a body shaped {"response":{"code":"SUCCESS","data":{"info":{...}}}} and reads only
	 * the coins field from info. The exception callback is empty, so on a failed request the
	 * balance keeps its previous value.
	 */
	private void updateCoins() {
		LFHttpClient.getInstance().get(this, RestAPI.getInstance().LF_USER_DATA_GET, null, new LFHttpClient.RequestListener<String>() {
			
			@Override
			public void onException(LFHttpClient.OkHttpResponse<String> error) {

			}
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
				JSONObject rspObject = null;
				try {
					JSONObject j = new JSONObject(response.responseBody);
					// get throws JSONException when "response" is absent, and so does getString
					// when "code" is absent. Either case lands in the catch and shows the
					// server-data error.
					rspObject = (JSONObject) j.get("response");
					if (rspObject != null && rspObject.getString("code").equals("SUCCESS")) {
						JSONObject jsonData = rspObject.optJSONObject("data") != null ? rspObject.optJSONObject("data").optJSONObject("info") : null;
						if (null != jsonData) {
							String jsonStr = jsonData.toString();
							UserContentBean userContentBean = FastJsonTools.deserialize(jsonStr, UserContentBean.class);
							coins =  userContentBean.getCoins();
							// Guards the view in case it was never bound.
							if (mTextBalanceNum != null) {
								mTextBalanceNum.setText(ShowNumberUtils.addComma(String.valueOf(coins)));
							}
						}
					}
				} catch (JSONException e) {
					ErrorContants.showerror(MyWalletActivity.this, "服务器数据异常");
					e.printStackTrace();
				}
			}
		});
	}
}

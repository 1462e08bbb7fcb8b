/*
 * Holds server-pulled global configuration as one shared instance whose public fields the rest of
 * the app reads. pullGlobalInfo first applies the JSON cached in SPUtils, then requests fresh data
 * asynchronously. A successful reply is cached, replaces the instance through updateData, and
 * announces the liveGift switch on the EventBus. Because updateData swaps the whole object, a
 * caller holding an earlier getInstance result keeps the old values.
 */
package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClientSpec;
import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baseutil.utils.FastJsonTools;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局信息(后台拉取)
 */
public class GlobalInfo implements Serializable{
	
	public String liveRedpack = "false";
	
	private static WeakHandler m_weakHandler  = new WeakHandler();
	
	public String liveGift = "true";
	
	public boolean switchVariety = false;
	
	public boolean switchPhoneLive= true;
	
	public int  terribleKbps;
	
	public boolean videoCache = true;
	
	
	//4g码率
	public int kbps4G;
	
	//Wifi码率
	public int kbps4Wifi;
	

	
	public String sharePraiseWin;
	
	public String shareRedPackets;
	
	public String weiboCps;
	
	public String weixinCps;
	
	public String otherCps;
	
	public String liveTitle;
	
	public String varietyUrl;
	
	public String liveTopic;
	
	public String liveTopicWithTheme;
	
	public String userShareTopic;
	
	public String userShareTopicWithTheme;
	
	public String ratio;

	public long albumMaxSelectTime;
	//最大无响应时长
	public int maxDelay;
	
    // pFrame丢帧策略开始阈值
	public int dropPFrameThreshold;
	
    // iFrame丢帧策略开始阈值
	public int dropIFrameThreshold;
	
	public long videoMaxClipTime;
	
	public int checkTimeInterval;
	
	public int judgeTimeInterval;
	
	private static GlobalInfo info = null;
	
	/**
	 * retryTimes is static and shared by every pull in progress. It is reset to 0 after any
	 * completed reply, or once the retry limit is passed.
	 */
	private static final int MAX_RETRY_TIMES = 6; 
	private static int retryTimes = 0;
	
	private static final String GLOBAL_INFO = "GLOBALINFO";
	
	private static final String LAST_PULL_TIME = "last_pull_time";
	
	private GlobalInfo(){}
	
	public static GlobalInfo getInstance(){
		if(info == null){
			synchronized(GlobalInfo.class){
				if(info == null){
					info = new GlobalInfo();
				}
			}
		}
		return info;
	}
	
	/***
	 * 拉取全局的配置信息
	 * 
	 *  参数timeInterval ms为单位 
	 */
	public static void pullGlobalInfoInterval(Context context, long timeInterval){
		// With no saved time the default is now, so the elapsed time is about 0 and a pull happens
		// only when timeInterval is 0 or less.
		long lastTime = SPUtils.getLong(context, LAST_PULL_TIME, System.currentTimeMillis());
		if ((System.currentTimeMillis() - lastTime) >= timeInterval) {
			pullGlobalInfo(context);
		}
	}
	
	/***
	 * 拉取全局的配置信息
	 */
	public static void pullGlobalInfo(final Context context){
		String str = SPUtils.getString(context, GLOBAL_INFO, "");
		if(!TextUtils.isEmpty(str)){
			GlobalInfo info = FastJsonTools.deserialize(str, GlobalInfo.class);
			updateData(context, info);
		}
		LFHttpClientSpec.getInstance().getAsync(null, RestAPI.getInstance().LF_GOLBAL_GET,
				null, new LFHttpClientSpec.RequestListener<String>() {
					
					@Override
					public void onException(final LFHttpClientSpec.OkHttpResponse<String> error) {
	                    
						// The post-increment compares before counting: values 0 through 6 each
						// schedule a retry 1500 ms later. A run of failures therefore gives 7
						// retries before the counter resets and retrying stops.
						if(retryTimes++ <= MAX_RETRY_TIMES){
							m_weakHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									pullGlobalInfo(context);
								}
							}, 1500);
						} else {
							retryTimes = 0;
						}
						
					}
					
					@Override
					public void onCompleted(LFHttpClientSpec.OkHttpResponse<String> response) {
						JSONObject rspObject;
						try {
							rspObject = (JSONObject)(new JSONObject(response.responseBody)).get("response");
							// The body is expected as an object under "response" holding "code"
							// and "data"; any code other than SUCCESS leaves the current instance
							// unchanged.
							if(rspObject.getString("code").equals("SUCCESS")){
								JSONObject obj = rspObject.optJSONObject("data");
								String globalinfo = obj.toString();
								GlobalInfo info = FastJsonTools.deserialize(globalinfo, GlobalInfo.class);
								// After caching and applying, the gift switch is posted.
								// Boolean.parseBoolean is true only for the text true in any case,
								// so any other liveGift value sends false.
								SPUtils.saveString(context, GLOBAL_INFO, globalinfo);
								updateData(context, info);
								
								//请求全局信息成功后，向派遣员发送是否开启礼物打赏的开关。
								EventBus.getDefault().post(new ViewerLiveEvents.resumeliveGiftEvent(Boolean.parseBoolean(info.liveGift)));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							retryTimes = 0;
						}
						
					}
				});
				
	}
	
	/***
	 * 更新全局信息
	 * @param context
	 * @param globalinfo
	 */
	public synchronized static void updateData(Context context, GlobalInfo globalinfo) {
		// Synchronized on the class, the same lock getInstance uses for the first creation. It
		// also stamps LAST_PULL_TIME, which pullGlobalInfoInterval measures from, even when called
		// with cached data.
		if (info != null) {
			info = null;
		}
		info = globalinfo;
		SPUtils.saveLong(context, LAST_PULL_TIME, System.currentTimeMillis());
	}
	
	
}

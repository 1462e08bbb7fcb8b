/*
 * Turns push broadcasts into system notifications, but only while the notify setting is on. The
 * payload is JSON, and setData sends it by pushType to one of three builders. "kb" makes a
 * live-anchor notification with custom RemoteViews and a cover image fetched by ImageLoader. The
 * guard types share id 2 and "nm" uses id 3, both as big-text notifications. Each builder first
 * copies its message values into fields, which the notification code reads later, sometimes from
 * the image callback. When a mid is present, feedbackRecv stores it in Mid and reports receipt on
 * a background thread; the active-url extra is also built from Mid.
 */
package com.youku.lfvideo.app.modules.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.youku.laifeng.baselib.support.broadcast.BroadCastConst;
import com.youku.laifeng.baselib.support.storagedata.CommonSettingRecode;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.pushsdk.control.PushManager;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.livehouse.model.loader.BaseHttpClient;
import com.youku.lfvideo.app.modules.splash.activity.SplashscreenActivity;
import com.youku.lfvideo.core.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A receiver instance keeps the values of the message being handled in fields between parsing and
 * the possibly asynchronous image callback, so the fields always hold the most recently parsed
 * message.
 */
public class MsgReceiver extends BroadcastReceiver {

	/**
	 * Set on every setData call and read later by the builders and the ImageLoader listener.
	 */
	private Context mContext;
	/**
	 * Runs the same parse-and-notify path as onReceive from a JSON string, without the
	 * notify-setting check and without an Intent.
	 */
	public void test(Context context, String jsonstring){
		setData(context, jsonstring);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		//当关闭通知的时候跳过, 不显示通知栏。
		if (CommonSettingRecode.getInstance().isOpenNotify()) {
			// The payload arrives as raw bytes under KEY_PUSH_MSG and is decoded with the platform
			// default charset.
			byte[] content = intent.getByteArrayExtra(KEY_PUSH_MSG);
			String jsonstring = new String(content);
			setData(context, jsonstring);
		}
	}
	
	/**
	 * Uses optString, so a missing pushType yields "" and matches no branch: no notification is
	 * shown and no feedback is sent. Malformed JSON is caught here and the message is dropped.
	 */
	private void setData(Context context, String jsonstring){
		mContext = context;
		try {
			JSONObject jsondata = new JSONObject(jsonstring);
			String type = jsondata.optString("pushType");
			MyLog.d(TAG, "type"+type);
			// Example: {"pushType":"psNew","title":"T","content":"C"} goes to
			// showBuyGuardNotificatonBar with id 2. Because psEnd, psBuy and psNew all use id 2, a
			// later guard push replaces an earlier one that is still shown.
			if(type.equals(ANCHER_LIVE_NOTIFICATON_TYPE)){
				showAncherLiveNotificatonBar(jsondata,ANCHER_LIVE_NOTIFICATON_ID);
			}else if(type.equals(BUY_GUARD_MATURE_TYPE)){
				showBuyGuardNotificatonBar(jsondata,BUY_GUARD_NOTIFICATON_ID);
			}else if(type.equals(BUY_GUARD_SOMEBODY_DONE_TYPE)){
				showBuyGuardNotificatonBar(jsondata,BUY_GUARD_NOTIFICATON_ID);
			}else if(type.equals(BUY_GUARD_HAVE_NEW_CANCY_TYPE)){
				showBuyGuardNotificatonBar(jsondata,BUY_GUARD_NOTIFICATON_ID);
			}else if(type.equals(NORMAL_TYPE)){
				showNormalNotificatonBar(jsondata,NORMAL_NOTIFICATON_ID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the fields that showAncherLiveNotification reads. That method may run later from the
	 * image callback, so all fields are set before the load starts.
	 */
	private void showAncherLiveNotificatonBar(JSONObject jsondata, int notificationId) {
		String title = jsondata.optString("title");
		String tips = jsondata.optString("tips");
		jsondata.optString("iconurl");
		mActionType = jsondata.optInt("actiontype");
		mExtern = jsondata.optString("extern");
		String mid = jsondata.optString("mid");
		
		//这里将以下几个字段也取出来 
		//pushTitleContent 通知栏中显示的内容，启播标题，没传的时候显示tips字段
		//anchorName 通知标题里面显示的内容
		mAnchorName = jsondata.optString("anchorName");
		// Example: anchorName "A" gives ticker "A正在直播". An empty anchorName makes the title the
		// shown name and leaves the ticker empty.
		if(TextUtils.isEmpty(mAnchorName)){
			mAnchorName = title;
			//anchorName 为空的时候 ticker 直接置为空字符串
			mTicker = "";
		}else{
			mTicker = mAnchorName + "正在直播";
		}
		mAnchorCoverPicUrl =  jsondata.optString("anchorCoverPicUrl");
		mPushTitleContent =  jsondata.optString("pushTitleContent");
		
		// The content falls back to tips. If both are empty, the expanded view keeps the layout's
		// own text (see the check before tv_notifcaiton_content).
		if(TextUtils.isEmpty(mPushTitleContent)){
			mPushTitleContent = tips;
		}
		
		//反馈以收到
		if(!Utils.isNull(mid)){
			feedbackRecv(mid);
		}
		// optInt returns 0 for a missing or non-numeric actiontype, so such pushes also send the
		// attention-page broadcast.
		if(mActionType == 0){
			//主页处于关注页, 并且刷新消息家楼
			BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
		}
		
		//这里是用图片工具类开启线程去下载对应的图片
		if(!TextUtils.isEmpty(mAnchorCoverPicUrl)){
			// With a cover URL, the notification is posted only from the ImageLoader callback, not
			// from this method.
			loadAnchorCoverPic(mAnchorCoverPicUrl, notificationId);
		}else{
			//代码自己加载自己的图片
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ic_launcher_notify);
			showAncherLiveNotification(bitmap, true, notificationId);
		}
	}

	/**
	 * 加载主播封面图片
	 */
	private void loadAnchorCoverPic(String picURL, final int notificationId) {
		// onLoadingStarted and onLoadingCancelled do nothing, so a cancelled load posts no
		// notification at all.
		ImageLoader.getInstance()
		.loadImage(picURL, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String s, View view) {
			}
			
			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				//加载失败的时候用默认的代替
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.ic_launcher_notify);
				// true selects the "_last_version" layouts, which are used together with the
				// bundled icon.
				showAncherLiveNotification(bitmap, true, notificationId);
			}
			@Override
			public void onLoadingComplete(String s, View view,Bitmap bitmap) {
				// false selects the layouts used with the downloaded cover bitmap.
				showAncherLiveNotification(bitmap, false, notificationId);
			}
			
			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});
	}

	/**
	 * Builds the collapsed view, and on API 16 and above also the expanded bigContentView, both
	 * filled with the same bitmap, time and anchor name.
	 */
	private void showAncherLiveNotification(Bitmap bitmap, 
			boolean defaultCoverPicSize, int notificationId) {
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		//当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		// 24-hour time of posting, for example 21:05, shown in both views.
		String dateTime = dateFormat.format(Long
				.valueOf(System.currentTimeMillis()));
		
		RemoteViews normalRemoteViews ;
		//使用默认图标时用对应的布局
		if(defaultCoverPicSize){
			normalRemoteViews = new RemoteViews(
					mContext.getPackageName(),
					R.layout.lf_custom_push_notification_normal_last_version);
		}else{
			normalRemoteViews = new RemoteViews(
					mContext.getPackageName(),
					R.layout.lf_custom_push_notification_normal);
		}
		normalRemoteViews.setImageViewBitmap(
				R.id.iv_ancher_cover, bitmap);
		normalRemoteViews.setTextViewText(R.id.tv_notification_time, dateTime);
		normalRemoteViews.setTextViewText(R.id.tv_ancher_name, mAnchorName);
		
		// SplashscreenActivity receives the action type, the extern payload, whether the app was
		// in the foreground, and the active-url.
		Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
		notificationIntent.putExtra("start-action-type", mActionType);
		notificationIntent.putExtra("start-action-external", mExtern);
		boolean isforeground = Utils.isAppOnForeground(mContext);
		notificationIntent.putExtra("isforeground", isforeground);

		// Mid holds the mid of the most recent feedbackRecv call. If this push had no mid, it
		// keeps an earlier value, or "" on a fresh receiver.
		notificationIntent.putExtra("active-url",
				"http://push.example/feedback/active/" + Mid);
		// Using the notification id as the request code gives each id its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		// DEFAULT_ALL turns on the default sound, vibration and lights. PRIORITY_MAX is used only
		// for live pushes, and auto-cancel removes the notification when it is tapped.
		builder.setContent(normalRemoteViews)
		.setContentIntent(contentItent)
		.setSmallIcon(R.drawable.lf_custom__notification_icon)
		.setOngoing(false)
		.setTicker(mTicker)
		.setDefaults(Notification.DEFAULT_ALL)
		.setAutoCancel(true).setPriority(Notification.PRIORITY_MAX);
		Notification notification = builder.build();
		
		// bigContentView exists only from API 16, so older devices show just the collapsed layout.
		if (Build.VERSION.SDK_INT >= 16) {
			RemoteViews largeRemoteViews;
			if(defaultCoverPicSize){
				largeRemoteViews = new RemoteViews(mContext.getPackageName(),
						R.layout.lf_custom_push_notification_large_last_version);
			}else{
				largeRemoteViews = new RemoteViews(mContext.getPackageName(),
						R.layout.lf_custom_push_notification_large);
			}
			largeRemoteViews.setImageViewBitmap(R.id.iv_ancher_cover, bitmap);
			largeRemoteViews.setTextViewText(R.id.tv_notification_time, dateTime);
			largeRemoteViews.setTextViewText(R.id.tv_ancher_name, mAnchorName);
			if(!TextUtils.isEmpty(mPushTitleContent)){
				largeRemoteViews.setTextViewText(R.id.tv_notifcaiton_content, mPushTitleContent);
			}
			notification.bigContentView = largeRemoteViews;
		}
		// Posting again with id 1 replaces any live notification already shown.
		nm.notify(notificationId, notification);

	}
	
	/**
	 * The pushType strings that setData matches, and the notification ids they post under.
	 */
	private static final String ANCHER_LIVE_NOTIFICATON_TYPE = "kb";
	private static final int ANCHER_LIVE_NOTIFICATON_ID = 1;
	private static final String BUY_GUARD_MATURE_TYPE = "psEnd";
	private static final String BUY_GUARD_SOMEBODY_DONE_TYPE = "psBuy";
	private static final String BUY_GUARD_HAVE_NEW_CANCY_TYPE = "psNew";
	private static final int BUY_GUARD_NOTIFICATON_ID = 2;
	private static final String NORMAL_TYPE = "nm";
	private static final int NORMAL_NOTIFICATON_ID = 3;
	
	
	/**
	 * Unlike the live path, the link becomes the start-action-external extra and a bundled icon is
	 * used as the large icon, so no network load is needed before posting.
	 */
	private void showBuyGuardNotificatonBar(JSONObject jsondata, int notificationId) {
		String title = jsondata.optString("title");
		String content = jsondata.optString("content");
		String link = jsondata.optString("link");
		mActionType = jsondata.optInt("actiontype");
		String mid = jsondata.optString("mid");
		
		//反馈已经收到推送信息
		if(!Utils.isNull(mid)){
			feedbackRecv(mid);
		}
		if(mActionType == 0){
			//主页处于关注页, 并且刷新消息家楼
			BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
		}
		
		Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
		notificationIntent.putExtra("start-action-type", mActionType);
		notificationIntent.putExtra("start-action-external", link);
		boolean isforeground = Utils.isAppOnForeground(mContext);
		notificationIntent.putExtra("isforeground", isforeground);

		notificationIntent.putExtra("active-url",
				"http://push.example/feedback/active/" + Mid);
		PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager nm = (NotificationManager) mContext
		        .getSystemService(Context.NOTIFICATION_SERVICE);
		    
		// When expanded, the notification shows the full content; when collapsed, the text from
		// setContentText is shown.
		NotificationCompat.Style bigTextStyle = new NotificationCompat.BigTextStyle();
		
		((NotificationCompat.BigTextStyle) bigTextStyle).setBigContentTitle(title).bigText(content);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		builder.setContentIntent(contentItent)
	          .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
	              R.drawable.lf_ic_launcher_push))
	          .setSmallIcon(R.drawable.lf_custom__notification_icon)
	          .setContentTitle(title)
	          .setContentText(content)
	          .setStyle(bigTextStyle)
	          .setOngoing(false)
	          .setDefaults(Notification.DEFAULT_ALL)
	          .setAutoCancel(true)
	          .setPriority(Notification.PRIORITY_DEFAULT);
	          Notification notification = builder.build();
		  nm.notify(notificationId, notification);
	}
	
	/**
	 * Same steps as showBuyGuardNotificatonBar, posted under NORMAL_NOTIFICATON_ID (3), so normal
	 * pushes replace only each other.
	 */
	private void showNormalNotificatonBar(JSONObject jsondata, int notificationId) {
		String title = jsondata.optString("title");
		String content = jsondata.optString("content");
		String link = jsondata.optString("link");
		mActionType = jsondata.optInt("actiontype");
		String mid = jsondata.optString("mid");
		
		//反馈已经收到推送信息
		if(!Utils.isNull(mid)){
			feedbackRecv(mid);
		}
		if(mActionType == 0){
			//主页处于关注页, 并且刷新消息家楼
			BroadCastConst.sendAttentionPageALivingBroadCast(mContext);
		}
		
		Intent notificationIntent = new Intent(mContext, SplashscreenActivity.class);
		notificationIntent.putExtra("start-action-type", mActionType);
		notificationIntent.putExtra("start-action-external", link);
		boolean isforeground = Utils.isAppOnForeground(mContext);
		notificationIntent.putExtra("isforeground", isforeground);

		notificationIntent.putExtra("active-url",
				"http://push.example/feedback/active/" + Mid);
		PendingIntent contentItent = PendingIntent.getActivity(mContext, notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
			
		NotificationCompat.Style bigTextStyle = new NotificationCompat.BigTextStyle();
		
		((NotificationCompat.BigTextStyle) bigTextStyle).setBigContentTitle(title).bigText(content);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		builder.setContentIntent(contentItent)
			  .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
				  R.drawable.lf_ic_launcher_push))
			  .setSmallIcon(R.drawable.lf_custom__notification_icon)
			  .setContentTitle(title)
			  .setContentText(content)
			  .setStyle(bigTextStyle)
			  .setOngoing(false)
			  .setDefaults(Notification.DEFAULT_ALL)
			  .setAutoCancel(true)
			  .setPriority(Notification.PRIORITY_DEFAULT);
		Notification notification = builder.build();
		  nm.notify(notificationId, notification);
	}
	//消息message的key
	public static final String KEY_PUSH_MSG = "push_msg_content";
	private static String TAG = "MsgReceiver";
	private String mPushTitleContent;
	private String mAnchorCoverPicUrl;
	private String mExtern;
	private int mActionType;
	private String mAnchorName;
	private String mTicker;
	/**
	 * Starts empty, so the active-url gets no id until some push carries a mid.
	 */
	private String Mid = "";
	/**
	 * Starts a new thread for each call. The task reads Mid when it runs, not when it is started.
	 */
	private void feedbackRecv(String mid){
		Mid = mid;
		Thread t = new Thread(feedbackTask);
		t.start();
	}
	
	/**
	 * Builds {"ver","token"}, turns it into a map with Utils.convertStrToMap, and sends a GET to
	 * the receipt URL for Mid. A JSONException only prints its stack trace.
	 */
	private Runnable feedbackTask = new Runnable() {
		@Override
		public void run() {
			String ver = Utils.getSimpleVersionName();
			String token = PushManager.getToken(LFBaseWidget.getApplicationContext());
			JSONObject args = new JSONObject();
			try {
				args.put("ver", ver);
				args.put("token", token);
				httpGet("http://push.example/feedback/recv/" + Mid, Utils.convertStrToMap(args.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
/**
 * Appends params as a query string, sends the request on the shared BaseHttpClient, and discards
 * the response. Protocol, IO and parse errors only print stack traces.
 */
private void httpGet(String url, Map<String, String> params)
	{
		DefaultHttpClient httpClient=BaseHttpClient.getHttpObject().getHttpClient();
		// Sets a 15000 ms (15 s) timeout on the shared client object for this and later requests.
		BaseHttpClient.getHttpObject().setTimeout(15000L);
		HttpResponse httpResponse;
		String param="";
		try
		{
			if(params !=null){
				SortedMap<String, String> key = new TreeMap<String, String>();
				Set set = params.entrySet();
				Iterator i = set.iterator();
				while (i.hasNext()) {
					Map.Entry mapentry = (Map.Entry) i.next();
					// Example: entries ver=1.0 and token=t build "&ver=1.0&token=t", in the map's
					// iteration order.
					String temp = "&" + mapentry.getKey() + "=" + mapentry.getValue();
					param+=temp;
					key.put((String)mapentry.getKey(), (String)mapentry.getValue());
				}
				
				// An empty or null map leaves the URL unchanged. Otherwise the first "&" becomes
				// "?", giving "?ver=1.0&token=t".
				if(!param.equals("")){
					param=param.replaceFirst("&","?");
					url+=param;
				}
			}
			HttpGet request = new HttpGet(url);
			httpResponse = httpClient.execute(request);
			MyLog.i("aaa", "httpResponse.getStatusLine().getStatusCode() = "+httpResponse.getStatusLine().getStatusCode());
			// On status 200, consumeContent reads out the body, which releases the connection for
			// reuse.
			if (httpResponse.getStatusLine().getStatusCode()==200)
			{
				HttpEntity entity=httpResponse.getEntity();
				if (entity != null)
				{
					entity.consumeContent();
				}
			}else{
				httpResponse.getStatusLine().getStatusCode();
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} 
		// 防止解析格式有问题
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
	
}

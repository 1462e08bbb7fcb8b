/*
 * Bridges JavaScript running in a WebView to native actions of the app. Each constructor stores
 * the host objects it is given, then registers the instance with the default EventBus and fetches
 * the ILfJavaScriptMethod service. release undoes the registration and drops the service and the
 * WebView; without it, the instance stays registered with EventBus. Most bridge methods post their
 * work to a WeakHandler, and from there they call the service, post EventBus events, or write
 * results back by loading a javascript: URL. Pages can ask which bridge methods exist through
 * checkMethod, which needs initCheckMethod to have run first. Pages can also subscribe to app
 * events through registerEventCallback, whose map onEventMainThread reads.
 */
package com.youku.laifeng.baselib.commonwidget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.service.diff.ILfJavaScriptMethod;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.WebViewHelper;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.app.components.utils.LFJavaScriptMethodCheckMethodInfo;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LfJavaScriptMethod {
	/**
	 * Fetched in init and set to null by release. Bridge calls that use it after release throw
	 * inside their try blocks, so those calls do nothing.
	 */
	private ILfJavaScriptMethod lfJavaScriptMethodService;
	public static int RECHARGE_REQUESTCODE = 2;
	/**
	 * Maps an app event name to the JavaScript function to call when that event arrives. Writes
	 * come from the bridge thread and reads come from the main thread, so every access locks on
	 * the map itself.
	 */
	private HashMap<String, String> mHashMap = new HashMap<String, String>();

	private Activity mActivity;
	private ImageView mShareView;
	private String mUrl;
	private String mTitle;
	private WebView mWebViewer;

	public LfJavaScriptMethod() {
		init();
	}

	public LfJavaScriptMethod(Activity activity, WebView webViewer) {
		mActivity = activity;
		mWebViewer = webViewer;
		init();
	}

	public LfJavaScriptMethod(Activity activity, ImageView shareView, String url, WebView webViewer) {
		mActivity = activity;
		mShareView = shareView;
		mUrl = url;
		mWebViewer = webViewer;
		init();
	}

	public LfJavaScriptMethod(Activity activity, ImageView shareView, String url, String title, WebView webViewer) {
		mActivity = activity;
		mShareView = shareView;
		mUrl = url;
		mTitle = title;
		mWebViewer = webViewer;
		init();
	}

	/**
	 * Must run before any page calls checkMethod, because until reflateMethods is filled,
	 * checkMethod returns without sending an answer. The list is static, so one call serves every
	 * instance.
	 */
	public static void initCheckMethod() {
		reflateMethods = reflateListMethods(LfJavaScriptMethod.class.getName());
	}

	/**
	 * Shared by all constructors. The EventBus registration here is what lets onEventMainThread
	 * receive JSNeedEvent posts.
	 */
	private void init() {
		EventBus.getDefault().register(this);
		lfJavaScriptMethodService = GarbetoService.getService(ILfJavaScriptMethod.class);
	}	

	public void release() {
		EventBus.getDefault().unregister(this);
		lfJavaScriptMethodService = null;
		mWebViewer = null;
	}

	public Activity getActivity() {
		return this.mActivity;
	}

	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public ImageView getShareView() {
		return this.mShareView;
	}

	public void setShareView(ImageView mShareView) {
		this.mShareView = mShareView;
	}

	public String getUrl() {
		return this.mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public WebView getWebViewer() {
		return this.mWebViewer;
	}

	public void setWebViewer(WebView webViewer) {
		this.mWebViewer = webViewer;
	}

	private static final String TAG = "LfJavaScriptMethod";
	/**
	 * Names of every public method of this class, including overloads and methods inherited from
	 * Object. It stays null until initCheckMethod runs.
	 */
	private static ArrayList<String> reflateMethods;
	/**
	 * Created when the object is constructed. The bridge methods post Runnables to it so their
	 * work runs on the handler's thread rather than the WebView's JavaScript bridge thread.
	 */
	WeakHandler handler = new WeakHandler();

	/**
	 * Answers with one boolean per requested name, via lfCb.checkMethodResult. For example, input
	 * [{"mn":"getVersion"},{"mn":"foo"}] yields {"getVersion":true,"foo":false}. Names of
	 * inherited public methods such as toString also count as present.
	 */
	@JavascriptInterface
	public void checkMethod(final String jsonMethods) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					List<LFJavaScriptMethodCheckMethodInfo> methodInfos = FastJsonTools.deserializeList(jsonMethods, LFJavaScriptMethodCheckMethodInfo.class);
					// Unparsable input, or a name list that was never initialised, ends the call
					// with no callback to the page.
					if (methodInfos == null || reflateMethods == null)
						return;

					JSONObject retObj = new JSONObject();
					for (int i = 0; i < methodInfos.size(); i++) {
						boolean retVal = false;
						String methodName = methodInfos.get(i).mn;
						try {
							int index = reflateMethods.indexOf(methodName);
							if (index >= 0) {
								retVal = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Placed in finally so every requested name gets an entry even if the
							// lookup throws. A duplicate name overwrites its earlier entry.
							retObj.put(methodName, retVal);
							MyLog.d(TAG, "checkMethod:" + methodName + ".res:" + retVal);
						}
					}
					// An empty request list produces an empty object, and then no callback is
					// made.
					if (retObj.size() > 0) {
						MyLog.d(TAG, retObj.toJSONString());
						mWebViewer.loadUrl("javascript:lfCb.checkMethodResult(" + retObj.toJSONString() + ")");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Parses the share fields from JSON, then shows the share button and sets it to share them
	 * when clicked. If the JSON is malformed, the exception is swallowed and the share view is
	 * left unchanged.
	 */
	@JavascriptInterface
	public void setShareData(final String shareJsonString) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					org.json.JSONObject sharejson = new org.json.JSONObject(shareJsonString);
					final String title = sharejson.optString("title");
					final String content = sharejson.optString("content");
					final String imageUrl = sharejson.optString("image");
					final String shareUrl = sharejson.optString("url");

					if (null != mShareView) {
						mShareView.setVisibility(View.VISIBLE);
						mShareView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// optString yields an empty string rather than null for a missing
								// key. Without a usable url, the share falls back to the page url
								// in mUrl.
								if (Utils.isNull(shareUrl)) {
									// The service is looked up at click time rather than through
									// the field, which release sets to null.
									GarbetoService.getService(ILfJavaScriptMethod.class).promotionShare(mActivity, "-1", title, content, imageUrl, mUrl, "", "");
								} else {
									GarbetoService.getService(ILfJavaScriptMethod.class).promotionShare(mActivity, "-1", title, content, imageUrl, shareUrl, "", "");
								}
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Shares immediately instead of arming a button, with the same fallback to mUrl when the JSON
	 * has no usable url.
	 */
	@JavascriptInterface
	public void invokeShareView(final String shareJsonString) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					org.json.JSONObject sharejson = new org.json.JSONObject(shareJsonString);
					final String title = sharejson.optString("title");
					final String content = sharejson.optString("content");
					final String imageUrl = sharejson.optString("image");
					String shareUrl = sharejson.optString("url");
					if (Utils.isNull(shareUrl)) {
						shareUrl = mUrl;
					}

					lfJavaScriptMethodService.promotionShareH5(mActivity, "-1", title, content, imageUrl, shareUrl, "", "");
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void goFanswall() throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// When there is no connection, the page only gets a toast and nothing is
					// launched.
					if (!NetWorkUtil.isNetworkConnected(mActivity)) {
						ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.lf_net_error));
						return;
					}
					// Same call as in goToShow except for the last argument, 1 here and 0 there.
					lfJavaScriptMethodService.homeV3launchToPublish(mActivity, 2, GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PUBLISH, 1);
					// The feed count is reset only after the launch call returns without throwing.
					UserInfo.getInstance().updateFeedNumber("0");
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void goToShow() throws IllegalArgumentException, IllegalStateException, IOException {

		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (!NetWorkUtil.isNetworkConnected(mActivity)) {
						ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.lf_net_error));
						return;
					}
					lfJavaScriptMethodService.homeV3launchToPublish(mActivity, 2, GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PUBLISH, 0);
					UserInfo.getInstance().updateFeedNumber("0");
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void startLogin() throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The hosting activity is finished before login is requested.
					mActivity.finish();
					lfJavaScriptMethodService.login();
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void webViewClose() throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					mActivity.finish();
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void jumpToRecharge() throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// Reports the charge click through the service before posting the recharge
					// protocol event.
					lfJavaScriptMethodService.HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE_EVENT();
					Map<String, String> params = new HashMap<String, String>();
					params.put("requestCode", String.valueOf(RECHARGE_REQUESTCODE));
					EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://dorecharge", params));
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * Opens the user page via a protocol event when online; otherwise it shows a network error
	 * toast.
	 */
	@JavascriptInterface
	public void jumpToUserPage(final String userId) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (!NetWorkUtil.isNetworkConnected(mActivity)) {
						ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.lf_notice_network_error));
					} else {
						EventBus.getDefault().post(
								new AppEvents.AppProtocolEvent(mActivity, LFProtocolUtil.getEnterUserPageProtocol(userId)));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void chooseImage(final String id) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("intent_img_id", id);
					// Fixed request code 5 marks an image picked for an element id.
					// chooseImageFile uses 6 and passes a callback name instead.
					params.put("requestCode", String.valueOf(5));
					EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://imageselector", params));
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void chooseImageFile(final String callbackMethod, final String ext) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("intent_callback_method", callbackMethod);
					params.put("requestCode", String.valueOf(6));
					EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://imageselector", params));
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Writes sdkVersion, osVersion and appVersion back to lfCb.getVersionResult as a JSON object
	 * literal. If the WebView was released, nothing is written.
	 */
	@JavascriptInterface
	public void getVersion() throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mWebViewer == null)
						return;

					JSONObject retObj = new JSONObject();
					retObj.put("sdkVersion", Build.VERSION.SDK);
					retObj.put("osVersion", Build.VERSION.RELEASE);
					retObj.put("appVersion", getAppVersionName(mActivity));
					mWebViewer.loadUrl("javascript:lfCb.getVersionResult(" + retObj.toJSONString() + ")");
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Reads the versionName of a fixed package rather than the context's own package. It returns
	 * an empty string when that package is missing or has no version name, so getVersion always
	 * gets a string.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.youku.crazytogether", 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@JavascriptInterface
	public void jumpToFeedback(final String userName) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					lfJavaScriptMethodService.launchfeedback(mActivity, userName);
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void jumpToNetworkTest() throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://usertraceroute"));
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * An empty or null url is ignored. This Runnable has no try block, so an exception from
	 * posting the event is not caught here.
	 */
	@JavascriptInterface
	public void singleWeb(final String url) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(url)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("url", url);
					EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://webview", params));
				}
			}
		});
	}

	@JavascriptInterface
	public void enterRoom(final String roomId) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (!roomId.isEmpty()) {
						String ProtocolUrl = "garbeto://room/" + roomId;
						EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mActivity, ProtocolUrl));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void showUserCard(final String targetUserId) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// A null id throws NullPointerException, which the surrounding catch prints.
					// An empty id shows no card.
					if (!targetUserId.isEmpty()) {
						lfJavaScriptMethodService.showRankListUserCardDialog(mActivity, targetUserId, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts directly on the calling JavaScript bridge thread, without the handler.
	 */
	@JavascriptInterface
	public void buyPatronus() throws IllegalArgumentException, IllegalStateException, IOException {
		LiveRoomEvents.LaunchBuyGuardEvent event = new LiveRoomEvents.LaunchBuyGuardEvent();
		EventBus.getDefault().post(event);
	}

	/**
	 * Runs on the calling thread. A uid that is not a decimal integer makes Integer.valueOf throw
	 * NumberFormatException, which is not caught here.
	 */
	@JavascriptInterface
	public void jumpToAmusementHomePage(final String uid) throws IllegalArgumentException, IllegalStateException, IOException {

		MyLog.d("LfJavaScriptMethod", "touch jumpToAmusementHomePage uid = " + uid + ",mActivity = " + mActivity);
		if (mActivity != null) {

			lfJavaScriptMethodService.launchPublicNumberPageActivity(mActivity, Integer.valueOf(uid));
		}
	}

	/**
	 * Returns synchronously to JavaScript, unlike the posted methods. The value is null when the
	 * constructor used did not take a title.
	 */
	@JavascriptInterface
	public String getYouKuVideoTitle() {
		return mTitle;
	}

	@JavascriptInterface
	public String getYouKuVideoUrl() {
		return mUrl;
	}

	/**
	 * Collects names from getMethods, so only public methods appear, inherited ones included, with
	 * one entry per overload. If reflection fails, it returns the names gathered so far, which may
	 * be an empty list.
	 */
	private static ArrayList<String> reflateListMethods(String classNameWithPkg) {
		ArrayList<String> methods = new ArrayList<String>();
		String logcontent = "";
		try {
			Class<?> c = Class.forName(classNameWithPkg);
			Method[] arrfield = c.getMethods();
			for (Method field : arrfield) {
				String methodName = field.getName();
				logcontent += methodName + ",";
				methods.add(methodName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Logs once, with all names joined by commas, and only if at least one name was read.
			if (!logcontent.isEmpty()) {
				MyLog.d(TAG, "Method支持方法名称:" + logcontent);
			}
		}
		return methods;
	}

	/**
	 * Runs on the bridge thread. Registering the same event name again replaces its callback
	 * function.
	 */
	@JavascriptInterface
	public void registerEventCallback(final String eventName, final String jsCallBackFunctionName) throws IllegalArgumentException, IllegalStateException, IOException {
			MyLog.d(TAG, "registerEvent eventName = " + eventName + ",jsCallBackFunctionName = " +jsCallBackFunctionName);
			 // Registers the event name with WebViewHelper before the callback is stored in the
			 // map.
			 WebViewHelper.reigsterJSNeedEvent(eventName);
			 synchronized (mHashMap) {
				 mHashMap.put(eventName, jsCallBackFunctionName);
			 }
	}

	/**
	 * Called on the main thread for each JSNeedEvent while this instance is registered with
	 * EventBus. It throws if the WebView is already null, so the event must not arrive between
	 * setWebViewer(null) and release.
	 */
	public void onEventMainThread(final WebViewHelper.JSNeedEvent event) {
		if (mWebViewer == null) {
			throw new RuntimeException("mWebView is null");
		}
		String eventName = event.mEventName;
		if (!TextUtils.isEmpty(eventName)) {
			final String callBackMethodName;
			final boolean registered;
			synchronized (mHashMap) {
				callBackMethodName = mHashMap.get(eventName);
				// containsKey is checked as well, so an event registered with a null function name
				// still counts as registered.
				registered = mHashMap.containsKey(eventName);
			}
			MyLog.i(TAG, "JSNeedEvent" + eventName);
			if (registered) {
				// Posting to the WebView defers the script until after this event handler returns.
				mWebViewer.post(new Runnable() {
					@Override
					public void run() {
						// The callback receives the event's arguments as a single JavaScript
						// string. For example, mResponseArgs {"a":1} becomes fn("{\"a\":1}"), and
						// a null value arrives as the string "null".
						String call = "javascript:" + callBackMethodName + "("
								+ toJsStringLiteral(String.valueOf(event.mResponseArgs)) + ")";
                        MyLog.d(TAG, "js call = " + call);
						mWebViewer.loadUrl(call);
					}
				});
			}
		}
	}

	private static String toJsStringLiteral(String value) {
		return org.json.JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * Missing keys default to 0 through optInt. Malformed JSON is swallowed and posts nothing.
	 */
	@JavascriptInterface
	public void setWindowConfig(String jsonString) throws IllegalArgumentException, IllegalStateException, IOException {
		try {
			org.json.JSONObject window_obj = new org.json.JSONObject(jsonString);
			int width = window_obj.optInt("width");
			int height = window_obj.optInt("height");
			int top = window_obj.optInt("top");
			int left = window_obj.optInt("left");
			EventBus.getDefault().post(new MultBroadCastEvents.WebviewWindowConfig(width, height, top, left));
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void showWindow() throws IllegalArgumentException, IllegalStateException, IOException {
		try {
			EventBus.getDefault().post(new MultBroadCastEvents.WebviewStatus(MultBroadCastEvents.WebviewStatus.StateWeb));
		} catch (Exception e) {
		}
	}

	/**
	 * true posts StateClear and false posts StateIcon; both are posted on the calling thread.
	 */
	@JavascriptInterface
	public void hideWindow(boolean isCleanIcon) throws IllegalArgumentException, IllegalStateException, IOException {
		if (isCleanIcon) {
			EventBus.getDefault().post(new MultBroadCastEvents.WebviewStatus(MultBroadCastEvents.WebviewStatus.StateClear));
		} else {
			EventBus.getDefault().post(new MultBroadCastEvents.WebviewStatus(MultBroadCastEvents.WebviewStatus.StateIcon));
		}
	}

	@JavascriptInterface
	public void setWindowSize(int width, int height) throws IllegalArgumentException, IllegalStateException, IOException {
		try {
			EventBus.getDefault().post(new MultBroadCastEvents.WebviewWindowChangeInfo(width, height));
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void setWindowPosition(int left, int top) throws IllegalArgumentException, IllegalStateException, IOException {
		try {
			EventBus.getDefault().post(new MultBroadCastEvents.WebviewWindowPostionChangeInfo(left, top));
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the screen size wrapped in single quotes. The callback therefore receives a string
	 * such as '{"width":1080,"height":1920}' rather than an object, unlike getVersion.
	 */
	@JavascriptInterface
	public void getScreenInfo(final String functionName) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mWebViewer == null || mActivity == null)
						return;
					int width = UIUtil.getScreenWidth(mActivity);
					int height = UIUtil.getScreenHeight(mActivity);
					JSONObject retObj = new JSONObject();
					retObj.put("width", width);
					retObj.put("height", height);
					String call = "javascript:" + functionName + "('"
							+ retObj.toJSONString() + "')";
					mWebViewer.loadUrl(call);
				} catch (Exception e) {
				}
			}
		});
	}

	@JavascriptInterface
	public void enterShortVideo(final long bussinessId) throws IllegalArgumentException, IllegalStateException, IOException {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// The business id is appended directly to the short-video protocol prefix.
					final String link = GarbetoProtocol.GARBETO_SHORTVIDEO + bussinessId;
					EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mActivity, link));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the same parameters as goToShortVideoFile: go=this with the camera hidden.
	 */
	@JavascriptInterface
    public void goToShortVideoCamra() throws IllegalArgumentException, IllegalStateException, IOException{
        handler.post(new Runnable(){

			@Override
			public void run() {
				try{
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("go", "this");
                    params.put("show_camera", "false");
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://ugc_publish_entry", params));
                } catch (Exception e){
                    e.printStackTrace();
                }
			}
        	
        });		
	}
	
	@JavascriptInterface
    public void goToShortVideoCamera(final String url) throws IllegalArgumentException, IllegalStateException, IOException {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("go", "webview");
                    params.put("show_camera", "false");
                    // The url is saved to shared preferences before the publish entry event is
                    // posted. That event carries go=webview instead of go=this.
                    SharedPreferencesUtil.getInstance().setWebViewRefreshUrl(url);
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://ugc_publish_entry", params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
	
	@JavascriptInterface
	public void goToShortVideoFile() throws IllegalArgumentException, IllegalStateException, IOException{
        handler.post(new Runnable(){

			@Override
			public void run() {
				try{
		            Map<String,String> params = new HashMap<String,String>();
					params.put("go", "this");
					params.put("show_camera","false");
					EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mActivity, "lf://ugc_publish_entry", params));	
				}catch(Exception e){
					e.printStackTrace();
				}
			}
        	
        });
	}
}

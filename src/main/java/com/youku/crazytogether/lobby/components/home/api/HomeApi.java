/*
 * Builds the home tab configuration locally and loads home or short-video data over HTTP,
 * delivering every result to an MReceiver through MessageSender as key/value pairs ("result",
 * "model" and, on failure, "extra"). The config is assembled in memory with no request. The two
 * data requests share one completion handler and one exception handler, keyed by the model class.
 * A successful response is written to CacheControl under its real URL. A later failure for that
 * URL reads it back, deserializes it and sends it with result false, so the receiver can still
 * show the last good data.
 */
package com.youku.crazytogether.lobby.components.home.api;

import android.app.Activity;
import android.text.TextUtils;

import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.home.cache.CacheControl;
import com.youku.crazytogether.lobby.components.home.model.HomeConfigModel;
import com.youku.crazytogether.lobby.components.home.model.HomeModel;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

    /**
     * Message type codes: the config message uses 0x64, and both home data and short-video data
     * use 0x65, so a receiver tells those two apart only by the model it gets.
     */
    public static final int MSG_TYPE_FOR_HOME_CONFIG = 0x64;
	public static final int MSG_TYPE_FOR_HOME_DATA = 0x65;
	
	/**
	 * Builds one tab when LFBaseWidget.isGarbetoVideo() is true, otherwise two or three. For
	 * example, with switchVariety on and a non-empty varietyUrl, three items are added: showType 3
	 * (short-video URL), showType 1 (recommend URL, showWeb false), then showType 1 with showWeb
	 * true pointing at varietyUrl.
	 */
	public static void requestHomeConfig(final MReceiver receiver, final String API, final HashMap<String, String> extras) {
		HomeConfigModel homeConfigModel = new HomeConfigModel();
		List<HomeConfigModel.HomeConfigItemModel> items = new ArrayList<>();
		HomeConfigModel.HomeConfigItemModel itemModel = new HomeConfigModel.HomeConfigItemModel();
		if (!LFBaseWidget.isGarbetoVideo()) {
			itemModel.title = "小视频";
			itemModel.showType = 3;
			itemModel.url = RestAPI.getInstance().LF_SHORT_VIDEO_TAB_V2;
			itemModel.showWeb = false;
			items.add(itemModel);
			// The model holds this same list object, so items appended below still show up in
			// homeConfigModel.items.
			homeConfigModel.items = items;
			// A fresh instance is needed here; reusing the old one would overwrite the first tab's
			// fields.
			itemModel = new HomeConfigModel.HomeConfigItemModel();
			itemModel.showWeb = false;
			itemModel.title = "直播";
			itemModel.url = RestAPI.getInstance().LF_HOME_RECOMMEND;
			itemModel.showType = 1;
			items.add(itemModel);
			GlobalInfo globalInfo = GlobalInfo.getInstance();
			// The extra web tab needs all three: a non-null GlobalInfo, the switch on, and a
			// non-empty URL.
			if(globalInfo!=null && globalInfo.switchVariety && !TextUtils.isEmpty(globalInfo.varietyUrl)) {
				itemModel = new HomeConfigModel.HomeConfigItemModel();
				itemModel.title = "综娱";
				itemModel.showWeb = true;
				itemModel.showType = 1;
				itemModel.url = globalInfo.varietyUrl;
				items.add(itemModel);
			}
		} else {
			itemModel.title = "首页";
			itemModel.showType = 3;
			itemModel.url = RestAPI.getInstance().LF_SHORT_VIDEO_TAB_V2;
			itemModel.showWeb = false;
			items.add(itemModel);
			homeConfigModel.items = items;
		}
		MessageSender.getInstance().sendMessageTo(receiver, MSG_TYPE_FOR_HOME_CONFIG, "result", true, "model", homeConfigModel);
	}
	
	/**
	 * The receiver's context must be an Activity, because the cast below is unchecked.
	 */
	public static void requestHomeData(final MReceiver receiver, final String API, final Map<String, String> extras, final boolean firstRequest) {
		Activity act = (Activity)receiver.getContext();
		// Both callbacks hand off to the shared generic handlers, passing HomeModel.class so that
		// cached JSON can be deserialized into the right type.
		LFHttpClient.getInstance().getAsync(act, API,
				extras,
				new LFHttpClient.RequestListener<HomeModel>() {
					@Override
					public void onCompleted(LFHttpClient.OkHttpResponse<HomeModel> okHttpResponse) {
						onRequestComplete(receiver, okHttpResponse, HomeModel.class, firstRequest);
					}

					@Override
					public void onException(LFHttpClient.OkHttpResponse<HomeModel> okHttpResponse) {
						onRequestException(receiver, okHttpResponse, HomeModel.class);
					}
                });
	}

	/**
	 * Same flow as requestHomeData but parses ShortVideoModel; results arrive under the same
	 * MSG_TYPE_FOR_HOME_DATA.
	 */
	public static void requestShortVideo(final MReceiver receiver, final String API, final Map<String, String> extras, final boolean firstRequest) {
		Activity act = (Activity)receiver.getContext();
		LFHttpClient.getInstance().getAsync(act, API, extras, new LFHttpClient.RequestListener<ShortVideoModel>() {
			@Override
			public void onCompleted(LFHttpClient.OkHttpResponse<ShortVideoModel> okHttpResponse) {
				onRequestComplete(receiver, okHttpResponse, ShortVideoModel.class, firstRequest);
			}

			@Override
			public void onException(LFHttpClient.OkHttpResponse<ShortVideoModel> okHttpResponse) {
				onRequestException(receiver, okHttpResponse, ShortVideoModel.class);
			}
        });
	}

	/**
	 * On success, sends the parsed model with result true. Otherwise it falls back to the JSON
	 * cached under realUrl. If that cache is empty, result false is sent with a null model.
	 */
	private static <T> void onRequestComplete(final MReceiver receiver, LFHttpClient.OkHttpResponse<T> okHttpResponse, Class<T> clazz , boolean firstRequest) {
		if (okHttpResponse.isSuccess()) {
			// The raw response body is cached before dispatch, so that a later failed request to
			// the same realUrl can fall back to it.
			CacheControl.getInstance().writeToCache(okHttpResponse.realUrl, okHttpResponse.responseData);
			MessageSender.getInstance().sendMessageTo(receiver, MSG_TYPE_FOR_HOME_DATA, "model", okHttpResponse.response, "result", true);
		}else {
			String jsonStr = CacheControl.getInstance().readFromCache(okHttpResponse.realUrl);
			com.youku.laifeng.baseutil.utils.MyLog.d("DDD",jsonStr);
			if(!TextUtils.isEmpty(jsonStr)) {
				com.youku.laifeng.baseutil.utils.MyLog.d("DDD",jsonStr);
				// On this path the error toast appears only when a cached copy exists.
				ToastUtil.showHeaderToast(UIUtil
						.getContext(),UIUtil
						.getContext()
						.getString(R.string.lf_toast_msg_for_error));
				T model = FastJsonTools.deserialize(jsonStr, clazz);
				if(model!=null) {
					// Result stays false even when cached data is delivered; "extra" passes the
					// failed response on to the receiver.
					MessageSender.getInstance().sendMessageTo(receiver, MSG_TYPE_FOR_HOME_DATA, "result", false, "model", model, "extra", okHttpResponse);
				}else {
					MessageSender.getInstance().sendMessageTo(receiver, MSG_TYPE_FOR_HOME_DATA, "result", false, "model", null, "extra", okHttpResponse);
				}
			}else {
				MessageSender.getInstance().sendMessageTo(receiver, MSG_TYPE_FOR_HOME_DATA, "result", false, "model", null, "extra", okHttpResponse);
			}
		}
	}

	/**
	 * Unlike the failure path in onRequestComplete, this always toasts, even when nothing is
	 * cached.
	 */
	private static <T> void onRequestException(final MReceiver receiver, LFHttpClient.OkHttpResponse<T> okHttpResponse,Class<T> clazz) {
		ToastUtil.showHeaderToast(UIUtil.getContext(),UIUtil.getContext().getString(R.string.lf_toast_msg_for_error));
		String jsonStr = CacheControl.getInstance().readFromCache(okHttpResponse.realUrl);
		com.youku.laifeng.baseutil.utils.MyLog.d("DDD","onException:"+jsonStr);
		T model = FastJsonTools.deserialize(jsonStr, clazz);
		if(model!=null) {
			MessageSender.getInstance().sendMessageTo(receiver, MSG_TYPE_FOR_HOME_DATA, "result", false, "model", model, "extra", okHttpResponse);
		}else {
			MessageSender.getInstance().sendMessageTo(receiver, MSG_TYPE_FOR_HOME_DATA, "result", false, "model", null, "extra", okHttpResponse);
		}
	}
	
	
	
}

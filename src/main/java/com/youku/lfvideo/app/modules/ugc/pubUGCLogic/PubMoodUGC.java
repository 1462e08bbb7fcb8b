/*
 * Keeps one lazily built instance and posts each mood as a form of anchorId, content and moodId,
 * keeping no per-request state. Failures are only toasted: the server's message when it answers
 * unsuccessfully, or a fixed retry message when the request throws.
 */
package com.youku.lfvideo.app.modules.ugc.pubUGCLogic;

import android.content.Context;

import com.youku.laifeng.baselib.commonwidget.ugc.event.UGCPublicEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * A mood post on an anchor's fans wall: the text and the chosen mood go to the server, success
 * is announced with PublicMoodUGC_Success_Event.
 */
public class PubMoodUGC {

    private static PubMoodUGC sInstance;

    private final Context mContext;

    /**
     * The application context is kept in preference to the caller's, so the singleton does not
     * hold an Activity. The caller's context is used only when getApplicationContext() returns
     * null.
     */
    private PubMoodUGC(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that two first calls cannot build two instances; later calls ignore their
     * context argument.
     */
    public static synchronized PubMoodUGC getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PubMoodUGC(context);
        }
        return sInstance;
    }

    public void pub(String moodcontent, long moodid, String anchorId) {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("anchorId", anchorId).add("content", moodcontent).add("moodId", moodid);
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().FANS_WALL_PUB_MOOD_POST, builder.build(),
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            EventBus.getDefault().post(new UGCPublicEvents.PublicMoodUGC_Success_Event());
                        } else {
                            ToastUtil.showToast(mContext, response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        ToastUtil.showToast(mContext, "网络连接失败，请稍后重试");
                    }
                });
    }
}

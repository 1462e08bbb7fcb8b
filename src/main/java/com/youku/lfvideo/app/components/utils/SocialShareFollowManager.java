/*
 * Every public entry builds or passes a link map and calls show, except replaySingleShare, which
 * calls share directly. show builds a fresh panel, hides the buttons not offered and records it in
 * mDialog, the one panel the singleton tracks. A platform tap closes the panel and calls share,
 * which picks that platform's link and hands everything to UMShareUtils. The optional callback
 * hears the end of the flow from the cancel button, from a back-key cancel, or from the share
 * result.
 */
package com.youku.lfvideo.app.components.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youku.laifeng.baselib.constant.Constants;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.lfvideo.core.R;

import java.util.HashMap;
import java.util.List;

/**
 * The app's share panel: one button a platform; a tap shares the text, cover and link through
 * UMShareUtils. Links may differ by platform: the server's share data holds weixin_url (WeChat
 * and its moments), weibo_url (Weibo) and other_url (QQ and QZone).
 */
public class SocialShareFollowManager {

    public interface SocialShareInBackCallBack {
        void finish();
    }

    private static SocialShareFollowManager sInstance;
    private Dialog mDialog;

    /**
     * Lazy and synchronized, so all screens share one instance and with it one tracked panel.
     */
    public static synchronized SocialShareFollowManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocialShareFollowManager();
        }
        return sInstance;
    }

    /**
     * False when no panel has been shown yet or the last one was dismissed, since the dismiss
     * listener clears mDialog.
     */
    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void viewerShare(Activity activity, String roomId, String title, String content, String coverUrl, String url) {
        // One link fills all three keys, so every platform shares the same url.
        show(activity, title, content, coverUrl, links(url, url, url), null, null, null);
    }

    public void roomShare(Activity activity, String roomId, String title, String content, String coverUrl,
                          HashMap<String, String> map, String userType, String roomType) {
        // The caller's map is used as it is, and a key it lacks gives a null link for those
        // platforms.
        show(activity, title, content, coverUrl, map, null, null, null);
    }

    public void redPacketShare(Activity activity, String roomId, String title, String content, String coverUrl,
                               String url, String tip) {
        show(activity, title, content, coverUrl, links(url, url, url), tip, null, null);
    }

    public void mulitBroadCastShare(Activity activity, String roomId, String title, String content, String coverUrl, String url) {
        show(activity, title, content, coverUrl, links(url, url, url), null, null, null);
    }

    /**
     * Shares straight to one platform, without the panel.
     */
    public void replaySingleShare(SHARE_MEDIA media, Activity activity, String title, String content, String coverUrl,
                                  HashMap<String, String> map) {
        // No callback is passed, so nothing is told when this share ends.
        share(activity, media, title, content, coverUrl, map, null);
    }

    public void replayShare(Activity activity, String title, String content, String coverUrl,
                            HashMap<String, String> map, boolean isMulti) {
        show(activity, title, content, coverUrl, map, null, null, null);
    }

    public void shortVideoShare(Activity activity, String title, String topic, String imageUrl,
                                String weixinUrl, String weiboUrl, String otherUrl) {
        show(activity, title, topic, imageUrl, links(weixinUrl, weiboUrl, otherUrl), null, null, null);
    }

    /**
     * Shares a room from inside it; types holds the Constants.ShareType codes to offer (all when
     * empty), and callBack runs when the panel closes.
     */
    public void shareInBack(Activity activity, String roomId, String roomType, String title, String content,
                            String coverUrl, HashMap<String, String> map, List types,
                            SocialShareInBackCallBack callBack) {
        show(activity, title, content, coverUrl, map, null, types, callBack);
    }

    public void promotionShare(Activity activity, String roomId, String title, String content, String imageUrl,
                               String url, String userType, String roomType) {
        show(activity, title, content, imageUrl, links(url, url, url), null, null, null);
    }

    public void promotionShareH5(Activity activity, String roomId, String title, String content, String imageUrl,
                                 String url, String userType, String roomType) {
        show(activity, title, content, imageUrl, links(url, url, url), null, null, null);
    }

    /**
     * The keys must match those that share reads. For example, links("w", "b", "o") sends "w" to
     * both WeChat platforms, "b" to Weibo and "o" to QQ and QZone.
     */
    private static HashMap<String, String> links(String weixinUrl, String weiboUrl, String otherUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("weixin_url", weixinUrl);
        map.put("weibo_url", weiboUrl);
        map.put("other_url", otherUrl);
        return map;
    }

    private void show(final Activity activity, final String title, final String content, final String coverUrl,
                      final HashMap<String, String> links, String tip, List types,
                      final SocialShareInBackCallBack callBack) {
        // Only one panel is open at a time. Dismissing the old one does not reach its cancel
        // listener, so its callback is not told.
        if (isDialogShowing()) {
            mDialog.dismiss();
        }
        final Dialog dialog = new Dialog(activity);
        // Each call inflates a new layout, so nothing carries over from an earlier panel, and the
        // tip row keeps the layout's own state unless tip has text.
        dialog.setContentView(R.layout.lf_dialog_share);
        TextView tipView = (TextView) dialog.findViewById(R.id.lf_share_tip);
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
        // The three arrays are parallel: entry i ties a button id to its platform and its
        // share-type code. A new platform therefore needs an entry in all three at the same index.
        int[] ids = {R.id.lf_share_sina, R.id.lf_share_qzone, R.id.lf_share_qq, R.id.lf_share_weixin, R.id.lf_share_circle};
        final SHARE_MEDIA[] medias = {SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE};
        int[] codes = {Constants.ShareType.SINA, Constants.ShareType.QZONE, Constants.ShareType.QQ,
                Constants.ShareType.WEIXIN, Constants.ShareType.WEIXIN_CIRCLE};
        for (int i = 0; i < ids.length; i++) {
            View button = dialog.findViewById(ids[i]);
            // Null or empty types offers all five buttons. contains is asked with the code boxed
            // as an Integer, so types must hold Integer codes for a match.
            if (types != null && !types.isEmpty() && !types.contains(codes[i])) {
                button.setVisibility(View.GONE);
                continue;
            }
            final SHARE_MEDIA media = medias[i];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss alone does not call the callback here; the share listener calls it
                    // once the platform answers.
                    dialog.dismiss();
                    share(activity, media, title, content, coverUrl, links, callBack);
                }
            });
        }
        dialog.findViewById(R.id.lf_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.finish();
                }
            }
        });
        // The back key cancels the panel, which reaches this listener but not the cancel button's.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callBack != null) {
                    callBack.finish();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The old panel's dismiss can be handled after show has stored a newer one, so
                // only the panel that is still tracked clears mDialog.
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        mDialog = dialog;
        dialog.show();
    }

    private void share(final Activity activity, SHARE_MEDIA media, String title, String content, String coverUrl,
                       HashMap<String, String> links, final SocialShareInBackCallBack callBack) {
        String url = null;
        if (links != null) {
            // Example: a QQ or QZone tap from shortVideoShare gets otherUrl, and both WeChat
            // platforms get weixinUrl. With no map the link stays null.
            if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                url = links.get("weixin_url");
            } else if (media == SHARE_MEDIA.SINA) {
                url = links.get("weibo_url");
            } else {
                url = links.get("other_url");
            }
        }
        // Success and failure show a toast while cancel stays silent, and all three end the flow
        // through done.
        UMShareUtils.share(activity, media, title, content, coverUrl, url, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.showToast(activity, activity.getString(R.string.lf_share_success));
                done();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.showToast(activity, activity.getString(R.string.lf_share_failed));
                done();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                done();
            }

            private void done() {
                if (callBack != null) {
                    callBack.finish();
                }
            }
        });
    }
}

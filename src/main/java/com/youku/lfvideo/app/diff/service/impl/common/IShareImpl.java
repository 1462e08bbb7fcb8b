/*
 * Sends share requests, chosen by a numeric flag, to the matching share manager call, taking
 * per-case values from the LFShare extra bundle. share handles flags 1, 2, 5, 6, 7 and 9, and
 * shareCallBack handles only flag 8, passing the manager's finish on to the caller's callback.
 * Unknown flags do nothing in either method. Every case except flag 1 reads share.extra without a
 * null check, so share and its extra must be non-null there.
 */
package com.youku.lfvideo.app.diff.service.impl.common;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youku.laifeng.baselib.utils.GlobalInfo;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.common.IShareCallBack;
import com.youku.lfvideo.app.components.utils.SocialShareFollowManager;

import java.util.HashMap;
import java.util.List;

public class IShareImpl implements IShare {
    @Override
    public void share(Activity activity, int shareflag, LFShare share) {
        switch (shareflag) {
            // The caller's title, content, cover and link are used only when the extra's
            // SHARE_TYPE string is "userpage". Any other case, including a null share or a null
            // extra, shares fixed promotional text with an empty cover and a download link. Every
            // branch uses "-1" as the room id.
            case 1:
                // 普通分享
                if (null != share && null != share.extra && share.extra.containsKey("SHARE_TYPE") && share.extra.getString("SHARE_TYPE").equals("userpage")) {
                    SocialShareFollowManager.getInstance().viewerShare(activity, "-1"
                            , share.title, share.content, share.coverUrl, share.jumpUrl);

                } else {
                    String content = "小伙伴们都在玩来疯直播，可以跟很多明星美女直播互动，面对面私聊，快试试！\n#来疯#";
                    SocialShareFollowManager.getInstance().viewerShare(activity, "-1"
                            , content, content, "", "http://www.app-download.example/app/download");
                }
                break;
            case 2:
                // 房间分享
                String roomId = share.extra.getString("roomId");
                // The "map" extra is cast without a check, so it must be stored as a HashMap or be
                // absent.
                HashMap<String, String> map = (HashMap) share.extra.getSerializable("map");
                SocialShareFollowManager.getInstance().roomShare(activity, roomId, share.title, share.content
                        , share.coverUrl, map, "1", "1");
                break;
            case 5:
                // 红包分享
                String nickName = share.extra.getString("nickName");
                String ROOMID = share.extra.getString("roomId");
                String shareRedPackets = "";
                if (null != GlobalInfo.getInstance().shareRedPackets) {
                    shareRedPackets = GlobalInfo.getInstance().shareRedPackets;
                }
                // Every %ANCHOR_NAME% in the global red-packet template is replaced by nickName.
                // For example, the template "%ANCHOR_NAME% is live" with nickName "Ann" becomes
                // "Ann is live". A null template falls back to empty content.
                shareRedPackets = shareRedPackets.replace("%ANCHOR_NAME%", nickName);
                // The result overwrites share.content, so the caller's LFShare object is changed
                // by this call.
                share.content = shareRedPackets;

                SocialShareFollowManager.getInstance().redPacketShare(activity, ROOMID, share.title
                        , share.content, share.coverUrl, share.jumpUrl, "分享本场直播一次,即可领取红包!");
                break;
            case 6:
                // 多频道分享
                String roomID = share.extra.getString("roomId");
                SocialShareFollowManager.getInstance().mulitBroadCastShare(activity, roomID
                        , share.title, share.content, share.coverUrl, share.jumpUrl);
                break;
            case 7:
                // 回放分享
                String REPLAY_TYPE_REPLAY = "0";
                String REPLAY_TYPE_MULTIREPLAY = "1";

                // 单频道特殊处理
                String replay_type = share.extra.getString("replay_type");
                HashMap<String, String> replay_share_data = (HashMap) share.extra.getSerializable("replay_share_data");
                // When a SHARE_TYPE key is present, the share goes directly to one platform and
                // the method returns, skipping the replay_type check. Here the type is read with
                // getInt, which gives 0 for an absent or non-int value. For example, 3 maps to QQ,
                // and 0 falls back to WEIXIN_CIRCLE.
                if (share.extra.containsKey("SHARE_TYPE")) {
                    int SHARE_TYPE = share.extra.getInt("SHARE_TYPE");

                    SHARE_MEDIA shareMedia = getShareMedia(SHARE_TYPE);

                    SocialShareFollowManager.getInstance().replaySingleShare(shareMedia, activity
                            , share.title, share.content, share.coverUrl, replay_share_data);
                    return;
                }

                if (REPLAY_TYPE_REPLAY.equals(replay_type)) {
                    //单动态分享
                    SocialShareFollowManager.getInstance().replayShare(activity, share.title
                            , share.content, share.coverUrl, replay_share_data, false);

                } else if (REPLAY_TYPE_MULTIREPLAY.equals(replay_type)) {
                    //多动态分享
                    SocialShareFollowManager.getInstance().replayShare(activity, share.title
                            , share.content, share.coverUrl, replay_share_data, true);
                }
                break;
            case 9:

                // All values come from the extra, so the title and cover fields on share are
                // ignored here. Separate weixin, weibo and other links are passed so the manager
                // can use a different link for each target.
                String shareTitle = share.extra.getString("shareTitle");
                String shareTopic = share.extra.getString("shareTopic");
                String weixin_url = share.extra.getString("weixin_url");
                String weibo_url = share.extra.getString("weibo_url");
                String other_url = share.extra.getString("other_url");
                String image_url = share.extra.getString("image");
                SocialShareFollowManager.getInstance().shortVideoShare(activity, shareTitle, shareTopic
                        , image_url, weixin_url, weibo_url, other_url);
                break;
            default:
                break;
        }
    }

    @Override
    public void shareCallBack(Activity activity, int shareflag, LFShare share, IShareCallBack shareCallBack) {
        switch (shareflag) {
            case 8:
                // 房间内分享
                String roomId = share.extra.getString("roomId");
                String roomType = share.extra.getString("roomType");
                HashMap<String, String> map = (HashMap) share.extra.getSerializable("map");
                // The raw List cast accepts any serializable List, and its element types are not
                // checked at this point.
                List mListShareTypeObject = (List) share.extra.getSerializable("list");
                SocialShareFollowManager.getInstance().shareInBack(activity, roomId, roomType, share.title, share.content,
                        share.coverUrl, map, mListShareTypeObject, new SocialShareFollowManager.SocialShareInBackCallBack() {
                            @Override
                            public void finish() {
                                shareCallBack.finish();
                            }
                        });
                break;
            default:
                break;

        }
    }


    /**
     * Maps 1 to SINA, 2 to QZONE, 3 to QQ, 4 to WEIXIN and 5 to WEIXIN_CIRCLE. Any other value,
     * such as 0 or 7, also gives WEIXIN_CIRCLE, so the result is never null.
     */
    private SHARE_MEDIA getShareMedia(int SHARE_TYPE) {
        SHARE_MEDIA shareMedia;
        switch (SHARE_TYPE) {
            case 1:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case 2:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case 3:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case 4:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case 5:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        return shareMedia;
    }
}

/*
 * Shows another user's page: header views filled from an AnchorInfo, a pager with posts and
 * albums, and follow, chat and check-in buttons. The AnchorInfo arrives as a serialized intent
 * extra or, when that is absent, from the ENTER_FANS_WALL request. setInfo stores it in mInfo, and
 * follow and chat do nothing until it is set. A follow or unfollow changes mInfo in place and
 * calls setInfo again to redraw the header. From onCreate to onDestroy the page listens on
 * EventBus for comment requests and sends them through the posts list fragment.
 */
package com.youku.laifeng.lib.someonepagewidget.userpage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.RoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.someonepagewidget.R;
import com.youku.laifeng.lib.someonepagewidget.common.model.AnchorInfo;
import com.youku.laifeng.ugc.adapter.FragmentsViewPagerAdapter;
import com.youku.laifeng.ugc.fragment.DynamicAtlasFragmentNew;
import com.youku.laifeng.ugc.fragment.DynamicListFragmentNew;
import com.youku.laifeng.ugc.model.DynamicDetailCommentEventObj;
import com.youku.laifeng.ugc.util.AttentionDialogAndGetNewRoleRightUtil;
import com.youku.laifeng.usercontent.utils.ImageLoderUtils;
import com.youku.lfvideo.app.modules.ugc.utils.NewDynamicSignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Another user's page: their profile, posts and albums, with follow, private chat, check-in and
 * comments. The fans wall (AnchorInfo) comes with the launch, or is fetched by id.
 */
public class UserPageActivity extends FragmentActivity {

    protected static final String EXTRA_USER_ID = "userId";
    protected static final String EXTRA_POSITION = "position";
    protected static final String EXTRA_ANCHOR_INFO = "anchorInfo";

    protected int mUserId;
    protected AnchorInfo mInfo;
    private DynamicListFragmentNew mListFragment;
    private Button mFollowButton;

    public static void launch(Context context, int userId, int position, AnchorInfo info) {
        context.startActivity(intent(context, UserPageActivity.class, userId, position, info));
    }

    /**
     * Builds the launch intent for whichever class is passed as page, this one or a subclass, so a
     * subclass's launch writes the same three extras.
     */
    protected static Intent intent(Context context, Class<?> page, int userId, int position, AnchorInfo info) {
        Intent intent = new Intent(context, page);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_ANCHOR_INFO, info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_user_page);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The user id is read before initPager because initPager hands it to both fragments; a
        // missing extra gives 0.
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        mFollowButton = (Button) findViewById(R.id.user_page_follow);
        mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        findViewById(R.id.user_page_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat();
            }
        });
        findViewById(R.id.user_page_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
        initPager();
        // An info passed in skips the network request. The public-number page's short launch
        // passes null, for example, so that page fetches the info itself.
        AnchorInfo info = (AnchorInfo) getIntent().getSerializableExtra(EXTRA_ANCHOR_INFO);
        if (info != null) {
            setInfo(info);
        } else {
            loadInfo();
        }
    }

    private void initPager() {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.user = new RoomInfo.UserEntity();
        // The logged-in user's id is held as a string and must parse as a decimal long; otherwise
        // Long.parseLong throws NumberFormatException here during onCreate.
        roomInfo.user.id = Long.parseLong(UserInfo.getInstance().getUserInfo().getId());
        roomInfo.anchor = new RoomInfo.AnchorEntity();
        roomInfo.anchor.id = mUserId;
        roomInfo.room = new RoomInfo.RoomEntity();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // The posts fragment is kept in a field because sign and the comment handler call it
        // later.
        mListFragment = DynamicListFragmentNew.newInstance(roomInfo, -1, false);
        fragments.add(mListFragment);
        Bundle bundle = new Bundle();
        bundle.putLong("aid", mUserId);
        fragments.add(DynamicAtlasFragmentNew.newInstance(bundle));
        final ViewPager pager = (ViewPager) findViewById(R.id.user_page_pager);
        pager.setAdapter(new FragmentsViewPagerAdapter(getSupportFragmentManager(), fragments));
        // Page 0 holds posts and page 1 holds albums, matching the tab listeners below. The
        // position extra picks the first page shown and defaults to 0.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        findViewById(R.id.user_page_tab_posts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        findViewById(R.id.user_page_tab_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
    }

    private void loadInfo() {
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        builder.add("aid", mUserId);
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().ENTER_FANS_WALL, builder.build(),
                new LFHttpClient.RequestListener<AnchorInfo>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<AnchorInfo> response) {
                        // All three checks are needed because setInfo reads info.anchor without a
                        // null check; if any fails, the server's message is shown instead.
                        if (response.isSuccess() && response.response != null && response.response.anchor != null) {
                            setInfo(response.response);
                        } else {
                            ToastUtil.showToast(UserPageActivity.this, response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<AnchorInfo> response) {
                        // A transport failure shows a fixed network-error text instead of a server
                        // message.
                        ToastUtil.showToast(UserPageActivity.this, "网络连接失败，请稍后重试");
                    }
                });
    }

    private void setInfo(AnchorInfo info) {
        mInfo = info;
        ImageLoderUtils.getInstance().displayRoundImage(info.anchor.faceUrl,
                (ImageView) findViewById(R.id.user_page_avatar), R.drawable.lf_bg_user_pager_avatar_default);
        ((TextView) findViewById(R.id.user_page_name)).setText(info.anchor.nickName);
        ((TextView) findViewById(R.id.user_page_signature)).setText(info.anchor.signature);
        ((TextView) findViewById(R.id.user_page_fans)).setText("粉丝 " + info.anchor.fans);
        // Ids are compared as strings: anchor id 42 becomes "42" and matches only a logged-in id
        // string of exactly "42". On the user's own page, follow and chat are hidden.
        boolean self = String.valueOf(info.anchor.id).equals(UserInfo.getInstance().getUserInfo().getId());
        mFollowButton.setVisibility(self ? View.GONE : View.VISIBLE);
        findViewById(R.id.user_page_chat).setVisibility(self ? View.GONE : View.VISIBLE);
        showAttention();
    }

    private void showAttention() {
        // A missing user block counts as not following.
        mFollowButton.setText(mInfo.user != null && mInfo.user.attention ? "已关注" : "关注");
    }

    private void follow() {
        // Taps that come before the info has arrived are ignored, since the success callback below
        // changes mInfo.
        if (mInfo == null) {
            return;
        }
        // cancel is taken at tap time and captured, and both the request that is sent and the
        // change applied on success follow it.
        final boolean cancel = mInfo.user != null && mInfo.user.attention;
        AttentionDialogAndGetNewRoleRightUtil util = new AttentionDialogAndGetNewRoleRightUtil(this,
                String.valueOf(mUserId), new AttentionDialogAndGetNewRoleRightUtil.Listener() {
                    @Override
                    public void getRoleRightSuccessed(int role, int right) {
                        if (mInfo.user == null) {
                            // The server reply may lack the user block, so one is created before
                            // the flag is set.
                            mInfo.user = new AnchorInfo.User();
                        }
                        mInfo.user.attention = !cancel;
                        // The fan count moves by one in the direction of the change: 10 fans and
                        // an unfollow give 9. setInfo then redraws the count and the button text.
                        mInfo.anchor.fans += cancel ? -1 : 1;
                        setInfo(mInfo);
                    }

                    @Override
                    public void failed() {
                    }
                });
        if (cancel) {
            util.requestCancelAtt();
        } else {
            util.requestAtt();
        }
    }

    private void chat() {
        if (mInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("target_user_id", String.valueOf(mInfo.anchor.id));
        params.put("target_user_name", mInfo.anchor.nickName);
        params.put("target_user_face_url", mInfo.anchor.faceUrl);
        // The follow state is sent as the string "true" or "false"; a missing user block is sent
        // as "false".
        params.put("target_user_is_follow", String.valueOf(mInfo.user != null && mInfo.user.attention));
        params.put("target_user_come_from_some_one_page", "true");
        EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(this, "lf://privatechat", params));
    }

    private void sign() {
        // Check-in uses mUserId, so unlike follow and chat it works before the info has loaded.
        new NewDynamicSignUtil(this).requestSign(String.valueOf(mUserId), new NewDynamicSignUtil.DynamicSignListener() {
            @Override
            public void onSignSuccess(String jsonString, String anchorId) {
                ToastUtil.showToast(UserPageActivity.this, "签到成功");
                // After a successful check-in, the posts list data is loaded again.
                mListFragment.reInitDynamicData();
            }

            @Override
            public void onSignFailed(String error) {
                ToastUtil.showToast(UserPageActivity.this, error);
            }
        });
    }

    // A post's comment input, opened by the posts list.
    public void onEventMainThread(DynamicDetailCommentEventObj event) {
        // Only comment type 3 is handled; other types are ignored.
        if (event.commentType != 3) {
            return;
        }
        final EditText input = new EditText(this);
        // With no toUserName the hint is generic; otherwise it names toUserName as the person
        // being replied to.
        input.setHint(event.toUserName == null ? "说点什么吧" : "回复" + event.toUserName);
        new AlertDialog.Builder(this).setView(input)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = input.getText().toString().trim();
                        // The text is trimmed first, so input made only of spaces sends nothing.
                        // Expression names are converted before the posts fragment sends the
                        // comment.
                        if (content.length() > 0) {
                            mListFragment.sendCommetRequest(
                                    ExpressionDict.getInstance().getConvertStringWithResName(content));
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

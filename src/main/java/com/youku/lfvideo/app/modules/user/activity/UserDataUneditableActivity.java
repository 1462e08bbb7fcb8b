/*
 * Shows a read-only profile for the user id passed in the launching intent. onCreate binds the
 * views, sets up the back button and the avatar tap, then sends a GET to the fans-wall endpoint
 * with that id as "aid". The response listener reads the "anchor" object of a SUCCESS reply and
 * fills each field, using placeholder text for empty values. It also stores the avatar URLs, which
 * onClick later opens in the image pager. The analytics agent is paused and resumed along with the
 * activity.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.ErrorContants;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.http.LFHttpClient.OkHttpResponse;
import com.youku.laifeng.baselib.support.http.LFHttpClient.ParamsBuilder;
import com.youku.laifeng.baselib.support.http.LFHttpClient.RequestListener;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.utils.DateTimeUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.ugc.activity.FanWallImagePagerActivity;
import com.youku.lfvideo.app.modules.livehouse.util.NetworkImageView;
import com.youku.lfvideo.core.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataUneditableActivity extends Activity implements OnClickListener {


    RelativeLayout mLayoutUserAvatar;
    NetworkImageView mImageViewUserAvatar;
    TextView mTextUserUid;
    TextView mTextNickName;
    TextView mTextGender;
    TextView mTextBirthday;
    TextView mTextUserCity;
    TextView mTextNotice;
    TextView mTextSignature;
    TextView mTextPhone;
    TextView mTextFirstPlayTime;

    /**
     * Both stay null until the listener parses a response, so a tap on the avatar before then
     * opens nothing.
     */
    private String faceurl;
    private String faceurlBig;

    /**
     * Read from the "userId" extra in onCreate and sent as the "aid" request parameter; 0 if the
     * extra is absent.
     */
    private int userId;

    /**
     * The context is cast to Activity to apply the slide-in transition, so callers must pass an
     * Activity.
     */
    public static void launch(Context context, int userId) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.setClass(context, UserDataUneditableActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_right_fade_in, R.anim.activity_right_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_user_data_uneditable);
        mLayoutUserAvatar = (RelativeLayout) findViewById(R.id.user_avatar_layout);
        mImageViewUserAvatar = (NetworkImageView) findViewById(R.id.user_avatar);
        mTextUserUid = (TextView) findViewById(R.id.user_uid);
        mTextNickName = (TextView) findViewById(R.id.user_nickname);
        mTextGender = (TextView) findViewById(R.id.user_gender);
        mTextBirthday = (TextView) findViewById(R.id.user_birthday);
        mTextUserCity = (TextView) findViewById(R.id.user_city);//用户地址
        mTextNotice = (TextView) findViewById(R.id.user_notice);
        mTextSignature = (TextView) findViewById(R.id.user_signature);//签名
        mTextPhone = (TextView) findViewById(R.id.user_phone);//手机号
        mTextFirstPlayTime = (TextView) findViewById(R.id.user_firstPlayTime);//第一次直播时间


        // launch always puts "userId", so the extras bundle exists on that path.
        userId = getIntent().getExtras().getInt("userId", 0);

        // All views are found above before the request starts, because the asynchronous listener
        // writes into them.
        InitActionBar();
        initView();
        initData();
    }

    private void initView() {

        mLayoutUserAvatar.setOnClickListener(this);

    }

    /**
     * 请求网络 进入粉丝墙 关注列表 我   中 个人资料
     */
    private void initData() {
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.add("aid", userId);
        LFHttpClient.getInstance().get(this, RestAPI.getInstance().ENTER_FANS_WALL,
                paramsBuilder.build(), mRequestListener);
    }

    private RequestListener<String> mRequestListener = new RequestListener<String>() {

        @Override
        public void onCompleted(OkHttpResponse<String> response) {

            // The listener acts only on replies from the fans-wall URL; any other URL passes
            // through without effect.
            boolean equals = response.url.equals(RestAPI.getInstance().ENTER_FANS_WALL);
            // enter fans wall
            try {
                if (equals) {
                    JSONObject jsonObject = new JSONObject(response.responseBody);
                    // get throws JSONException if "response" is missing, which sends control to
                    // the catch block below.
                    JSONObject rspObject = (JSONObject) jsonObject.get("response");

                    if (rspObject != null) {
                        String resCode = rspObject.getString("code");
                        // Any code other than "SUCCESS" is ignored, and the views keep their
                        // layout defaults.
                        if (resCode.equals("SUCCESS")) {
                            JSONObject rspData = rspObject.getJSONObject("data");
                            // optJSONObject returns null rather than throwing when "anchor" is
                            // absent, and then no field is filled.
                            JSONObject jsonData = rspData.optJSONObject("anchor");
                            if (jsonData != null) {
                                // Each getString or getInt throws if its key is missing. The
                                // fields set before that point keep their new values, and the
                                // later ones stay unfilled.
                                faceurl = jsonData.getString("faceUrl");//头像小图
                                faceurlBig = jsonData.getString("faceUrl600");//头像大图
                                if (!Utils.isNull(faceurl)) {
                                    mImageViewUserAvatar.setImageUrl(faceurl);
                                }

                                int uid = jsonData.getInt("anchorId");//用户Id
                                mTextUserUid.setText(uid + "");
                                String nickName = jsonData.getString("nickName");//昵称
                                mTextNickName.setText(nickName);

                                // Only 0 maps to "男"; every other value, including an unexpected
                                // one, shows "女".
                                int gender = jsonData.getInt("gender");//性别
                                String str_gender;
                                if (gender == 0) {
                                    str_gender = "男";
                                } else {
                                    str_gender = "女";
                                }
                                mTextGender.setText(str_gender);

                                String bir = jsonData.getString("birthday");//生日
                                if (!Utils.isNull(bir)) {
                                    // The birthday arrives as a string holding a long timestamp,
                                    // which is parsed before formatting.
                                    mTextBirthday.setText(DateTimeUtils.LongTimeChange(Long.parseLong(bir)));
                                } else {
                                    mTextBirthday.setText("暂无生日");
                                }

                                int citycode = jsonData.getInt("city");//城市
                                // Only positive codes are looked up in the city table; 0 or a
                                // negative code shows "-".
                                if (citycode > 0) {
                                    String strcityname = CityDataToolBox.findCityByValue(citycode);
                                    mTextUserCity.setText(strcityname);
                                } else {
                                    mTextUserCity.setText("-");
                                }
                                long nextshowTime = jsonData.getLong("nextShow");//下一次直播时间
                                // SimpleDateFormat.format accepts a Number and treats it as epoch
                                // milliseconds. The value is formatted before the zero check, but
                                // a 0 result is never shown.
                                SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String nextShow = YMD.format(nextshowTime);//下一次直播时间
                                if (nextshowTime == 0) {
                                    mTextNotice.setText("未设置");
                                } else {
                                    mTextNotice.setText(nextShow);
                                }

                                String signature = jsonData.getString("signature");//签名
                                if (!Utils.isNull(signature)) {
                                    mTextSignature.setText(signature);
                                } else {
                                    mTextSignature.setText("欢迎来看我的直播");
                                }
                                //手机
                                String phone = jsonData.getString("phone");
                                // Only an 11-character number is masked. It keeps the first 3 and
                                // last 4 characters, so "12345678901" becomes "123****8901". Any
                                // other length shows "未绑定".
                                if (!Utils.isNull(phone) && phone.length() == 11) {
                                    StringBuffer stringBuffer = new StringBuffer(phone.substring(0, 3));
                                    stringBuffer.append("****");
                                    stringBuffer.append(phone.substring(7));
                                    mTextPhone.setText(stringBuffer.toString());
                                } else {
                                    mTextPhone.setText("未绑定");
                                }

                                String firstPlayTimeStr = jsonData.getString("firstPlayTimeStr");
                                if (!Utils.isNull(firstPlayTimeStr)) {
                                    mTextFirstPlayTime.setText(firstPlayTimeStr);
                                } else {
                                    mTextFirstPlayTime.setText("还未开播过哦");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error at any step shows one generic server-data message. Views already
                // filled before the failure are not reset.
                ErrorContants.showerror(UserDataUneditableActivity.this, "服务器数据异常");
                e.printStackTrace();
            }

        }
        //返回异常捕获
        @Override
        public void onException(OkHttpResponse<String> error) {
            // Network failures show a toast only for the fans-wall request.
            if (error.url.equals(RestAPI.getInstance().ENTER_FANS_WALL)) {
                ToastUtil.showToast(UserDataUneditableActivity.this, getResources().getString(R.string.notice_network_error));
            }
        }
    };


    @Override
    public void onClick(View v) {

        // The large avatar is preferred and the small one is the fallback. The same one-element
        // list is passed as both lists, and nothing opens when both URLs are empty.
        if (v.getId() == R.id.user_avatar_layout) {//点击头像
            ArrayList<String> list = new ArrayList<String>();
            if (!Utils.isNull(faceurlBig)) {
                list.add(faceurlBig);
                FanWallImagePagerActivity.launch(this, list, list, true);
            } else if (!Utils.isNull(faceurl)) {
                list.add(faceurl);
                FanWallImagePagerActivity.launch(this, list, list, true);
            }
        }

    }

    /**
     * 个人资料标题栏，返回按钮
     */
    private void InitActionBar() {
        FrameLayout actionbar_myattention = (FrameLayout) findViewById(R.id.lf_actionbar_myattention);
        ImageView back = (ImageView) actionbar_myattention.findViewById((R.id.back));
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing plays the left-hand transition, which reverses the right-hand one used
                // by launch.
                UserDataUneditableActivity.this.finish();
                UserDataUneditableActivity.this.overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);

            }
        });
        TextView actionbar_title = (TextView) actionbar_myattention.findViewById((R.id.title));
        actionbar_title.setText("个人资料");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics onPause and onResume calls must stay paired with the lifecycle
        // callbacks so page sessions are timed correctly.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

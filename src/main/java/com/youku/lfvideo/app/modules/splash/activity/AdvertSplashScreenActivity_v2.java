/*
 * Shows a cached splash advert for a few seconds with a skip counter, then finishes and hands a
 * result back to whatever started it. onCreate reads the launch type and external target from the
 * intent. The countdown starts only when the "isforeground" extra is true and loadPlayAdv finds an
 * advert that is live now and whose image is already on disk; otherwise it posts the finish
 * message at once. All timing goes through mHandler: MSG_COUNT_DOWN ticks once a second through
 * countDown, and MSG_UPDATE_FINISHED ends with NORMAL_RESULT. A click on the advert derives a new
 * type and target from its link and ends with CLICK_RESULT instead.
 */
package com.youku.lfvideo.app.modules.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.ImageUtils;
import com.youku.laifeng.baseutil.utils.SecurityMD5;
import com.youku.lfvideo.app.modules.lobby.activity.HomeActivityV3;
import com.youku.lfvideo.app.modules.lobby.model.AdvertSplashObject;
import com.youku.lfvideo.app.modules.splash.util.ScreenParamUtil;
import com.youku.lfvideo.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertSplashScreenActivity_v2 extends Activity {

    private ImageView mImageView;
    /**
     * Handler message that ends the splash through launchHomeAcitivity(false); back, skip and the
     * end of the countdown all post it.
     */
    private final int MSG_UPDATE_FINISHED = 0X0001;
    private static final int MSG_COUNT_DOWN = 0X0002;
    private TextView mTvSkip;
    /**
     * Seconds left, shown on the skip label. Starting from 3, the label shows 3, 2, then 1, and
     * the finish message follows one second after the 1, so the advert stays up about three
     * seconds.
     */
    private int advplaytTime = 3;

    private int mType;
    private String mExternal;
    /**
     * Link of the advert being shown, set only by loadPlayAdv; while it is null or empty,
     * onClickAdvert does nothing.
     */
    private String targetLink;

    /**
     * Result codes passed to setResult: plain exit, or exit after an advert click with type and
     * external extras added.
     */
    private static final int NORMAL_RESULT = 0;
    private static final int CLICK_RESULT = 1;

    /**
     * Comes from the "isforeground" extra; when false, no advert is loaded and the activity
     * finishes straight away.
     */
    private boolean mNeedDelayShow=false;

    /**
     * Held so onDestroy can recycle the decoded image.
     */
    private Bitmap mSplashBitMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lf_activity_advert_splash_screen);

        initViews();

        // Defaults are -1 and null; these are returned unchanged unless an advert click overrides
        // them.
        mType = getIntent().getIntExtra("start-action-type", -1);
        mExternal = getIntent().getStringExtra("start-action-external");
        mNeedDelayShow=getIntent().getBooleanExtra("isforeground",false);

        // Because of the short-circuit, loadPlayAdv (and its image decoding) runs only when the
        // foreground flag is set.
        if (mNeedDelayShow&&loadPlayAdv()) {
            mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
        } else {
            mHandler.sendEmptyMessage(MSG_UPDATE_FINISHED);
        }
    }

    private void initViews() {
        mImageView = (ImageView) findViewById(R.id.imageView_id);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
    }
    
    private void countDown() {
        // The skipstr resource is a format string filled with the remaining seconds and rendered
        // as HTML.
        mTvSkip.setText(Html.fromHtml(String.format(getResources().getString(R.string.skipstr),advplaytTime )));
        // The last second posts the finish instead of another tick, so the counter never shows 0.
        if (advplaytTime == 1) {
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_FINISHED, 1000);
        } else {
            advplaytTime--;
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        }
    }

    

    /**
     * Reads the advert JSON saved in the splash directory and requires response.code to be
     * "SUCCESS". It parses the items sorted by start time, shows the first one whose time window
     * contains now and whose image file exists, and records its link. Any exception, including a
     * missing "response" or "data" object, ends in false.
     */
    private boolean loadPlayAdv() {
        try {
            String path = LFFilePathUtils.readAdvertJsonDataFromSd(LFFilePathUtils.getInstance().getSplashDirPath());
            if(path ==null || path.equalsIgnoreCase("")){
                return false;
            }
            JSONObject jsonObject = new JSONObject(path);

            JSONObject jsonObject_reponse = jsonObject.optJSONObject("response");
            if (!jsonObject_reponse.optString("code").equals("SUCCESS")) {
                return false;
            }

            JSONObject jsonObject_data = jsonObject_reponse.optJSONObject("data");

            ArrayList<AdvertSplashObject> allConfigure = parseAdvertSplash(jsonObject_data);

            long currentTime = System.currentTimeMillis();

            boolean isfoundTime = false;
            // TODO:检查多个广告时候的逻辑
            String root_path = LFFilePathUtils.getInstance().getSplashDirPath() + File.separator;
            for (int i = 0; i < allConfigure.size(); i++) {
                // Each advert image is stored in the splash directory under the MD5 of its bigUrl.
                String tempurl = root_path + SecurityMD5.ToMD5(allConfigure.get(i).getBigUrl());

                // The window is inclusive at both ends and compared with
                // System.currentTimeMillis(). Because the list is sorted, the active advert with
                // the earliest start wins.
                if (currentTime >= allConfigure.get(i).getBeginTime() && currentTime <= allConfigure.get(i).getEndTime() && new File(tempurl).exists()) {
                    isfoundTime = true;
                    targetLink = allConfigure.get(i).getLink();

                    // Decoded with sampling against the screen size so that a large image is not
                    // loaded at full resolution.
                    mSplashBitMap = ImageUtils.decodeSampledBitmapFromFile(tempurl, ScreenParamUtil.GetScreenWidthPx(this), ScreenParamUtil.GetScreenHeightPx(this));
                    mImageView.setImageBitmap(mSplashBitMap);
                    break;
                }
            }

            return isfoundTime;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Static form of the same check as loadPlayAdv, with the same JSON, time window and
     * file-exists conditions. It decodes no image and sets no field, so it can be called without
     * an instance.
     */
    public static boolean needPlayAdv() {

        try {
            String path = LFFilePathUtils.readAdvertJsonDataFromSd(LFFilePathUtils.getInstance().getSplashDirPath());
            if(path ==null || path.equalsIgnoreCase("")){
                return false;
            }
            JSONObject jsonObject = new JSONObject(path);

            JSONObject jsonObject_reponse = jsonObject.optJSONObject("response");
            if (!jsonObject_reponse.optString("code").equals("SUCCESS")) {
                return false;
            }

            JSONObject jsonObject_data = jsonObject_reponse.optJSONObject("data");

            ArrayList<AdvertSplashObject> allConfigure = parseAdvertSplash(jsonObject_data);

            long currentTime = System.currentTimeMillis();

            // TODO:检查多个广告时候的逻辑
            String root_path = LFFilePathUtils.getInstance().getSplashDirPath() + File.separator;
            for (int i = 0; i < allConfigure.size(); i++) {
                String tempurl = root_path + SecurityMD5.ToMD5(allConfigure.get(i).getBigUrl());
                if (currentTime >= allConfigure.get(i).getBeginTime() && currentTime <= allConfigure.get(i).getEndTime() && new File(tempurl).exists()) {
                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds one AdvertSplashObject per entry in "items", using opt defaults (0 or "") for missing
     * fields. A JSONException keeps the items parsed so far. A null argument throws
     * NullPointerException, which reaches the callers' catch blocks.
     */
    private static ArrayList<AdvertSplashObject> parseAdvertSplash(JSONObject jsonObject) {
        ArrayList<AdvertSplashObject> tempList = new ArrayList<AdvertSplashObject>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                AdvertSplashObject item = new AdvertSplashObject();
                item.setName(jsonArray.getJSONObject(i).optString("name"));
                item.setBeginTime(jsonArray.getJSONObject(i).optLong("start"));
                item.setEndTime(jsonArray.getJSONObject(i).optLong("end"));
                item.setSmallUrl(jsonArray.getJSONObject(i).optString("smallUrl"));
                item.setBigUrl(jsonArray.getJSONObject(i).optString("bigUrl"));
                item.setLink(jsonArray.getJSONObject(i).optString("link"));
                tempList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sorts ascending by begin time, so callers scan the earliest-starting advert first.
        if (tempList.size() >= 2) {
            Collections.sort(tempList, new Comparator<AdvertSplashObject>() {
                @Override
                public int compare(AdvertSplashObject object1, AdvertSplashObject object2) {
                    return Long.compare(object1.getBeginTime(), object2.getBeginTime());
                }
            });
        }
        return tempList;
    }

    public void onClickAdvert(View view){
        if (!Utils.isNull(targetLink)) {
            mExternal = targetLink;
            if (mExternal != null) {
                if (mExternal.contains("http://")) {
                	mType = 3;
                } else if (mExternal.contains(GarbetoProtocol.GARBETO_PROTOCOL_FANSWALL)) {
                    mType = 5;
                } else if (mExternal.contains(GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER)) {
                    mType = 0;
                } else if (mExternal.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_HOME)||mExternal.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_PLAZA) || 
                        mExternal.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_TRAILERS) || mExternal.equals(GarbetoProtocol.GARBETO_PROTOCOL_ACTIVITY_ATTENTION)){
                	mType = 2;
                }
            }
            launchHomeAcitivity(true);
        }
      
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; it ends through the same handler path with
        // NORMAL_RESULT.
        mHandler.sendEmptyMessage(MSG_UPDATE_FINISHED);
    }

    /**
     * Created on the main thread, so every message, delayed ticks included, runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_FINISHED:
                launchHomeAcitivity(false);
                break;
            case MSG_COUNT_DOWN:
                countDown();
            }
        }

    };

    /**
     * The HomeActivityV3 intent is only returned as result data through setResult; nothing here
     * starts it. On a click it carries the type and target chosen in onClickAdvert.
     */
    private void launchHomeAcitivity(boolean isClick) {
        Intent intent = new Intent(AdvertSplashScreenActivity_v2.this, HomeActivityV3.class);
        if (isClick) {
            intent.putExtra("start-action-type", mType);
            intent.putExtra("start-action-external", mExternal);
            setResult(CLICK_RESULT, intent);
        } else {
            setResult(NORMAL_RESULT, intent);
        }
        finish();
        // Fade animation applied to the finish that was just requested.
        overridePendingTransition(R.anim.lf_homeactivity_alpha_in, R.anim.lf_homeactivity_alpha_out);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed ticks or finishes so that none runs after the activity is gone.
        mHandler.removeMessages(MSG_UPDATE_FINISHED);
        mHandler.removeMessages(MSG_COUNT_DOWN);
        if(mSplashBitMap !=null){
            // Recycled only after the activity is destroyed, because the ImageView was still
            // drawing it until then.
            mSplashBitMap.recycle();
            mSplashBitMap = null;
        }
       
    }

    /**
     * Skip goes through the handler, the same as back and the end of the countdown.
     */
    public void skip(View view){
        mHandler.sendEmptyMessage(MSG_UPDATE_FINISHED);
    }
}

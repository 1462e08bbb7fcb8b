/*
 * Reads the anchor's picture and name and the viewer's guard state from the starting intent, then
 * shows one of three states. An existing guard shows the days and hours left and a renew button,
 * full places disable the button, and otherwise a prompt is chosen by gender. A tap posts the room
 * and anchor ids to the guard buy endpoint. On success the coins in the answer replace the user's
 * balance, a toast shows and the screen closes.
 */
package com.youku.laifeng.module.room.app.modules.livehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Buying a guard of the room's anchor, started by its action from the room: the anchor, the
 * viewer's guard (days and hours left) or whether all places are taken, and the buy button. The
 * guard is paid from the viewer's coins and the room hears of it.
 */
public class BuyGuardActivityV2 extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_buy_guard);
        Intent intent = getIntent();
        ImageLoader.getInstance().displayImage(intent.getStringExtra("ImageUrl"),
                (ImageView) findViewById(R.id.buy_guard_face), LFImageLoaderTools.getInstance().getRoundOption());
        ((TextView) findViewById(R.id.buy_guard_name)).setText(intent.getStringExtra("Name"));
        TextView state = (TextView) findViewById(R.id.buy_guard_state);
        Button buy = (Button) findViewById(R.id.buy_guard_btn);
        // Type is checked first, so a viewer who already guards sees the renewal even when every
        // place is taken.
        if (intent.getBooleanExtra("Type", false)) {
            // ld and lh default to 0 when missing, which shows 0 days and 0 hours.
            state.setText(getString(R.string.lf_buy_guard_left, intent.getLongExtra("ld", 0), intent.getLongExtra("lh", 0)));
            buy.setText(R.string.lf_buy_guard_renew);
        } else if (intent.getBooleanExtra("isFilledPosition", false)) {
            state.setText(R.string.lf_buy_guard_full);
            buy.setEnabled(false);
        } else {
            // A gender of 0, which is also the default, picks the text for him; any other value
            // picks the text for her.
            state.setText(intent.getIntExtra("gender", 0) == 0 ? R.string.lf_buy_guard_him : R.string.lf_buy_guard_her);
        }
        buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<String, String>();
        // Both ids are read from the intent as strings; a missing extra puts null in the map.
        params.put("roomId", getIntent().getStringExtra("roomId"));
        params.put("anchorId", getIntent().getStringExtra("anchorId"));
        LFHttpClient.getInstance().post(this, RestAPI.getInstance().LF_GUARD_BUY_POST, params,
                new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (!response.isSuccess()) {
                            ToastUtil.showToast(BuyGuardActivityV2.this, response.responseMessage);
                            return;
                        }
                        try {
                            // A missing coins field passes an empty string to updateCoins. A body
                            // that isn't JSON is only logged, and the purchase still counts as
                            // done below.
                            UserInfo.getInstance().updateCoins(new JSONObject(response.responseData).optString("coins"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastUtil.showToast(BuyGuardActivityV2.this, getString(R.string.lf_buy_guard_done));
                        finish();
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        ToastUtil.showToast(BuyGuardActivityV2.this, response.responseMessage);
                    }
                });
    }
}

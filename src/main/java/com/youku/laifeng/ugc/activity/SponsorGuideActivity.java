/*
 * Shows the sponsor guide layout. A tap anywhere on it records in shared preferences that the
 * guide has been shown, then closes the activity.
 */
package com.youku.laifeng.ugc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.ugc.R;

/**
 * Shown before the first sponsoring: how the sponsor button works. A tap closes it for good.
 */
public class SponsorGuideActivity extends Activity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SponsorGuideActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_sponsor_guide);
        findViewById(R.id.sponsor_guide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only on this tap, before finish(). Leaving with the back key
                // does not write it.
                SharedPreferencesUtil.getInstance().setSponsorGuideHasGuided(true);
                finish();
            }
        });
    }
}

/*
 * Shows a single centred TextView built in code, with no layout file, holding the app name and the
 * short version name on two lines.
 */
package com.youku.laifeng.usercontent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.usercontent.R;

/** The app's name and version, opened from the settings. */
public class AboutActivity extends Activity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        // The plain setTextSize overload takes scaled pixels, so 18 follows the user's font size
        // setting.
        about.setTextSize(18);
        about.setText(getString(R.string.app_name) + "\n" + Utils.getSimpleVersionName());
        setContentView(about);
    }
}

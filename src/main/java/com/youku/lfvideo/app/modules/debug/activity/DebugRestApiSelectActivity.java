/*
 * Debug screen whose passport switch reads and writes the passport debug flag in LFPassportConfig,
 * and whose toolbar's left button closes the screen with a fade. onCreate must set the no-title
 * feature before setContentView, then bind the switch and the toolbar. It also holds a helper that
 * rewrites the host of each URL key in the shared LFUrlFilterContants map to a given base.
 */
package com.youku.lfvideo.app.modules.debug.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.http.filter.LFUrlFilterContants;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.usercontent.widget.SlidingButton;
import com.youku.lfvideo.app.modules.login.config.LFPassportConfig;
import com.youku.lfvideo.core.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Rest api环境切换开关的界面
 * 
 */
public class DebugRestApiSelectActivity extends Activity {
    /**
     * 启动
     * 
     * @param context
     */
    public static void launch(Context context) {
        // Explicit intent to this activity with no new-task flag, so the context passed in is
        // expected to be an Activity.
        Intent intent = new Intent();
        intent.setClass(context, DebugRestApiSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_layout_activity_debugapi);

        InitView();
        InitActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng page-session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * 初始化ActionBar
     */
    private void InitActionBar() {
        CommonToolBarLayout mToolBar = (CommonToolBarLayout) findViewById(R.id.id_toolbar);
        mToolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {

            @Override
            public void rightClick(View view) {
            }

            @Override
            public void leftClick(View view) {
                // overridePendingTransition is called right after finish so that the exit plays
                // the left fade animations.
                finish();
                overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }
        });
    }

    private void InitView() {
        // passport环境切换开关
        SlidingButton sb = (SlidingButton) findViewById(R.id.switch_login);
        // The switch starts from the stored flag, so it shows the current passport setting each
        // time the screen opens.
        sb.setSlidingButtonStatus(LFPassportConfig.isPassportDebug());
        sb.setOnChangedListener(new SlidingButton.OnChangedListener() {

            @Override
            public void OnChanged(SlidingButton slidingButton, boolean isCheckedOn) {
                slidingButton.setSlidingButtonStatus(isCheckedOn);
                // The flag is saved at once, but the toast asks the user to kill and reopen the
                // app for the new passport environment to take effect.
                LFPassportConfig.setPassportDebug(isCheckedOn);
                ToastUtil.showCenterToast(DebugRestApiSelectActivity.this, "切换passport环境成功，请杀死应用再进");
            }
        });

    }

    /**
     * 将过滤地址中的host替换为base
     * 
     * @param base
     */
    private void configLfUrlFilter(String base) {
        if (!TextUtils.isEmpty(base) && null != LFUrlFilterContants.mFilterUrlMap && LFUrlFilterContants.mFilterUrlMap.size()>0) {
            Set<Map.Entry<String, Class>> set = LFUrlFilterContants.mFilterUrlMap.entrySet();
			Map<String, Class> newLfUrlFilterMap = new HashMap<String, Class>();

            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String filterUrl = (String) entry.getKey();
				Class filterUrlClazz = (Class) entry.getValue();
				if (!TextUtils.isEmpty(filterUrl)) {
					Uri uri = Uri.parse(filterUrl);
					String host = uri.getHost();
					// Only keys with a non-empty host that differs from base are copied.
					// String.replace swaps every occurrence of the host text anywhere in the URL.
					if (!TextUtils.isEmpty(host) && !base.equals(host)) {
						String newFilterUrl = filterUrl.replace(host, base);
						newLfUrlFilterMap.put(newFilterUrl, filterUrlClazz);
					}
				}
            }
			// The shared map is cleared and refilled only when at least one key was rewritten;
			// otherwise it is left as it was.
			if (newLfUrlFilterMap.size() > 0) {
				LFUrlFilterContants.mFilterUrlMap.clear();
				LFUrlFilterContants.mFilterUrlMap.putAll(newLfUrlFilterMap);
			}
        }
    }
}

/*
 * Empty subclass taking all behavior from the library's WBShareCallBackActivity.
 */
package com.youku.lfvideo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}

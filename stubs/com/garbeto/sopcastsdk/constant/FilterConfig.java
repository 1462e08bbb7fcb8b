// Stand-in for the SopCast stream SDK (the colour filters it offers): not the real SDK.
// The stand-in renderer applies none of them; each has a plain swatch.
package com.garbeto.sopcastsdk.constant;

import com.garbeto.sopcastsdk.R;

public class FilterConfig {
    public static final String[] filterName = {"原图", "黑白", "暖色", "冷色"};
    public static final String[] filterType = {"none", "mono", "warm", "cool"};
    public static final int[] filterPic = {R.drawable.lf_sopcast_filter_none, R.drawable.lf_sopcast_filter_mono,
            R.drawable.lf_sopcast_filter_warm, R.drawable.lf_sopcast_filter_cool};
}

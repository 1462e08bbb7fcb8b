package com.youku.laifeng.baselib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * The install channel, and the first-release ("shoufa") splash mark of a channel.
 */
public class ChannelUtil {

    private static String mChannel;

    /**
     * A first-release mark: which splash layout (0 left, 1 centre, 2 right) and which drawable.
     */
    public static class ShoufaInfo {
        public int shoufaThemeType;
        public String shoufaPicName;
    }

    /**
     * The "channel" meta-data of the application, "" when it has none.
     */
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(mChannel)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Object channel = info.metaData == null ? null : info.metaData.get("channel");
                mChannel = channel == null ? "" : String.valueOf(channel);
            } catch (PackageManager.NameNotFoundException e) {
                mChannel = "";
            }
        }
        return mChannel;
    }

    /**
     * Reads "key_type_picname" from the APK comment, the way ChannelHelper reads the pid, e.g.
     * "cztchannel_1_lf_shoufa_store" gives theme 1 and picture "lf_shoufa_store". Null when the
     * APK carries no such mark or the type is not a number.
     */
    public static ShoufaInfo getShoufaInfo(Context context, String key) {
        String value = ChannelHelper.getValueFromZipComment(context.getApplicationInfo().sourceDir, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.trim().split("\\s")[0].split("_", 3);
        if (parts.length < 2) {
            return null;
        }
        ShoufaInfo info = new ShoufaInfo();
        try {
            info.shoufaThemeType = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        info.shoufaPicName = parts.length > 2 ? parts[2] : null;
        return info;
    }

    /**
     * The drawable resource of that name, or null when the app has none.
     */
    public static Drawable getShoufaPic(Context context, String picName) {
        int id = context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}

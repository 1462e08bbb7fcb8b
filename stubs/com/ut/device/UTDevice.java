// Stand-in for Alibaba UT analytics (com.ut.device.UTDevice): not the real SDK.
package com.ut.device;

import android.content.Context;
import android.provider.Settings;

public class UTDevice {

    /** A device id taken from the platform's ANDROID_ID, as the app's UT agent only logs it. */
    public static String getUtdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

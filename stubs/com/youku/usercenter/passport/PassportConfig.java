// Stand-in for the passport sign-in SDK (its settings): not the real SDK.
package com.youku.usercenter.passport;

import android.graphics.Color;

public class PassportConfig {
    public boolean mSuccessToast = true;
    public PassportTheme mTheme = new PassportTheme();

    public static class PassportTheme {
        private int mMainColor = Color.rgb(0x2A, 0x9B, 0xF0);

        public int getMainColor() {
            return mMainColor;
        }
    }
}

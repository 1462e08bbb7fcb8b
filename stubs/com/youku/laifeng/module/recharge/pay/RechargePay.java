// Stand-in for the billing service that the recharge screen pays through (a payment service,
// not rebuilt): every payment answers unpaid, so no coins are granted.
package com.youku.laifeng.module.recharge.pay;

import android.app.Activity;

public class RechargePay {

    public interface PayListener {
        void onPayResult(boolean paid);
    }

    public static void pay(Activity activity, int yuan, PayListener listener) {
        listener.onPayResult(false);
    }
}

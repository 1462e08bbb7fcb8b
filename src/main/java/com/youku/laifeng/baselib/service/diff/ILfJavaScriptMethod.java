/*
 * Declares share, page-launch, feedback, user-card, login, charge-event and publish actions that
 * callers run against an Activity or with no arguments. Only the signatures live here, so each
 * implementation decides what every action does.
 */
package com.youku.laifeng.baselib.service.diff;

import android.app.Activity;

/**
 * Operations the script bridge calls into. The implementing class decides how each one is carried
 * out.
 */
public interface ILfJavaScriptMethod {

    /**
     * Takes the same eight parameters as promotionShare, with a second WB set of title, content
     * and url.
     */
    void promotionShareH5(Activity activity, String title, String content, String url,
            String imageurl, String titleWB, String contentWB, String urlWB);

    void promotionShare(Activity activity, String title, String content, String url, String imageurl, String titleWB, String contentWB, String urlWB);

    void launchPublicNumberPageActivity (Activity activity, int id);

    void launchfeedback (Activity activity, String c4user);

    void showRankListUserCardDialog (Activity activity, String uID, boolean isID);

    void login ();

    void HOME_TAB_ME_CLICK_WALLET_CLICK_CHARGE_EVENT ();

    void homeV3launchToPublish(Activity activity, int requestCode, String pcmpid,
            int everypageid);
}

// Stand-in for Umeng's update SDK (check result listener): not the real SDK.
package com.umeng.update;

public interface UmengUpdateListener {
    /** status is UmengUpdateAgent.STATUS_NO_UPDATE: this stand-in never finds one. */
    void onUpdateReturned(int status);
}

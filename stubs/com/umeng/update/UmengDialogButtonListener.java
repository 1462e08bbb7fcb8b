// Stand-in for Umeng's update SDK (update dialog listener): not the real SDK.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int button);
}

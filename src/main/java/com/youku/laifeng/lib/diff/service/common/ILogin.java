/*
 * Login hook: login starts from a Context, and isLogin reports the current state as a boolean.
 */
package com.youku.laifeng.lib.diff.service.common;

import android.content.Context;

public interface ILogin {
    void login(Context context);

    boolean isLogin();
}

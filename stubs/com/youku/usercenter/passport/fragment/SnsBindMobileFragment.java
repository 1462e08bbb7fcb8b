// Stand-in for the passport sign-in SDK (its screen for binding a mobile number to a third-party account): not the real SDK. The stand-in sign-in
// never asks for this step, so the screen shows nothing.
package com.youku.usercenter.passport.fragment;

public class SnsBindMobileFragment extends BaseFragment {
    @Override
    protected void initView() {
    }
}

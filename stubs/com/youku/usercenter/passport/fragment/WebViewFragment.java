// Stand-in for the passport sign-in SDK (its screen for a web page): not the real SDK. The stand-in sign-in
// never asks for this step, so the screen shows nothing.
package com.youku.usercenter.passport.fragment;

public class WebViewFragment extends BaseFragment {
    @Override
    protected void initView() {
    }
}

/*
 * Shows the screen where the user enters an SMS code sent to a number from the fragment arguments,
 * then logs in with it. onAttach reads mobile and region, and initView wires the views and
 * immediately requests a code. The login button starts a LoginTask whose SmsLoginCallback either
 * finishes the activity or posts numbered messages to handler. handleMessage calls loginButton.b()
 * and, depending on the code, opens the verify, SNS or web-page fragment. Slider demands go
 * through showCaptchaVerify and VerifyCallback, which retry the login with a session ID.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.data.SMSData;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.util.Logger;
import com.youku.usercenter.passport.util.MiscUtil;
import com.youku.usercenter.passport.view.CountingText;
import com.youku.usercenter.passport.view.LoadingButton;

import java.util.ArrayList;

public class SmsLoginFragment extends BaseFragment implements Handler.Callback, TextWatcher, View.OnClickListener {
    /**
     * Package-visible because VerifyCallback calls b() on it directly.
     */
    LoadingButton loginButton;
    private EditText smsCodeInput;
    private CountingText getSmsButton;
    private ImageView backButton;
    /**
     * Taken from the "mobile" argument; it is sent as the SMS target and also used as the login
     * passport.
     */
    private String mobile;
    /**
     * Forwarded both in the SMS request and, through LoginTask, in the login request.
     */
    String region;
    /**
     * Created in initView. The callbacks post messages 0 to 3 to it, and onDestroy clears whatever
     * is still queued.
     */
    Handler handler;
    /**
     * Written by LoginTask, recorded on success and forwarded as "login_type" or in "extraStrings"
     * to the next fragment.
     */
    String loginType;

    /**
     * Opens the NOCAPTCHA verify UI for the same passport and code. An exception while starting it
     * is only logged.
     */
    void showCaptchaVerify(final String passport, final String mobileCode) {
        try {
            VerifyActivity.startSimpleVerifyUI(this.getActivity(), VerifyType.NOCAPTCHA, "",
                    null, new VerifyCallback(this, passport, mobileCode));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    void loginWithSmsCode(final String passport, final String mobileCode, final String sliderSessionId) {
        // The context argument is null; LoginTask reads device identifiers through
        // fragment.getActivity() instead.
        final LoginTask loginTask = new LoginTask(this, null, passport, mobileCode, sliderSessionId);
        loginTask.start();
    }

    /**
     * Handles message 1. It forwards the typed mobile as "passport" together with the mobile,
     * region, mask and ytid returned by the server.
     */
    private void gotoNextStep(LoginResult mResult) {
        // clear focus to hide soft input
        smsCodeInput.clearFocus();
        Bundle args = new Bundle();
        args.putString("passport", mobile);
        args.putString("mobile", mResult.mMobile);
        args.putString("region", mResult.mRegion);
        args.putString("maskMobile", mResult.mMaskMobile);
        args.putString("ytid", mResult.mYtid);
        args.putString("login_type", loginType);
        MiscUtil.showFragment(this.getActivity(), LoginVerifyFragment.class, R.id.passport_root, args, true);
    }

    private void gotoSnsLoginNextStep(SNSLoginResult mResult) {
        // clear focus to hide soft input
        smsCodeInput.clearFocus();
        Class<?> targetFragment;
        // Either value missing selects the bind screen. For example, an empty mMobile leads to
        // SnsBindMobileFragment, while both present leads to SnsMobileConfirmFragment. The final
        // showFragment flag is true only for the bind screen.
        if (TextUtils.isEmpty(mResult.mMobile) || TextUtils.isEmpty(mResult.mMaskMobile)) {
            targetFragment = SnsBindMobileFragment.class;
        } else {
            targetFragment = SnsMobileConfirmFragment.class;
        }

        Bundle args = new Bundle();
        args.putString("key", mResult.mTuserInfoKey);
        args.putString("mobile", mResult.mMobile);
        args.putString("maskMobile", mResult.mMaskMobile);
        args.putString("region", mResult.mRegion);
        args.putString("login_type", loginType);
        MiscUtil.showFragment(this.getActivity(), targetFragment, R.id.passport_root, args,
                targetFragment == SnsBindMobileFragment.class);
    }

    /**
     * An empty URL does nothing. "extraStrings" holds mobile then loginType, in that order.
     */
    private void openWebPage(String url, String title, boolean needJsbridge) {
        if(!TextUtils.isEmpty(url)) {
            // clear focus to hide soft input
            smsCodeInput.clearFocus();
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("title", title);
            args.putBoolean("withJsBridge", needJsbridge);
            ArrayList<String> extra = new ArrayList<>();
            extra.add(mobile);
            extra.add(loginType);
            args.putStringArrayList("extraStrings", extra);
            MiscUtil.showFragment(this.getActivity(), WebViewFragment.class, R.id.passport_root, args, true);
        }
    }

    /**
     * Keeps the text's RGB and changes only its alpha: 255 when enabled, 154 when disabled. For
     * example, 0xFF3366FF becomes 0x9A3366FF when disabled.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        if (enabled) {
            loginButton.setEnabled(true);
            int textcolor = loginButton.getCurrentTextColor();
            loginButton.setTextColor(Color.argb(255, Color.red(textcolor), Color.green(textcolor), Color.blue(textcolor)));
        } else {
            loginButton.setEnabled(false);
            int textcolor = loginButton.getCurrentTextColor();
            loginButton.setTextColor(Color.argb(154, Color.red(textcolor), Color.green(textcolor), Color.blue(textcolor)));
        }
    }

    private void sendSmsCode() {
        // The request is skipped when getSmsButton.c() is true; otherwise a() is called on the
        // button before sending.
        if(getSmsButton.c()) {
            return;
        }

        // A "login" SMS request for the stored mobile and region; the outcome goes to
        // SendSmsCallback.
        SMSData data = new SMSData();
        data.mRequestType = "login";
        data.mMobile = mobile;
        data.mRegion = region;
        getSmsButton.a();
        PassportManager.getInstance().sendSMS(new SendSmsCallback(this), data);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) rootView.findViewById(R.id.passport_titlebar_left_image);
        backButton.setImageResource(R.drawable.passport_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rootView.findViewById(R.id.passport_titlebar_left).setVisibility(View.GONE);
        rootView.findViewById(R.id.passport_titlebar_right).setVisibility(View.GONE);

        smsCodeInput = (EditText) rootView.findViewById(R.id.passport_sms_code);
        smsCodeInput.addTextChangedListener(this);
        smsCodeInput.setHint(R.string.passport_hint_sms_login);

        getSmsButton = (CountingText) rootView.findViewById(R.id.passport_get_sms);
        getSmsButton.setDefaultText(getResources().getString(R.string.passport_get_sms_login));
        getSmsButton.setOnClickListener(this);
        getSmsButton.setDefaultText(getResources().getString(R.string.passport_get_sms_login));

        TextView desView = (TextView) rootView.findViewById(R.id.passport_smslogin_desc);
        String before = getResources().getString(R.string.passport_smslogin_des_before);
        String after = getResources().getString(R.string.passport_smslogin_des_after);
        // The mobile number is inserted between the two resource strings.
        desView.setText(before + mobile + after);

        loginButton = (LoadingButton) rootView.findViewById(R.id.passport_button);
        loginButton.setDefaultText(getString(R.string.passport_login));
        loginButton.setOnClickListener(this);

        // customized theme
        PassportConfig.PassportTheme config = PassportManager.getInstance().getConfig().mTheme;
        Drawable loginButtonDrawable;
        // The theme colour is applied by casting the drawable to GradientDrawable. If that cast or
        // anything after it throws, the error is logged and the layout's own background stays.
        try {
            loginButtonDrawable = getResources().getDrawable(R.drawable.passport_button_bg);
            GradientDrawable gd = (GradientDrawable) loginButtonDrawable;
            gd.setColor(config.getMainColor());
            loginButtonDrawable = MiscUtil.createButtonBackground(gd);
            loginButton.setBackgroundDrawable(loginButtonDrawable);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        // Created before any request is sent, so callbacks always have a target. Messages run
        // handleMessage on the looper of the thread calling initView.
        handler = new Handler(this);

        // The input starts empty, so the button starts disabled. A code is requested as soon as
        // the view is built.
        setLoginButtonEnabled(false);
        sendSmsCode();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        // With no arguments or an empty "mobile" the fragment goes back, and mobile and region
        // stay null.
        if (args == null || TextUtils.isEmpty(args.getString("mobile"))) {
            Logger.error("SMSLoginFragment arguments not enough from server");
            goBack();
        } else {
            mobile = args.getString("mobile");
            region = args.getString("region");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, R.layout.passport_sms_login);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button state is refreshed before truncation, so it reflects whatever text is
        // present.
        refreshLoginButton();
        String input = smsCodeInput.getText().toString();
        // Input is capped at six characters. Pasting "1234567" leaves "123456" with the cursor at
        // 6. setText fires this method again, but the length is then 6, so it does not repeat.
        if (input != null && input.length() > 6) {
            String fix = input.substring(0, 6);
            smsCodeInput.setText(fix);
            smsCodeInput.setSelection(fix.length());
        }
    }

    private void refreshLoginButton() {
        // The state changes only on a transition: disabled when the input becomes empty, enabled
        // when it becomes non-empty.
        if (loginButton.isEnabled() && !hasSmsCodeInput()) {
            setLoginButtonEnabled(false);
        } else if (!loginButton.isEnabled() && hasSmsCodeInput()) {
            setLoginButtonEnabled(true);
        }
    }

    private boolean hasSmsCodeInput() {
        return !TextUtils.isEmpty(smsCodeInput.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
        } else if (v == loginButton) {
            // A click is ignored while loginButton.c() is true, so no second LoginTask starts.
            if(loginButton.c()) {
                return;
            }

            loginButton.a();
            // The first attempt carries no slider session ID.
            loginWithSmsCode(mobile, smsCodeInput.getText().toString(), null);
        } else if (v == getSmsButton) {
            sendSmsCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops messages still queued, so a late callback already posted does not navigate
            // from a destroyed fragment.
            handler.removeCallbacksAndMessages(null);
        }

        if (getSmsButton != null) {
            getSmsButton.d();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // 1 carries a LoginResult needing verification, 0 an SNSLoginResult, 2 is a failed slider
        // check from VerifyCallback, and 3 carries a risk-interceptor URL.
        switch (msg.what) {
            case 1:
                loginButton.b();
                gotoNextStep((LoginResult) msg.obj);
                break;
            case 0:
                loginButton.b();
                gotoSnsLoginNextStep((SNSLoginResult)msg.obj);
                break;
            case 2:
                loginButton.b();
                break;
            case 3:
                loginButton.b();
                String url = (String) msg.obj;
                openWebPage(url, null, true);
                break;
            default:
                break;
        }

        // Every message counts as handled, including unknown codes.
        return true;
    }

    @Override
    protected void onError(int code, String message) {
        // loginButton.b() runs on every error before the base class handles it.
        loginButton.b();
        super.onError(code, message);
    }
}

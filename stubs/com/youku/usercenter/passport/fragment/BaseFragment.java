// Stand-in for the passport sign-in SDK (base of its screens): not the real SDK.
package com.youku.usercenter.passport.fragment;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    protected abstract void initView();

    protected View inflateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
        initView();
        return rootView;
    }

    /** Leaves this screen: back in the stack, or out of the activity when it is the first. */
    protected void goBack() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Hands the error to onError on the main thread. */
    public void showError(final int code, final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onError(code, message);
                }
            });
        }
    }

    protected void onError(int code, String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}

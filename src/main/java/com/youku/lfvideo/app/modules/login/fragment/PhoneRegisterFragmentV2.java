/*
 * Builds a single button as its whole view. A click reads the room id from the fragment arguments
 * and starts the passport screen for registration with request code 101, so the result comes back
 * to the hosting activity's onActivityResult.
 */
package com.youku.lfvideo.app.modules.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.youku.lfvideo.app.modules.login.helper.LFPassportHelper;
import com.youku.lfvideo.core.R;

/**
 * Registration by mobile number: the passport registers a new number by signing in with it, for
 * the room given in "intent.room.id" (request code 101, as RegisterActivity_v2.launch).
 */
public class PhoneRegisterFragmentV2 extends Fragment {

    /**
     * Arguments are set before the fragment is attached, so the framework keeps them when it
     * recreates the fragment.
     */
    public static PhoneRegisterFragmentV2 getInstance(Bundle bundle) {
        PhoneRegisterFragmentV2 fragment = new PhoneRegisterFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        button.setText(R.string.lf_phone_register);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room id is read at click time, and it is null when the fragment has no
                // arguments.
                String roomId = getArguments() == null ? null : getArguments().getString("intent.room.id");
                LFPassportHelper.gotoRegisterForResult(getActivity(), roomId, 101);
            }
        });
        return button;
    }
}

package com.youku.lfvideo.app.modules.ugc.fragment;

import android.os.Bundle;

import com.youku.laifeng.ugc.fragment.DynamicAtlasFragmentNew;

/** The pictures of an anchor's fans wall opened from the anchor's room (arguments: "aid"). */
public class DynamicAtlasFragment extends DynamicAtlasFragmentNew {

    public static DynamicAtlasFragment newInstance(Bundle bundle) {
        DynamicAtlasFragment fragment = new DynamicAtlasFragment();
        fragment.setArguments(bundle);
        fragment.setAid(bundle.getLong("aid"));
        return fragment;
    }
}

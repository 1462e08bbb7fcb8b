package com.youku.laifeng.ugc.fragment;

/** Base of the pages of a user's fans wall (posts, albums, home page). */
public abstract class BaseDynamicFragment extends com.youku.lfvideo.app.modules.ugc.fragment.BaseDynamicFragment {
}

package com.youku.laifeng.lib.diff.bean;

import android.os.Bundle;

/**
 * What a screen hands to IShare: the common share texts, plus per-flag values in extra.
 */
public class LFShare {
    public String title;
    public String content;
    public String coverUrl;
    public String jumpUrl;
    public Bundle extra = new Bundle();
}

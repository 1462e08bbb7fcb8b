package com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans.Paricle;

/**
 * A balloon waiting for the render thread to build its effect.
 */
public class PutRenderInfo {
    public String storePath;
    public int storeType;
    public int duration;
    public float R;
    public float G;
    public float B;
    public boolean isSelf;
    public boolean giftEvent;
    public boolean isForeground;
}

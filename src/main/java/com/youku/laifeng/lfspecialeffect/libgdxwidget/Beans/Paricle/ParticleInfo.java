package com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans.Paricle;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * One balloon effect being drawn. playstate: 0 playing, 1 complete, 2 waiting to be removed.
 */
public class ParticleInfo {
    public ParticleEffect particle;
    public boolean isSelf;
    public boolean giftEvent;
    public int playstate = 0;
}

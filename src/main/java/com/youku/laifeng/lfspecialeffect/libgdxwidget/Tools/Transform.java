package com.youku.laifeng.lfspecialeffect.libgdxwidget.Tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Box2D metres to screen pixels. The world's origin lies at the centre of the screen.
 */
public class Transform {
    /**
     * (x, y) is the top-right corner of a box of size metres; returns the box's bottom-left
     * corner on the screen, in pixels, at ratio pixels per metre.
     */
    public static Vector2 mtp(float x, float y, Vector2 size, float ratio) {
        return new Vector2((x - size.x) * ratio + Gdx.graphics.getWidth() / 2f,
                (y - size.y) * ratio + Gdx.graphics.getHeight() / 2f);
    }
}

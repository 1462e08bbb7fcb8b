package com.youku.laifeng.lfspecialeffect.libgdxwidget.Beans.Box2d;

/**
 * User data of one Box2D body: which texture draws it, how long it lives (seconds) and how far it
 * has faded.
 */
public class BallInfo {
    private int ballIndex;
    private float maxlive;
    private float runtimes = 0;
    private float randomScale = 1f;
    private float aplhascale = 1f;

    public int getBallIndex() {
        return ballIndex;
    }

    public void setBallIndex(int ballIndex) {
        this.ballIndex = ballIndex;
    }

    public float getMaxlive() {
        return maxlive;
    }

    public void setMaxlive(float maxlive) {
        this.maxlive = maxlive;
    }

    public float getRuntimes() {
        return runtimes;
    }

    public void setRuntimes(float runtimes) {
        this.runtimes = runtimes;
    }

    public float getRandomScale() {
        return randomScale;
    }

    public void setRandomScale(float randomScale) {
        this.randomScale = randomScale;
    }

    public float getAplhascale() {
        return aplhascale;
    }

    public void setAplhascale(float aplhascale) {
        this.aplhascale = aplhascale;
    }
}

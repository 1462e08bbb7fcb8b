package com.youku.crazytogether.lobby.components.home.widget.banner;

/**
 * One banner ad: its image, its size (for the banner's aspect ratio) and what a tap does.
 */
public abstract class AdEntity {

    protected abstract String getUrl();

    protected abstract int getWidth();

    protected abstract int getHeigth();

    protected abstract void responseClick();
}

/*
 * Factory the banner calls to obtain a holder for its pages.
 */
package com.youku.lfvideo.app.widgets.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}

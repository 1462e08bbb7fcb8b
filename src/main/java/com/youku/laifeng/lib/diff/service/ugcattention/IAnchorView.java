/*
 * Two argument-free recommendation click hooks, one of them for the big picture.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

public interface IAnchorView {
    void attRecommendClick();

    void attRecommendClickBigPic();
}

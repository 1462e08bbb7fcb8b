/*
 * Two argument-free hooks: a left-right switch and a finish click.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

public interface IRecommendAttFragment {
    void attRecommendSwitchLeftRight();

    void attRecommendClickFinish();
}

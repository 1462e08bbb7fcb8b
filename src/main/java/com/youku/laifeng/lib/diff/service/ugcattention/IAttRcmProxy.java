/*
 * A single argument-free hook for showing recommendations.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

public interface IAttRcmProxy {
    void attRecommendShow();
}

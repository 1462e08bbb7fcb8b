/*
 * Reads integer experiment flags through the adhoc SDK and returns 0 whenever no flag set is
 * available.
 */
package com.youku.lfvideo.app.diff.service.impl.adhoc;

import com.adhoc.adhocsdk.AdhocTracker;
import com.adhoc.adhocsdk.ExperimentFlags;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.lib.diff.service.adhoc.IAdHocExperiment;

/**
 * 功能:adhoc实验变量实现
 */
public class AdHocExperimentImpl implements IAdHocExperiment {

    /**
     * Fetched once when the instance is built, so every later lookup reuses this object, which may
     * be null.
     */
    ExperimentFlags flags = AdhocTracker.getExperimentFlags(UIUtil.getContext());

    @Override
    public int getExperiment(String flag) {
        return flags != null ? flags.getIntegerFlag(flag, 0) : 0;
    }
}

/*
 * Reports a statistic as a Context, a String key and an int amount.
 */
package com.youku.laifeng.lib.diff.service.adhoc;

import android.content.Context;

public interface IAdHocStatistics {
    void incrementStat(Context context, String key, int value);
}

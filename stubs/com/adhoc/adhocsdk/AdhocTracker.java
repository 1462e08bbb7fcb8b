// Stand-in for the AdHoc A/B testing SDK (com.adhoc.adhocsdk.AdhocTracker): not the real SDK.
// Stats are counted in memory and logged; no experiment server is asked.
package com.adhoc.adhocsdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AdhocTracker {
    private static final Map<String, Integer> sStats = new HashMap<String, Integer>();

    public static synchronized void incrementStat(Context context, String key, int value) {
        Integer old = sStats.get(key);
        int total = (old == null ? 0 : old) + value;
        sStats.put(key, total);
        Log.d("AdhocTracker", key + " = " + total);
    }

    public static ExperimentFlags getExperimentFlags(Context context) {
        return new ExperimentFlags();
    }
}

// Stand-in for the AdHoc A/B testing SDK (experiment flags): not the real SDK.
// No experiment is running, so every flag answers its default.
package com.adhoc.adhocsdk;

public class ExperimentFlags {

    public int getIntegerFlag(String flag, int defaultValue) {
        return defaultValue;
    }
}

/*
 * One lookup: a String flag goes in, an int experiment value comes out.
 */
package com.youku.laifeng.lib.diff.service.adhoc;

public interface IAdHocExperiment {
    int getExperiment(String flag);
}

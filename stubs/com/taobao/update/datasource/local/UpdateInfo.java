// Stand-in for Taobao's update SDK (what an update check found): not the real SDK.
package com.taobao.update.datasource.local;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo {
    public String appVersion;
    public List<Object> updateList = new ArrayList<Object>();
}

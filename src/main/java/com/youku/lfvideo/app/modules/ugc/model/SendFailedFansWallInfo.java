/*
 * Extends BaseFansWallInfo with two int fields and a list of FailedItem entries, each holding a
 * long and a key.
 */
package com.youku.lfvideo.app.modules.ugc.model;

import com.youku.laifeng.ugc.model.BaseFansWallInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendFailedFansWallInfo extends BaseFansWallInfo {

    public int mcc;
    public int dr;
    public List<FailedItem> failedItems = new ArrayList<FailedItem>();

    public class FailedItem implements Serializable{
        public long tt;
        public String key;
    }

    /**
     * True if any item's non-null key equals the argument; a null argument never matches.
     */
    public boolean isExistByKey(String key){
        for (FailedItem failedItem: failedItems){
            if (failedItem.key != null && failedItem.key.equals(key)){
                return true;
            }
        }

        return false;
    }
}

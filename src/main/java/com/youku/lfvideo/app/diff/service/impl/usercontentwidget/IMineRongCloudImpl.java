/*
 * Bridges the mine screens to RongCloudProxy, translating relation names into numeric codes and
 * forwarding a destroy request.
 */
package com.youku.lfvideo.app.diff.service.impl.usercontentwidget;

import com.youku.laifeng.lib.diff.service.usercontentwidget.IMineRongCloud;
import com.youku.laifeng.messagesupport.rongcloud.RongCloudProxy;

public class IMineRongCloudImpl implements IMineRongCloud {
    @Override
    public void updateRelationIMExtra(String id, String type) {
        // Unknown names fall through to 0, the stranger code; a null type throws
        // NullPointerException at equals.
        int typeId = 0;
        if (type.equals("MESSAGE_TYPE_STRANGE")) {
            typeId = 0;
        } else if (type.equals("MESSAGE_TYPE_ATTENTION")) {
            typeId = 2;
        }
        RongCloudProxy.getProxy().updateRelationIMExtra(id, typeId);
    }

    @Override
    public void destoryRongCloud() {
        RongCloudProxy.getProxy().destroyRongCloud();
    }
}

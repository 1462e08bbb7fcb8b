package com.youku.lfvideo.app.router;

import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.lfvideo.app.application.manager.AppProtocolManager;
import com.youku.lfvideo.app.application.manager.BusinessLogicEntry;

import de.greenrobot.event.EventBus;

public class Router {
    private static Router defaultInstance = null;
    /**
     * Created lazily, with double-checked locking on the class.
     */
    public static Router getInstance() {
        if (defaultInstance == null) {
            synchronized (Router.class) {
                if (defaultInstance == null) {
                    defaultInstance = new Router();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * The isRegistered guard makes repeated calls harmless.
     */
    public void registerEvent() {
        if (!EventBus.getDefault().isRegistered(defaultInstance)) {
            EventBus.getDefault().register(defaultInstance);
        }
    }

    public void unRegisterEvent() {
        if (EventBus.getDefault().isRegistered(defaultInstance)) {
            EventBus.getDefault().unregister(defaultInstance);
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread and picks the overload by the
     * posted event's type.
     */
    public void onEventMainThread(AppEvents.AppProtocolEvent event) {
        goProtocol(event);
    }

    public void onEventMainThread(AppEvents.AppInnerProtocolEvent event) {
        InnerProtocolManager.goInnerProtocol(event);
    }

    private void goProtocol(AppEvents.AppProtocolEvent event) {
        // Types 16 and 17 go to the business-logic entry with only the protocol string. Any other
        // type uses the link-info overload when a model is attached, and otherwise passes fromType
        // and the tab fields.
        if(event.fromType== 16||event.fromType== 17){
            //业务逻辑需要入口的
            BusinessLogicEntry.enter(event.context, event.protocolStr);
        }else{
            if (event.mLinkInfoModel != null) {
                AppProtocolManager.jumpActivityByProtocol(event.context, event.protocolStr, event.mLinkInfoModel);
            } else {
                AppProtocolManager.jumpActivityByProtocol(event.context, event.protocolStr, event.fromType, event.tabList, event.tabType);
            }
        }
    }
}

package com.youku.laifeng.baselib.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The app events that web pages asked to hear about. A JSNeedEvent posted on the EventBus reaches
 * the page's registered JavaScript callback.
 */
public class WebViewHelper {

    private static final Set<String> sJSNeedEvents = new HashSet<String>();

    public static class JSNeedEvent {
        public String mEventName;
        public Object mResponseArgs;

        public JSNeedEvent(String eventName, Object responseArgs) {
            mEventName = eventName;
            mResponseArgs = responseArgs;
        }
    }

    public static synchronized void reigsterJSNeedEvent(String eventName) {
        sJSNeedEvents.add(eventName);
    }
}

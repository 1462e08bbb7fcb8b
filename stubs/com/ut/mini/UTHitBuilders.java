// Stand-in for Alibaba UT analytics (com.ut.mini.UTHitBuilders): not the real SDK.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> mProperties = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mProperties.put(key, value);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mProperties);
        }
    }

    /** A control (click) hit on a page. */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String page, String control) {
            setProperty("page", page);
            setProperty("control", control);
        }
    }
}

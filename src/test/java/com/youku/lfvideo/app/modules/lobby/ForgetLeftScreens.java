package com.youku.lfvideo.app.modules.lobby;

import com.youku.laifeng.baselib.support.msg.MessageSender;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Before each test sets up its application: forgets the message receivers of the screens earlier
 * tests left open (home is never destroyed), so a late server answer to one of them reaches none.
 */
public class ForgetLeftScreens implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = MessageSender.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            Object sender = instance.get(null);
            if (sender != null) {
                Field receivers = MessageSender.class.getDeclaredField("mReceivers");
                receivers.setAccessible(true);
                ((List<?>) receivers.get(sender)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

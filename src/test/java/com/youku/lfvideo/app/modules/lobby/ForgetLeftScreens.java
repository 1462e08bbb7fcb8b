package com.youku.lfvideo.app.modules.lobby;

import android.os.Looper;

import com.youku.laifeng.baselib.support.msg.MessageSender;

import de.greenrobot.event.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Before each test sets up its application: forgets the message receivers of the screens earlier
 * tests left open (home is never destroyed), so a late server answer to one of them reaches none;
 * and, as Robolectric drops the main looper's queue between tests, the bus's main-thread
 * deliveries that were still waiting in it, which would otherwise keep the bus from posting again;
 * and what those screens posted to the main looper since it was emptied (a layout pass of a left
 * screen would run before the new application is there).
 */
public class ForgetLeftScreens implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Object sender = field(MessageSender.class, "sInstance").get(null);
            if (sender != null) {
                ((List<?>) field(MessageSender.class, "mReceivers").get(sender)).clear();
            }
            if (Looper.getMainLooper() != null) {
                ShadowPausedLooper.resetLoopers();
            }
            Object bus = field(EventBus.class, "defaultInstance").get(null);
            if (bus != null) {
                Object poster = field(EventBus.class, "mainThreadPoster").get(bus);
                synchronized (poster) {
                    Object queue = field(poster.getClass(), "queue").get(poster);
                    field(queue.getClass(), "head").set(queue, null);
                    field(queue.getClass(), "tail").set(queue, null);
                    field(poster.getClass(), "handlerActive").setBoolean(poster, false);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

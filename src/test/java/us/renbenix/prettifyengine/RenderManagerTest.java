package us.renbenix.prettifyengine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * Beauty: without a decodable key the engine refuses, and an engine prepared again after release
 * is the one the sticker controller drives.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderManagerTest {

    @Test
    public void refusesWithoutKeyAndPrepareAfterReleaseDrivesTheNewEngine() {
        RenderManager manager = new RenderManager(RuntimeEnvironment.getApplication());
        manager.prePare();
        assertFalse(manager.InitialiseEngine("cGFyYW1z", true));
        manager.release();
        manager.prePare();
        Object stickerController = ReflectionHelpers.getField(manager, "stickerController");
        assertSame(ReflectionHelpers.getField(manager, "engine"), ReflectionHelpers.getField(stickerController, "engine"));
        manager.release();
    }
}

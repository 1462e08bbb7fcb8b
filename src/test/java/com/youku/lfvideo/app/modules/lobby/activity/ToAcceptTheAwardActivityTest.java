/*
 * A Robolectric test of the award screen for achievement 102. It logs in a viewer through the
 * shared lobby helpers and waits until the mission configuration reports reward id 2 for that
 * achievement. It then starts the screen through its own launcher and checks the reward list.
 * Confirming must finish the screen and start the all-achievements list, which is built from that
 * intent and checked in turn.
 */
package com.youku.lfvideo.app.modules.lobby.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.youku.laifeng.module.room.livehouse.ShadowAndroidGraphics;
import com.youku.lfvideo.app.modules.livehouse.model.data.MissionConfig;
import com.youku.lfvideo.app.modules.lobby.LobbyTests;
import com.youku.lfvideo.core.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The award dialog of an achievement, from the missions' configuration that the server gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ToAcceptTheAwardActivityTest {

    /**
     * Runs once for the class, before the login and the configuration request that the test makes.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LobbyTests.startServer();
    }

    @Test
    public void awardShowsTheAchievementsRewardsAndLeadsToAllAchievements() {
        LobbyTests.login(20001, "viewer");
        // Android's libGDX natives, which the dialog's base class loads, don't load here.
        GdxNativesLoader.disableNativesLoading = true;
        // The lookup below is retried by LobbyTests.until, so the test does not depend on how soon
        // the configuration has arrived.
        MissionConfig.getInstance().getMissionMap();
        assertTrue(LobbyTests.until(() -> MissionConfig.getInstance().getAchievementById(102).getRwId() == 2));

        Application app = RuntimeEnvironment.getApplication();
        // launchActivity only records a start on the application. The intent is taken from the
        // shadow and passed to buildActivity so that its extras, including the achievement id,
        // reach the screen.
        ToAcceptTheAwardActivity.launchActivity(app, 102);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ToAcceptTheAwardActivity award = Robolectric.buildActivity(ToAcceptTheAwardActivity.class, intent).setup().get();
        // Achievement 102 carries two rewards, one row each.
        assertEquals(2, ((ListView) award.findViewById(R.id.achievements_reward_lv)).getAdapter().getCount());

        // Confirm both finishes the award screen and starts the list, so the next started intent
        // is read from the award's shadow.
        award.findViewById(R.id.btn_confirm).performClick();
        assertTrue(award.isFinishing());
        Intent all = Shadows.shadowOf(award).getNextStartedActivity();
        AllAchievementActivity2 list = Robolectric.buildActivity(AllAchievementActivity2.class, all).setup().get();
        assertEquals(2, ((ListView) list.findViewById(R.id.all_achievement_lv)).getAdapter().getCount());
    }
}

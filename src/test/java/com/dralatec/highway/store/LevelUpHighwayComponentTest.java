/*
 * Checks the level-up component in three ways. Each of twelve bus events should go out under its
 * lu_ name, with figures read from the key-value store. The level model should go out as meta-data
 * once, and only when levelupModel is active and the store.prefs flag is set. Login conversion
 * stats should count worlds, levels and missions from the stored model.
 */
package com.dralatec.highway.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatec.highway.HighwayTestBase;
import com.dralatec.levelup.events.*;
import com.dralatec.profile.domain.IProvider;
import com.dralatec.profile.domain.UserProfile;
import com.dralatec.profile.events.auth.LoginFinishedEvent;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class LevelUpHighwayComponentTest extends HighwayTestBase {

    /**
     * w1 sits under the main world and holds missions m1 and m2 and two worlds of className Level,
     * l1 and l2.
     */
    private static final String LEVEL_MODEL = "{\"mainWorld\":{\"itemId\":\"main\",\"className\":\"World\",\"worlds\":["
            + "{\"itemId\":\"w1\",\"className\":\"World\",\"missions\":[{\"itemId\":\"m1\"},{\"itemId\":\"m2\"}],\"worlds\":["
            + "{\"itemId\":\"l1\",\"className\":\"Level\"},{\"itemId\":\"l2\",\"className\":\"Level\"}]}]}}";

    @Test
    public void eachLevelUpEventGoesOutWithTheStoredFigures() throws Exception {
        // No module is active, yet every event is still expected to go out.
        start();
        store("levels.l1.started", 4);
        store("levels.l1.played", 3);
        store("levels.l1.lastDuration", 9000);
        store("levels.l1.fastest", 8000);
        store("levels.l1.slowest", 12000);
        // Completion for l1 is stored under the worlds prefix, and that is where its isCompleted
        // comes from.
        store("worlds.l1.completed", true);
        store("missions.m1.timesCompleted", 2);
        store("scores.s1.latest", 42.5);
        store("scores.s1.record", 99);
        store("worlds.w1.assignedReward", "badge");

        post(new GateClosedEvent("g1"), new GateOpenedEvent("g1"), new LastCompletedInnerWorldChanged("w1", "l1"),
                new LatestScoreChangedEvent("s1"), new LevelEndedEvent("l1"), new LevelStartedEvent("l1"),
                new LevelUpInitializedEvent(), new MissionCompletedEvent("m1"), new MissionCompletionRevokedEvent("m2"),
                new ScoreRecordChangedEvent("s1"), new WorldAssignedRewardEvent("w1"), new WorldCompletedEvent("w1"));

        // Names arrive in posting order, because each event is posted synchronously before the
        // next.
        assertEquals(Arrays.asList("lu_gate_closed", "lu_gate_opened", "lu_last_completed_inner_world",
                "lu_score_latest_changed", "lu_level_ended", "lu_level_started", "lu_init", "lu_mission_completed",
                "lu_mission_completion_revoked", "lu_score_record_changed", "lu_world_assigned_reward",
                "lu_world_completed"), eventNames());
        assertEquals("{\"id\":\"g1\"}", extra("lu_gate_opened").toString());
        assertEquals("{\"id\":\"w1\",\"lastCompletedInnerWorld\":\"l1\"}", extra("lu_last_completed_inner_world").toString());
        // lastDuration 9000 goes out as duration, and the stored started 4 and played 3 go out as
        // timesStarted and timesPlayed.
        assertEquals("{\"id\":\"l1\",\"isCompleted\":true,\"timesPlayed\":3,\"timesStarted\":4,\"duration\":9000,"
                + "\"fastestDuration\":8000,\"slowestDuration\":12000}", extra("lu_level_ended").toString());
        // The same figures as the ended event, without isCompleted and duration.
        assertEquals("{\"id\":\"l1\",\"timesPlayed\":3,\"timesStarted\":4,\"fastestDuration\":8000,\"slowestDuration\":12000}",
                extra("lu_level_started").toString());
        assertEquals("{}", extra("lu_init").toString());
        assertEquals("{\"id\":\"m1\",\"isCompleted\":true,\"timesCompleted\":2}", extra("lu_mission_completed").toString());
        // m2 has nothing stored, so it reports false and 0 instead of leaving the keys out.
        assertEquals("{\"id\":\"m2\",\"isCompleted\":false,\"timesCompleted\":0}", extra("lu_mission_completion_revoked").toString());
        assertEquals(42.5, extra("lu_score_latest_changed").getDouble("latestScore"), 0);
        // 99 was stored as integer text but is read back here as a double.
        assertEquals(99, extra("lu_score_record_changed").getDouble("recordScore"), 0);
        assertEquals("{\"worldId\":\"w1\",\"rewardId\":\"badge\"}", extra("lu_world_assigned_reward").toString());
        // worlds.w1.completed is never stored in this test, so the completed event reports false;
        // the event itself does not set it.
        assertEquals("{\"id\":\"w1\",\"isCompleted\":false}", extra("lu_world_completed").toString());
    }

    @Test
    public void levelModelGoesOutOnceWhileActiveAndFlagged() throws Exception {
        // Meta-data needs both the levelupModel module and the HWMetaLevelUp flag.
        start("levelupModel");
        store("dralatec.levelup.model", LEVEL_MODEL);
        prefs("store.prefs").edit().putBoolean("com.dralatec.HWMetaLevelUp", true).commit();

        // LevelUpInitializedEvent causes the send; the gate event after it must not cause a second
        // one.
        post(new LevelUpInitializedEvent(), new GateOpenedEvent("g1"));

        assertEquals(1, bodies("/meta").size());
        assertEquals(new JSONObject(LEVEL_MODEL).toString(), bodies("/meta").get(0).getJSONObject("levelupModel").toString());
        // The flag is expected to be false after the send, which is what keeps the model from
        // going out again.
        assertFalse(prefs("store.prefs").getBoolean("com.dralatec.HWMetaLevelUp", true));

        prefs("store.prefs").edit().putBoolean("com.dralatec.HWMetaLevelUp", true).commit();
        // Restarting without modules shows the flag alone is not enough: nothing is sent and the
        // flag stays true.
        start();
        post(new LevelUpInitializedEvent());
        assertEquals(0, bodies("/meta").size());
        assertTrue(prefs("store.prefs").getBoolean("com.dralatec.HWMetaLevelUp", false));
    }

    @Test
    public void conversionStatsCountCompletedAndPlayedLevelsAndMissions() throws Exception {
        // Only the social conversion module is active, so the stats travel on the login event.
        start("conversion.social.state");
        store("dralatec.levelup.model", LEVEL_MODEL);
        store("worlds.w1.completed", true);
        store("worlds.l1.completed", true);
        store("levels.l1.timesCompleted", 3);
        store("levels.l1.played", 5);
        store("missions.m1.timesCompleted", 1);

        post(new LoginFinishedEvent(new UserProfile(IProvider.Provider.GOOGLE, "g-7"), false));

        JSONObject stats = extra("pr_login_finished").getJSONObject("conversionStats");
        // completedWorlds counts w1 and l1, which are both stored as completed; completedLevels
        // and playedLevels count only l1; m1 is the one completed mission.
        assertEquals(Arrays.asList(2, 1, 1, 1), Arrays.asList(stats.getInt("completedWorlds"),
                stats.getInt("completedLevels"), stats.getInt("playedLevels"), stats.getInt("completedMissions")));
        // The total sums timesCompleted over the levels: 3 from l1. Only l1 is in this map, while
        // the played map below also lists l2.
        assertEquals("{\"total\":3,\"levels\":{\"l1\":3}}", stats.getJSONObject("timesCompletedLevels").toString());
        JSONObject played = stats.getJSONObject("timesPlayedLevels");
        assertEquals(5, played.getInt("total"));
        // l2 has no stored plays and is reported as 0.
        assertEquals(Arrays.asList(5, 0), Arrays.asList(played.getJSONObject("levels").getInt("l1"),
                played.getJSONObject("levels").getInt("l2")));
    }
}

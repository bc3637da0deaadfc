/*
 * Reports LevelUp progress to Highway: each LevelUp bus event becomes a named Highway event whose
 * extra info is read from the level, mission, world and score storages. The LevelUp model goes out
 * once as meta-data, and a set of progress counts becomes this component's share of the merged
 * state. The component is only active while setActiveModules has been given a list containing
 * "levelupModel". While it is active, every inherited sendEvent call first tries sendMetaData,
 * which calls getMetaData here. The handlers only receive events after register has put the
 * component on the Otto bus.
 */
package com.dralatec.highway.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatec.DralatecApp_2;
import com.dralatec.DralatecUtils;
import com.dralatec.data.KeyValueStorage;
import com.dralatec.highway.HighwayUtils;
import com.dralatec.levelup.LevelUp;
import com.dralatec.levelup.data.LevelStorage;
import com.dralatec.levelup.data.MissionStorage;
import com.dralatec.levelup.data.ScoreStorage;
import com.dralatec.levelup.data.WorldStorage;
import com.dralatec.levelup.events.GateClosedEvent;
import com.dralatec.levelup.events.GateOpenedEvent;
import com.dralatec.levelup.events.LastCompletedInnerWorldChanged;
import com.dralatec.levelup.events.LatestScoreChangedEvent;
import com.dralatec.levelup.events.LevelEndedEvent;
import com.dralatec.levelup.events.LevelStartedEvent;
import com.dralatec.levelup.events.LevelUpInitializedEvent;
import com.dralatec.levelup.events.MissionCompletedEvent;
import com.dralatec.levelup.events.MissionCompletionRevokedEvent;
import com.dralatec.levelup.events.ScoreRecordChangedEvent;
import com.dralatec.levelup.events.WorldAssignedRewardEvent;
import com.dralatec.levelup.events.WorldCompletedEvent;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpHighwayComponent extends AbstractHighwayComponent {

    /* (non-Javadoc)
     * @see com.dralatec.highway.HighwayComponent#setActiveModules(java.util.List)
     */
    @Override
    public void setActiveModules(List<String> activeModuleStrings) {
        // A list without the module makes the component inactive, so sendMetaData returns false
        // and no meta-data goes out, but sendEvent still sends every event.
        if(activeModuleStrings.contains("levelupModel")) {
            active = true;
        }
        else {
            active = false;
        }
    }

    /**
     * Tags the meta-data with the LevelUp class name under the "lv" key.
     */
    @Override public void addMetaInfo(JSONObject metaData) {
        HighwayUtils.putClassInfo(metaData, "lv", LevelUp.class.getName());
    }

    /* (non-Javadoc)
     * @see com.dralatec.highway.store.AbstractHighwayComponent#getMetaData()
     */
    @Override
    protected JSONObject getMetaData() {
        // Returning null means there is nothing to send, and sendMetaData then returns false.
        JSONObject metaData = null;

        // A null value means no model is stored, and nothing is sent.
        String levelupModelString = KeyValueStorage.getValue("dralatec.levelup.model");

        SharedPreferences prefs;
        try {
            // Any exception while reading the preference is logged and treated as nothing to send.
            prefs = DralatecApp_2.getAppContext().getSharedPreferences("store.prefs", Context.MODE_PRIVATE);

            // initialization flag => from shared preferences
            boolean initialize = prefs.getBoolean("com.dralatec.HWMetaLevelUp", false);

            // Both the preference flag and the stored model must be present; otherwise the flag is
            // left as it is, so a later call can still send.
            if(!initialize || levelupModelString == null) {
                return metaData;
            }
        } catch (Exception e) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Something happen when tried to get levelup initialization status for HW. error: " + e.getMessage());
            return metaData;
        }

        // The flag is cleared before the JSON is built, so the model is sent at most once each
        // time the flag is set, even if parsing below fails; commit writes the change
        // synchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("com.dralatec.HWMetaLevelUp", false);
        editor.commit();

        metaData = new JSONObject();
        try {
            // The stored string is sent as a nested object. If it is not valid JSON, the error is
            // logged and an empty, non-null object is returned, which sendMetaData still sends.
            metaData.put("levelupModel", new JSONObject(levelupModelString));
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Unexpected error while trying to put meta-data into json object.");
        }

        return metaData;
    }

    /* (non-Javadoc)
     * @see com.dralatec.highway.store.AbstractHighwayComponent#getState()
     */
    @Override
    protected JSONObject getState() {
        JSONObject state = null;
        // Without a model, collectState adds no keys for this component.
        JSONObject model = LevelUp.getLevelUpModel();
        if (model == null) {
            return null;
        }

        try {
            // The world map also holds levels, told apart by a className of "Level". A missing
            // "itemId" or "className" key throws and drops the whole state.
            HashMap<String, JSONObject> worlds = LevelUp.getWorlds(model);
            int completedWorlds = 0;
            int completedLevels = 0;
            int playedLevels = 0;
            int totalCompletions = 0;
            int totalPlays = 0;
            JSONObject timesCompletedLevels = new JSONObject();
            JSONObject timesPlayedLevels = new JSONObject();
            for (JSONObject world : worlds.values()) {
                DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "world: " + world.getString("itemId"));
                // A completed level counts both as a completed world and as a completed level.
                // Example: a completed plain world plus a level completed 3 times and played 5
                // times gives completedWorlds 2, completedLevels 1, total completions 3,
                // playedLevels 1 and total plays 5.
                if (WorldStorage.isCompleted(world.getString("itemId"))) {
                    completedWorlds++;
                    if (world.getString("className").equals("Level")) {
                        completedLevels++;
                        int timesCompleted = LevelStorage.getTimesCompleted(world.getString("itemId"));
                        totalCompletions +=  timesCompleted;
                        timesCompletedLevels.put(world.getString("itemId"), timesCompleted);
                    }
                }

                // Plays are counted for every level, completed or not. A level with zero plays is
                // still listed with 0 in timesPlayedLevels but does not raise playedLevels.
                if (world.getString("className").equals("Level")) {
                    int timesPlayed = LevelStorage.getTimesPlayed(world.getString("itemId"));
                    if (timesPlayed > 0) {
                        playedLevels++;
                    }
                    totalPlays += timesPlayed;
                    timesPlayedLevels.put(world.getString("itemId"), timesPlayed);
                }
            }

            // Each mission in the model whose storage entry is completed adds one, whatever kind
            // of mission it is.
            int completedMissions = 0;
            HashMap<String, JSONObject> missions = LevelUp.getMissions(model);
            for (JSONObject mission : missions.values()) {
                if (MissionStorage.isCompleted(mission.getString("itemId"))) {
                    completedMissions++;
                }
            }

            // The state is built only after all counting succeeds. Its keys are copied into the
            // single object that collectState shares across all components, so a later component
            // using the same key name overwrites these values.
            state = new JSONObject();
            JSONObject completedLevelsJson = new JSONObject();
            completedLevelsJson.put("total", totalCompletions);
            completedLevelsJson.put("levels", timesCompletedLevels);
            JSONObject playedLevelsJson = new JSONObject();
            playedLevelsJson.put("total", totalPlays);
            playedLevelsJson.put("levels", timesPlayedLevels);
            state.put("completedWorlds", completedWorlds);
            state.put("completedLevels", completedLevels);
            state.put("playedLevels", playedLevels);
            state.put("timesCompletedLevels", completedLevelsJson);
            state.put("timesPlayedLevels", playedLevelsJson);
            state.put("completedMissions", completedMissions);
        } catch (JSONException e) {
            // A partial state is never returned; any JSON failure yields null, so collectState
            // skips this component.
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "couldn't parse model JSON. error: " + e.getLocalizedMessage());
            state = null;
        }

        return state;
    }


    @Subscribe
    public void onGateClosedEvent(GateClosedEvent e) {
        // As in every handler here, a failed put is logged and the event is still sent with
        // whatever fields were added before the failure.
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.GateId);
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_gate_opened");
        }

        sendEvent("lu_gate_closed", extra);
    }

    @Subscribe
    public void onGateOpenedEvent(GateOpenedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.GateId);
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_gate_opened");
        }

        sendEvent("lu_gate_opened", extra);
    }

    @Subscribe
    public void onLastCompletedInnerWorldChanged(LastCompletedInnerWorldChanged e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.WorldId);
            extra.put("lastCompletedInnerWorld", e.InnerWorldId);
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_last_completed_inner_world");
        }

        sendEvent("lu_last_completed_inner_world", extra);
    }

    @Subscribe
    public void onLatestScoreChangedEvent(LatestScoreChangedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.ScoreId);
            // The score is read from storage when the event is handled rather than taken from the
            // event, so it shows whatever the storage holds at that moment.
            extra.put("latestScore", ScoreStorage.getLatestScore(e.ScoreId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_score_latest_changed");
        }

        sendEvent("lu_score_latest_changed", extra);
    }

    @Subscribe
    public void onLevelEndedEvent(LevelEndedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.LevelId);
            // All level figures come from storage at handling time; the duration fields are in
            // milliseconds, as their getter names say.
            extra.put("isCompleted", WorldStorage.isCompleted(e.LevelId));
            extra.put("timesPlayed", LevelStorage.getTimesPlayed(e.LevelId));
            extra.put("timesStarted", LevelStorage.getTimesStarted(e.LevelId));
            extra.put("duration", LevelStorage.getLastDurationMillis(e.LevelId));
            extra.put("fastestDuration", LevelStorage.getFastestDurationMillis(e.LevelId));
            extra.put("slowestDuration", LevelStorage.getSlowestDurationMillis(e.LevelId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_level_ended");
        }

        sendEvent("lu_level_ended", extra);
    }

    @Subscribe
    public void onLevelStartedEvent(LevelStartedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            // The start event carries no last duration or completion flag, unlike the end event.
            extra.put("id", e.LevelId);
            extra.put("timesPlayed", LevelStorage.getTimesPlayed(e.LevelId));
            extra.put("timesStarted", LevelStorage.getTimesStarted(e.LevelId));
            extra.put("fastestDuration", LevelStorage.getFastestDurationMillis(e.LevelId));
            extra.put("slowestDuration", LevelStorage.getSlowestDurationMillis(e.LevelId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_level_started");
        }

        sendEvent("lu_level_started", extra);
    }

    @Subscribe
    public void onLevelUpInitializedEvent(LevelUpInitializedEvent e) {
        // Even with empty extra info, this goes through sendEvent, so while active it first tries
        // to send the model meta-data.
        sendEvent("lu_init", new JSONObject());
    }

    @Subscribe
    public void onMissionCompletedEvent(MissionCompletedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.MissionId);
            // The completion and revocation events carry the same fields; only the stored
            // completion flag and count tell the two apart.
            extra.put("isCompleted", MissionStorage.isCompleted(e.MissionId));
            extra.put("timesCompleted", MissionStorage.getTimesCompleted(e.MissionId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_mission_completed");
        }

        sendEvent("lu_mission_completed", extra);
    }

    @Subscribe
    public void onMissionCompletionRevokedEvent(MissionCompletionRevokedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.MissionId);
            extra.put("isCompleted", MissionStorage.isCompleted(e.MissionId));
            extra.put("timesCompleted", MissionStorage.getTimesCompleted(e.MissionId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_mission_completion_revoked");
        }

        sendEvent("lu_mission_completion_revoked", extra);
    }

    @Subscribe
    public void onScoreRecordChangedEvent(ScoreRecordChangedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.ScoreId);
            extra.put("recordScore", ScoreStorage.getRecordScore(e.ScoreId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_score_record_changed");
        }

        sendEvent("lu_score_record_changed", extra);
    }

    @Subscribe
    public void onWorldAssignedRewardEvent(WorldAssignedRewardEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("worldId", e.WorldId);
            // The reward id is looked up in world storage by the event's world id rather than
            // taken from the event, and it is sent under "worldId"/"rewardId" rather than "id".
            extra.put("rewardId", WorldStorage.getAssignedReward(e.WorldId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_world_assigned_reward");
        }

        sendEvent("lu_world_assigned_reward", extra);
    }

    @Subscribe
    public void onWorldCompletedEvent(WorldCompletedEvent e) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("id", e.WorldId);
            // The completion flag is re-read from storage instead of being assumed true.
            extra.put("isCompleted", WorldStorage.isCompleted(e.WorldId));
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/LevelUpHighwayComponent", "Couldn't prepare extra info for event: lu_world_completed");
        }

        sendEvent("lu_world_completed", extra);
    }
}

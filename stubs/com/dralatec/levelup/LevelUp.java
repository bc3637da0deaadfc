// Stand-in for the LevelUp SDK's entry point: reads the level model that KeyValueStorage holds.
// A model is {"mainWorld": world}; a world is {"itemId", "className", "worlds": [...], "missions": [...]},
// and a level is a world whose className is "Level".
package com.dralatec.levelup;

import com.dralatec.DralatecUtils;
import com.dralatec.data.KeyValueStorage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelUp {

    /** The stored level model, or null when none is stored. */
    public static JSONObject getLevelUpModel() {
        String model = KeyValueStorage.getValue("dralatec.levelup.model");
        if (model == null) {
            return null;
        }
        try {
            return new JSONObject(model);
        } catch (JSONException e) {
            DralatecUtils.LogError("DRALATEC/LevelUp", "Couldn't parse the stored level model.");
            return null;
        }
    }

    /** Every world of the model at any depth, levels included, by itemId. */
    public static HashMap<String, JSONObject> getWorlds(JSONObject model) throws JSONException {
        HashMap<String, JSONObject> worlds = new HashMap<String, JSONObject>();
        addWorld(model.getJSONObject("mainWorld"), worlds);
        return worlds;
    }

    /** Every mission of every world, by itemId. */
    public static HashMap<String, JSONObject> getMissions(JSONObject model) throws JSONException {
        HashMap<String, JSONObject> missions = new HashMap<String, JSONObject>();
        for (JSONObject world : getWorlds(model).values()) {
            JSONArray worldMissions = world.optJSONArray("missions");
            for (int i = 0; worldMissions != null && i < worldMissions.length(); i++) {
                missions.put(worldMissions.getJSONObject(i).getString("itemId"), worldMissions.getJSONObject(i));
            }
        }
        return missions;
    }

    private static void addWorld(JSONObject world, HashMap<String, JSONObject> worlds) throws JSONException {
        worlds.put(world.getString("itemId"), world);
        JSONArray innerWorlds = world.optJSONArray("worlds");
        for (int i = 0; innerWorlds != null && i < innerWorlds.length(); i++) {
            addWorld(innerWorlds.getJSONObject(i), worlds);
        }
    }
}

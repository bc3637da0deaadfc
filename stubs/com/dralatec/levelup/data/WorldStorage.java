// Stand-in for the LevelUp SDK's world storage: reads what KeyValueStorage holds for a world or level.
package com.dralatec.levelup.data;

import com.dralatec.data.KeyValueStorage;

public class WorldStorage {

    public static boolean isCompleted(String worldId) {
        return Boolean.parseBoolean(KeyValueStorage.getValue("worlds." + worldId + ".completed"));
    }

    /** The id of the reward assigned to the world, or null when none is. */
    public static String getAssignedReward(String worldId) {
        return KeyValueStorage.getValue("worlds." + worldId + ".assignedReward");
    }
}

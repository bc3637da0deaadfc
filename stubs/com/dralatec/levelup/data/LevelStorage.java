// Stand-in for the LevelUp SDK's level storage: reads what KeyValueStorage holds for a level.
package com.dralatec.levelup.data;

import com.dralatec.data.KeyValueStorage;

public class LevelStorage {

    public static int getTimesStarted(String levelId) {
        return (int) KeyValueStorage.getLong("levels." + levelId + ".started", 0);
    }

    public static int getTimesPlayed(String levelId) {
        return (int) KeyValueStorage.getLong("levels." + levelId + ".played", 0);
    }

    public static int getTimesCompleted(String levelId) {
        return (int) KeyValueStorage.getLong("levels." + levelId + ".timesCompleted", 0);
    }

    public static long getLastDurationMillis(String levelId) {
        return KeyValueStorage.getLong("levels." + levelId + ".lastDuration", 0);
    }

    public static long getFastestDurationMillis(String levelId) {
        return KeyValueStorage.getLong("levels." + levelId + ".fastest", 0);
    }

    public static long getSlowestDurationMillis(String levelId) {
        return KeyValueStorage.getLong("levels." + levelId + ".slowest", 0);
    }
}

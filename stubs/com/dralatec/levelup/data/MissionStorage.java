// Stand-in for the LevelUp SDK's mission storage: reads what KeyValueStorage holds for a mission.
package com.dralatec.levelup.data;

import com.dralatec.data.KeyValueStorage;

public class MissionStorage {

    public static int getTimesCompleted(String missionId) {
        return (int) KeyValueStorage.getLong("missions." + missionId + ".timesCompleted", 0);
    }

    /** A mission stays completed while its completions haven't all been revoked. */
    public static boolean isCompleted(String missionId) {
        return getTimesCompleted(missionId) > 0;
    }
}

// Stand-in for the LevelUp SDK's score storage: reads what KeyValueStorage holds for a score.
package com.dralatec.levelup.data;

import com.dralatec.data.KeyValueStorage;

public class ScoreStorage {

    public static double getLatestScore(String scoreId) {
        return getScore(scoreId, "latest");
    }

    public static double getRecordScore(String scoreId) {
        return getScore(scoreId, "record");
    }

    private static double getScore(String scoreId, String kind) {
        String value = KeyValueStorage.getValue("scores." + scoreId + "." + kind);
        return value == null ? 0 : Double.parseDouble(value);
    }
}

// Stand-in for the LevelUp SDK event of that name.
package com.dralatec.levelup.events;

public class LatestScoreChangedEvent {

    public final String ScoreId;

    public LatestScoreChangedEvent(String scoreId) {
        ScoreId = scoreId;
    }
}

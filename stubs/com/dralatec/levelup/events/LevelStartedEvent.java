// Stand-in for the LevelUp SDK event of that name.
package com.dralatec.levelup.events;

public class LevelStartedEvent {

    public final String LevelId;

    public LevelStartedEvent(String levelId) {
        LevelId = levelId;
    }
}

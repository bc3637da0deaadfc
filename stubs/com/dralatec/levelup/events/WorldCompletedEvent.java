// Stand-in for the LevelUp SDK event of that name.
package com.dralatec.levelup.events;

public class WorldCompletedEvent {

    public final String WorldId;

    public WorldCompletedEvent(String worldId) {
        WorldId = worldId;
    }
}

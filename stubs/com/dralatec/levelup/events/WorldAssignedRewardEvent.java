// Stand-in for the LevelUp SDK event of that name.
package com.dralatec.levelup.events;

public class WorldAssignedRewardEvent {

    public final String WorldId;

    public WorldAssignedRewardEvent(String worldId) {
        WorldId = worldId;
    }
}

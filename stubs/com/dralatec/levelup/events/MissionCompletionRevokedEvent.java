// Stand-in for the LevelUp SDK event of that name.
package com.dralatec.levelup.events;

public class MissionCompletionRevokedEvent {

    public final String MissionId;

    public MissionCompletionRevokedEvent(String missionId) {
        MissionId = missionId;
    }
}

// Stand-in for the Dralatec SDK event of that name.
package com.dralatec.events;

public class RewardTakenEvent {

    public final String RewardId;

    public RewardTakenEvent(String rewardId) {
        RewardId = rewardId;
    }
}

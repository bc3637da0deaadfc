// Stand-in for the Dralatec SDK event of that name.
package com.dralatec.events;

public class RewardGivenEvent {

    public final String RewardId;

    public RewardGivenEvent(String rewardId) {
        RewardId = rewardId;
    }
}

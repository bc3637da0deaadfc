/*
 * Checks that reward-given and reward-taken events carry the reward figures read from the
 * key-value preferences, in a fixed key order.
 */
package com.dralatec.highway.store;

import static org.junit.Assert.assertEquals;

import com.dralatec.events.RewardGivenEvent;
import com.dralatec.events.RewardTakenEvent;
import com.dralatec.highway.HighwayTestBase;

import org.junit.Test;

public class CoreHighwayComponentTest extends HighwayTestBase {

    @Test
    public void rewardEventsCarryTheStoredRewardInfo() throws Exception {
        start();
        // store writes every value as a string, so the component is expected to parse these back
        // into numbers.
        store("rewards.daily.lastGiven", 1700000000000L);
        store("rewards.daily.timesGiven", 3);
        store("rewards.daily.lastSeqIdxGiven", 0);
        store("rewards.badge.timesGiven", 1);

        post(new RewardGivenEvent("daily"), new RewardTakenEvent("badge"));

        // Comparing whole strings also pins the key order; badge has no lastGiven stored, so its
        // time falls back to 0.
        assertEquals("{\"rewardId\":\"daily\",\"lastGivenTime\":1700000000000,\"timesGiven\":3,\"lastSeqIdxGiven\":0}",
                extra("co_reward_given").toString());
        // never given in a sequence: no index
        assertEquals("{\"rewardId\":\"badge\",\"lastGivenTime\":0,\"timesGiven\":1}", extra("co_reward_taken").toString());
    }
}

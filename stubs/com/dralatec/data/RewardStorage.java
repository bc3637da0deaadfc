// Stand-in for the Dralatec SDK's reward storage: reads what KeyValueStorage holds for a reward.
package com.dralatec.data;

public class RewardStorage {

    public static long getLastGivenTimeMillis(String rewardId) {
        return KeyValueStorage.getLong("rewards." + rewardId + ".lastGiven", 0);
    }

    public static int getTimesGiven(String rewardId) {
        return (int) KeyValueStorage.getLong("rewards." + rewardId + ".timesGiven", 0);
    }

    /** -1 when the reward was never given in a sequence. */
    public static int getLastSeqIdxGiven(String rewardId) {
        return (int) KeyValueStorage.getLong("rewards." + rewardId + ".lastSeqIdxGiven", -1);
    }
}

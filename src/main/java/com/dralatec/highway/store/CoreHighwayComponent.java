package com.dralatec.highway.store;

import com.dralatec.Dralatec;
import com.dralatec.DralatecUtils;
import com.dralatec.data.RewardStorage;
import com.dralatec.events.RewardGivenEvent;
import com.dralatec.events.RewardTakenEvent;
import com.dralatec.highway.HighwayUtils;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that takes care of communicating with anyone interested in DRALATEC's CoreHW.
 *
 */
public class CoreHighwayComponent extends AbstractHighwayComponent {

    /**
     * Adds the reward info fields to the given json object.
     *
     * @param jsonObject json object to put details into
     * @param rewardId id of the reward to get details from
     */
    private void putRewardInfo(JSONObject jsonObject, String rewardId) throws JSONException {
        jsonObject.put("rewardId", rewardId);
        jsonObject.put("lastGivenTime", RewardStorage.getLastGivenTimeMillis(rewardId));
        jsonObject.put("timesGiven", RewardStorage.getTimesGiven(rewardId));

        // The sequence index is added only when it is 0 or more. A value of -1 or below leaves the
        // key out.
        if(RewardStorage.getLastSeqIdxGiven(rewardId) > -1) {
            jsonObject.put("lastSeqIdxGiven", RewardStorage.getLastSeqIdxGiven(rewardId));
        }
    }

    /**
     * Only the class name goes under "cv". This class never overrides setActiveModules, so active
     * stays false and sendEvent never sends meta-data first.
     */
    @Override public void addMetaInfo(JSONObject metaData) {
        HighwayUtils.putClassInfo(metaData, "cv", Dralatec.class.getName());
    }

    @Subscribe
    public void onRewardGivenEvent(RewardGivenEvent e) {
        JSONObject extra = new JSONObject();
        try {
            // If a put fails, the event is still sent with the fields added before the failure.
            putRewardInfo(extra, e.RewardId);
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/CoreHighwayComponent", "Couldn't prepare extra info for event: co_reward_given");
        }

        sendEvent("co_reward_given", extra);
    }

    @Subscribe
    public void onRewardTakenEvent(RewardTakenEvent e) {
        JSONObject extra = new JSONObject();
        try {
            putRewardInfo(extra, e.RewardId);
        } catch (JSONException e1) {
            DralatecUtils.LogError("DRALATEC/CoreHighwayComponent", "Couldn't prepare extra info for event: co_reward_taken");
        }

        sendEvent("co_reward_taken", extra);
    }
}

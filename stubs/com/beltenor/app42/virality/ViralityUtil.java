/*
 * Stand-in for the App42 SDK's ViralityUtil (not served here): a small replacement that turns a
 * RewardsPoint into the JSON text InAppPreferences.saveMyReferralInfo stores.
 */
package com.beltenor.app42.virality;

import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class ViralityUtil {

    /** {"referrer":..,"rewardName":..,"points":..}; a null reward throws JSONException. */
    public static String getReferralJson(RewardsPoint reward) throws JSONException {
        if (reward == null)
            throw new JSONException("No reward");
        JSONObject json = new JSONObject();
        json.put("referrer", reward.getReferrer());
        json.put("rewardName", reward.getRewardName());
        json.put("points", reward.getPoints());
        return json.toString();
    }
}

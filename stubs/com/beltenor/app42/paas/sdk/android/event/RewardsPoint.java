/*
 * Stand-in for the App42 SDK's RewardsPoint (not served here): a small replacement holding one
 * referral reward (who referred, the reward name and its points) that InAppPreferences stores.
 */
package com.beltenor.app42.paas.sdk.android.event;

public class RewardsPoint {

    private final String referrer;
    private final String rewardName;
    private final double points;

    public RewardsPoint(String referrer, String rewardName, double points) {
        this.referrer = referrer;
        this.rewardName = rewardName;
        this.points = points;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getRewardName() {
        return rewardName;
    }

    public double getPoints() {
        return points;
    }
}

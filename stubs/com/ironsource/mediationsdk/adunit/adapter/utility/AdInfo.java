// Stand-in for a type of the IronSource ad SDK, which no reachable registry serves.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final int adId;

    public AdInfo(int adId) {
        this.adId = adId;
    }

    @Override
    public String toString() {
        // Always reports rewarded_video and holds only an id; the SDK's AdInfo carries the unit,
        // network and revenue.
        return "{\"ad_unit\":\"rewarded_video\",\"ad_id\":" + adId + "}";
    }
}

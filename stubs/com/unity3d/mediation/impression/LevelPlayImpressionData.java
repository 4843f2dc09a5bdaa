// Stand-in for LevelPlay's impression data (com.unity3d.mediation.impression.LevelPlayImpressionData): the
// shown ad's unit and placement; the stand-in's ads earn nothing, so the revenue is 0.
package com.unity3d.mediation.impression;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelPlayImpressionData {
    private final JSONObject allData = new JSONObject();

    public LevelPlayImpressionData(String adUnitId, String placement) {
        try {
            // The network, instance and revenue are fixed here ("ironSource", "Bidding", 0.0),
            // whereas LevelPlay fills them from the ad that actually served the impression.
            allData.put("mediationAdUnitId", adUnitId).put("placement", placement).put("adNetwork", "ironSource")
                    .put("instanceName", "Bidding").put("revenue", 0.0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject getAllData() {
        return allData;
    }

    public Double getRevenue() {
        return allData.optDouble("revenue");
    }

    public String getAdNetwork() {
        return allData.optString("adNetwork");
    }

    public String getMediationAdUnitId() {
        return allData.optString("mediationAdUnitId");
    }

    public String getInstanceName() {
        return allData.optString("instanceName");
    }
}

// Stand-in for LevelPlay's ad info (com.unity3d.mediation.LevelPlayAdInfo): unit and placement.
package com.unity3d.mediation;

/**
 * Only the placement has a getter here, while LevelPlay's ad info also exposes the ad unit id,
 * network and revenue.
 */
public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String placementName;

    public LevelPlayAdInfo(String adUnitId, String placementName) {
        this.adUnitId = adUnitId;
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{adUnitId=" + adUnitId + ", placementName=" + placementName + "}";
    }
}

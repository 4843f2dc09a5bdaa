/*
 * Holds ironsource ad settings as five strings: an enable switch, the key, a rewarded ad unit id,
 * a check switch and an ad-quality test switch. The accessors only store and return values, and
 * none of the fields has a default.
 */
package com.melleria.base.entity;

public class OfficialAdConfig {
    /**
     * The switches here are strings, and this class compares nothing, so it does not decide which
     * text means on.
     */
    private String openIronSourceSwitch;
    private String ironSourceKey;
    /**
     * A plain id string that is null until setRewardedAdUnitId runs.
     */
    private String rewardedAdUnitId;
    private String ironSourceCheckSwitch;
    private String ironSourceAdQualityTestSwitch;

    public String getOpenIronSourceSwitch() {
        return openIronSourceSwitch;
    }

    public void setOpenIronSourceSwitch(String openIronSourceSwitch) {
        this.openIronSourceSwitch = openIronSourceSwitch;
    }

    public String getIronSourceKey() {
        return ironSourceKey;
    }

    public void setIronSourceKey(String ironSourceKey) {
        this.ironSourceKey = ironSourceKey;
    }

    public String getIronSourceCheckSwitch() {
        return ironSourceCheckSwitch;
    }

    public void setIronSourceCheckSwitch(String ironSourceCheckSwitch) {
        this.ironSourceCheckSwitch = ironSourceCheckSwitch;
    }

    public String getIronSourceAdQualityTestSwitch() {
        return ironSourceAdQualityTestSwitch;
    }

    public void setIronSourceAdQualityTestSwitch(String ironSourceAdQualityTestSwitch) {
        this.ironSourceAdQualityTestSwitch = ironSourceAdQualityTestSwitch;
    }

    public String getRewardedAdUnitId() {
        return rewardedAdUnitId;
    }

    public void setRewardedAdUnitId(String rewardedAdUnitId) {
        this.rewardedAdUnitId = rewardedAdUnitId;
    }
}

// Stand-in for LevelPlay's rewarded ad (com.unity3d.mediation.rewarded.LevelPlayRewardedAd): a unit of the
// stand-in's dashboard loads at once; showing it plays the ad through its events (displayed, impression,
// rewarded, closed) on the main thread. An unknown unit, a load before init and a show before load answer
// LevelPlay's errors (626, 625, 628). No placement is capped.
package com.unity3d.mediation.rewarded;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.impression.LevelPlayImpressionData;

public class LevelPlayRewardedAd {
    private final String adUnitId;
    private LevelPlayRewardedAdListener listener;
    private volatile boolean ready;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    public static boolean isPlacementCapped(String placementName) {
        return false;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        LevelPlay.MAIN.post(() -> {
            if (!LevelPlay.isInitialized()) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 625, "Load called before init success"));
            } else if (!LevelPlay.REWARDED_UNITS.containsKey(adUnitId)) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 626, "Invalid ad unit ID"));
            } else {
                ready = true;
                listener.onAdLoaded(new LevelPlayAdInfo(adUnitId, null));
            }
        });
    }

    public void showAd(Activity activity) {
        LevelPlay.MAIN.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, 628, "Show before load success"),
                        new LevelPlayAdInfo(adUnitId, null));
                return;
            }
            ready = false;
            String placement = LevelPlay.REWARDED_UNITS.get(adUnitId);
            LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, placement);
            listener.onAdDisplayed(info);
            LevelPlay.impression(new LevelPlayImpressionData(adUnitId, placement));
            listener.onAdRewarded(new LevelPlayReward("Reward", 1), info);
            listener.onAdClosed(info);
        });
    }
}

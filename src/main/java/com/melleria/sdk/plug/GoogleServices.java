/*
 * Starts Play Games Services, reads the advertising id on a single background thread, and exposes
 * achievement unlock, increment and display. init must run first: it creates the one-thread
 * executor that the advertising id lookup uses, stores the Activity, starts the id lookup, and
 * then starts Play Games unless the remote config switch is "0". The isOpenSwitch flag set there
 * gates every achievement call. Steps are tracked through EventManager events.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.melleria.base.ConfigService;
import com.melleria.base.entity.GoogleServicesConfig;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.Plug;
import com.melleria.sdk.framework.plug.annotation.APlug;
import com.melleria.sdk.framework.plug.annotation.APlugFunc;
import com.melleria.sdk.log.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@APlug(name = "GoogleServicesPlugin")
public class GoogleServices extends Plug {
    public static final String TAG = "GoogleServices";

    public static final String ACHIEVEMENT_ID = "achievementId";
    public static final String ACHIEVEMENT_VALUE = "achievementValue";

    /**
     * Request code sent with the achievements intent, so the Activity can recognise the result
     * from that screen.
     */
    public static final int RC_ACHIEVEMENT_UI = 4132;

    /**
     * Starts true and is only cleared by initPGS when the config openSwitch is "0". Before init
     * runs, the achievement calls are not blocked by it.
     */
    private boolean isOpenSwitch = true;
    /**
     * Set when the sign-in check completes; it is false if the task fails.
     */
    private boolean isAuthenticated = false;
    private Activity mActivity;
    /**
     * A single worker, so advertising id lookups run one at a time away from the calling thread.
     * It is null until init runs, and initGaid needs it.
     */
    private ExecutorService mExecutor;

    /**
     * Written on the executor thread and read from any thread by getGaidSync. It is null until the
     * first lookup succeeds.
     */
    private volatile String mGaid;

    @Override
    public void init(Context context) {
        // Created once; later init calls reuse the same executor.
        if(mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(1);
        }

        // The cast is unguarded: a non-Activity context throws here, and the id lookup and Play
        // Games setup do not start.
        mActivity = (Activity) context;
        initGaid(context, null);
        initPGS(context);
    }

    private void initPGS(Context context) {
        EventManager.sharedInstance().track("pgs_init_start");

        GoogleServicesConfig pgsConfig = ConfigService.getService().getConfigInfo().getGoogleServicesConfig();
        MLog.d(TAG, "init pgs, " + pgsConfig);
        // Only an explicit "0" disables Play Games. A missing config or any other value, such as
        // "1" or null, leaves isOpenSwitch as it was.
        if (pgsConfig != null && "0".equals(pgsConfig.getOpenSwitch())) {
            isOpenSwitch = false;
        }

        // The same map is reused in the completion callback below, where its result entry is
        // overwritten.
        Map<String, Object> params = new HashMap<>();
        params.put("result", "isOpenSwitch: " + isOpenSwitch);
        if(!isOpenSwitch) {
            EventManager.sharedInstance().track("pgs_init_fail", params);
            return;
        }

        PlayGamesSdk.initialize(context);

        EventManager.sharedInstance().track("pgs_init_complete", params);

        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);

        EventManager.sharedInstance().track("pgs_login_start");
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            // True only if the task succeeded and reports the player as signed in.
            isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
            params.put("result", "isAuthenticated: " + isAuthenticated);
            EventManager.sharedInstance().track("pgs_login_complete", params);
        });
    }

    private void initGaid(final Context context, final OptCallBack callBack) {
        // The blocking lookup runs on the executor. On success it stores mGaid and then calls
        // onComplete. On any exception only onError fires, and mGaid keeps its previous value.
        // Both callbacks run on the executor thread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    mGaid = adInfo.getId();
                    MLog.d("Gaid=" + mGaid);

                    if (callBack != null) {
                        callBack.onComplete(mGaid);
                    }
                } catch (Exception e) {
                    MLog.e("init gaid 失败:", e);
                    if (callBack != null) {
                        callBack.onError(e);
                    }
                }
            }
        });
    }

    @APlugFunc
    public String getGaidSync() {
        // Returns null, or the previous value, until a lookup has succeeded.
        return mGaid;
    }

    @APlugFunc
    public void getGaidAsync(OptCallBack callBack, Context context) {
        // A cached, non-blank id is returned at once on the calling thread. Otherwise a new lookup
        // runs, and the callback fires later on the executor thread.
        if (PreCheck.isAnyBlankOrNull(mGaid)) {
            initGaid(context, callBack);
        } else {
            if (callBack != null) {
                callBack.onComplete(this.mGaid);
            }
        }
    }

    @APlugFunc
    public void unlockAchievements(String achievementId) {
        MLog.d(TAG, "invoke unlockAchievements: " + achievementId);
        if(!isOpenSwitch) {
            MLog.e(TAG, "unlockAchievements failed,  switch is closed");
            return;
        }
        if(PreCheck.isAnyBlankOrNull(achievementId)) {
            MLog.e(TAG, "unlockAchievements failed,  achievementId is empty");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("params", achievementId);
        EventManager.sharedInstance().track("pgs_achievement_unlock", params);
        // Fire-and-forget: no success or failure of the unlock is observed here.
        PlayGames.getAchievementsClient(mActivity).unlock(achievementId);
    }

    @APlugFunc
    public void incrementAchievements(String params){
        MLog.d(TAG, "invoke unlockAchievements: " + params);
        if(!isOpenSwitch) {
            MLog.e(TAG, "incrementAchievements failed,  switch is closed");
            return;
        }
        MLog.d(TAG, "incrementAchievements: " + params);
        Map<String, Object> logParams = new HashMap<>();
        logParams.put("params", params);
        EventManager.sharedInstance().track("pgs_achievement_increment_start", logParams);
        try {
            // Expects JSON such as {"achievementId":"a1","achievementValue":3}, which increments
            // a1 by 3. Malformed JSON throws and is tracked as a fail event with the exception
            // text.
            JSONObject jsonObject = new JSONObject(params);

            String achievementId = jsonObject.optString(ACHIEVEMENT_ID);
            if(PreCheck.isAnyBlankOrNull(achievementId)) {
                logParams.put("fail_reason", "achievementId is empty");
                EventManager.sharedInstance().track("pgs_achievement_increment_fail", logParams);
                return;
            }

            // has() is checked first because optInt returns 0 for a missing key. A value that is
            // present but cannot be read as a number still becomes 0.
            if(!jsonObject.has(ACHIEVEMENT_VALUE)) {
                logParams.put("fail_reason", "achievementValue is empty");
                EventManager.sharedInstance().track("pgs_achievement_increment_fail", logParams);
                return;
            }
            int achievementValue = jsonObject.optInt(ACHIEVEMENT_VALUE);
            PlayGames.getAchievementsClient(mActivity).increment(achievementId, achievementValue);
            // Tracked once the increment is requested, without waiting for Play Games to confirm
            // it.
            EventManager.sharedInstance().track("pgs_achievement_increment_complete", logParams);
        } catch (Exception e) {
            logParams.put("fail_reason", "" + e);
            EventManager.sharedInstance().track("pgs_achievement_increment_fail", logParams);
        }
    }

    @APlugFunc
    public void showAchievements() {
        MLog.d(TAG, "invoke showAchievements");
        if(!isOpenSwitch) {
            MLog.e(TAG, "showAchievements failed,  switch is closed");
            return;
        }

        EventManager.sharedInstance().track("pgs_achievement_show_start");
        // The intent is fetched asynchronously. On success the achievements screen starts with
        // RC_ACHIEVEMENT_UI; on failure only a fail event is tracked.
        PlayGames.getAchievementsClient(mActivity).getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        EventManager.sharedInstance().track("pgs_achievement_show_success");
                        mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("fail_reason", "show achievement failed, " + e);
                        EventManager.sharedInstance().track("pgs_achievement_show_fail", params);
                    }
                });
    }
}

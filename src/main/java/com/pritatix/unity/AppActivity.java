/*
 * Bridges Unity C# scripts to a native SDK service from inside the Unity player activity. Unity
 * calls the public methods by name. Most of them forward string keys and arguments to the SDK
 * service, either synchronously with a direct return value or asynchronously with an OptCallBack.
 * Async results come back through UnityPlayer.UnitySendMessage to the GameObject named by
 * CallBackObject. The C# method that receives them is either a fixed name or one the caller passes
 * in. Methods that open SDK screens hop onto the Android UI thread with runOnUiThread, while the
 * rest run on whichever thread Unity calls from. The lifecycle overrides at the end let the Unity
 * player handle each event first and then forward it to the SDK.
 */
package com.pritatix.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melleria.MelleRiaSdk;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class AppActivity extends UnityPlayerActivity {
    /**
     * Every UnitySendMessage in this class targets this GameObject name, so a Unity scene object
     * with exactly this name must exist for any callback to arrive; renaming it here means
     * renaming it in the scene too.
     */
    public static final String CallBackObject = "MelleRiaSdk";
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Unity player must be set up by the superclass before the SDK can be driven from C#,
        // so this call stays first.
        super.onCreate(savedInstanceState);

        activity = AppActivity.this;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On Android 14 and later, apps targeting that level can get an exception from the
        // two-argument overload when the receiver's exported state is not given.
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            MLog.e("调用 registerReceiver  出错，请您改为调用 \n" +
                    " android.content.Context.registerReceiver(android.content.BroadcastReceiver, android.content.IntentFilter, int) \n" +
                    " 方法以兼容 API 34 ", e);
            return null;
        }
    }

    /**
     * Registers a listener through the SDK and relays every completion or error to the C# method
     * named by callback on CallBackObject; it runs on the calling thread, not the UI thread.
     */
    public void SetNoReadListener(final String callback) {
        Log.d("unity framework", "调用SetNoReadListener接口，参数：" + callback);
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                // String.valueOf turns a null result into the text "null", so the C# side always
                // receives a string; every callback in this class converts its result this way.
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                // getMessage can be null for exceptions built without a message, in which case
                // Unity receives "null" rather than an empty string.
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        }, "CSPlugin", "setNoReadListener");
    }

    /**
     * Same relay pattern as SetNoReadListener, but only the single key "setBindAccountListener"
     * follows the callback.
     */
    public void SetBindAccountListener(final String callback) {
        Log.d("unity framework", "调用SetBindAccountListener，参数：" + callback);
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }


            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        }, "setBindAccountListener");
    }

    /**
     * Replies at once with "1" to the fixed C# method InitCallBack without touching the SDK;
     * params is not read.
     */
    public void InitSDK(String params) {
        UnityPlayer.UnitySendMessage(CallBackObject, "InitCallBack", "1");
    }

    /**
     * Passes the environment string straight to the SDK's static setter, on the calling thread,
     * with no validation here.
     */
    public void SetEnv(String env) {
        Log.d("unity framework", "SetEnv，参数：" + env);
        MelleRiaSdk.setEnv(env);
    }

    /**
     * Generic synchronous passthrough: returns whatever object the service produces, so the Unity
     * side must know the concrete return type for the given plugName.
     */
    public Object ExecuteSDKFuncSync(String plugName, Object... args) {
        return MelleRiaSdk.getService().executeSDKFuncSync(plugName, args);
    }

    /**
     * Generic asynchronous passthrough: plugName and args go to the service unchanged, and the
     * outcome is relayed to the caller-supplied C# method name.
     */
    public void ExecuteSDKFuncAsync(final String callback, String plugName, Object... args) {
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        }, plugName, args);
    }

    public void Login() {
        // Login shows SDK UI, so the request is posted to the Android UI thread; Unity's calls
        // arrive on its own thread.
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        // Both success and failure go to the same fixed method LoginCallBack, so
                        // the C# handler must tell them apart from the string content alone.
                        UnityPlayer.UnitySendMessage(CallBackObject, "LoginCallBack", String.valueOf(o));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "LoginCallBack", String.valueOf(throwable.getMessage()));
                    }
                }, "login");
            }
        });
    }

    /**
     * paramJson is forwarded untouched as the single argument of "pay"; its format is whatever the
     * SDK expects, and the outcome lands in PayCallBack.
     */
    public void Pay(final String paramJson) {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "PayCallBack", String.valueOf(o));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "PayCallBack", String.valueOf(throwable.getMessage()));
                    }
                }, "pay", paramJson);

            }
        });
    }

    /**
     * Fire-and-forget: the synchronous call runs on the UI thread and its return value is
     * discarded, so Unity gets no confirmation.
     */
    public void AccountCenter() {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncSync("showAccountCenter");
            }
        });
    }

    /**
     * Mirrors Login: the request runs on the UI thread and both outcomes go to the fixed method
     * LogoutCallBack.
     */
    public void Logout() {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "LogoutCallBack", String.valueOf(o));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "LogoutCallBack", String.valueOf(throwable.getMessage()));
                    }
                }, "logout");
            }
        });
    }

    public void Quit() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Opens the service center through a synchronous call on the UI thread; nothing is returned to
     * Unity.
     */
    public void Helper(String pluginName, String channel, String typeId) {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncSync("CSPlugin", "showServiceCenter");
            }
        });
    }

    /**
     * Maps a property name to an SDK key, for example "channelType" to "getChannel". Any other
     * name returns "" without calling the SDK. ptype must be non-null, because equals is called on
     * it. The service must return a String or null for these keys, or the cast throws
     * ClassCastException.
     */
    public String GetProperties(String ptype) {
        if (ptype.equals("game")) {
            return (String) MelleRiaSdk.getService().executeSDKFuncSync("getGame");
        } else if (ptype.equals("channelType")) {
            return (String) MelleRiaSdk.getService().executeSDKFuncSync("getChannel");
        } else if (ptype.equals("media")) {
            return (String) MelleRiaSdk.getService().executeSDKFuncSync("getMedia");
        }
        return "";
    }

    /**
     * Sends the plugin name, key and value to "reportEvent" on the UI thread; replies go to the
     * shared fixed method ReportEventCallBack.
     */
    @Deprecated
    public void EventReport(String pluginName, String EventKey, String EventValue) {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", String.valueOf(o));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", String.valueOf(throwable.getMessage()));
                    }
                }, "reportEvent", pluginName, EventKey, EventValue);
            }
        });
    }

    /**
     * Same as EventReport with the plugin name fixed to "ShushuReportPlugin"; both methods reply
     * to ReportEventCallBack, so C# cannot tell from the method name which call answered.
     */
    public void ShushuReport(final String EventKey, final String EventValue) {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", String.valueOf(o));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", String.valueOf(throwable.getMessage()));
                    }
                }, "reportEvent", "ShushuReportPlugin", EventKey, EventValue);
            }
        });
    }

    /**
     * type and param are passed as the two arguments of "share". The callback name is optional.
     */
    public void Share(final String type, final String param, final String callback) {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        // An empty or null callback means the share still runs but its result is
                        // dropped instead of being sent to a nonexistent C# method.
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
                        }
                    }
                }, "share", type, param);
            }
        });

    }

    /**
     * Synchronous variant: returns the device info string directly to the Unity caller.
     */
    public String GetDeviceInfo(final String param) {
        return (String) MelleRiaSdk.getService().executeSDKFuncSync("DeviceAccessPlugin", "getDeviceInfo", param);
    }

    /**
     * Callback variant: unlike Share, an empty callback skips the SDK call entirely; otherwise the
     * lookup runs synchronously on the calling thread and its result is sent at once.
     */
    public void GetDeviceInfo(final String param, final String callback) {
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(CallBackObject,
                    callback,
                    (String) MelleRiaSdk.getService().executeSDKFuncSync("DeviceAccessPlugin", "getDeviceInfo", param));
        }
    }

    /**
     * Opens the bind-account view on the UI thread with no result sent back.
     */
    public void ShowBindAccountPage() {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncSync("showBindAccountView");
            }
        });
    }

    /**
     * Opens the switch-account view on the UI thread with no result sent back.
     */
    public void ShowSwitchAccountPage() {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncSync("showSwitchAccountView");
            }
        });
    }

    /**
     * finish is requested first; killProcess then ends the process and does not return when it
     * succeeds.
     */
    public void QuitGame() {
        try {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            // Fallback only if the kill call throws; exiting with status 0 still ends the VM.
            System.exit(0);
        }
    }

    /**
     * The SDK switch takes a string flag: true becomes "1" and false stays "0".
     */
    public void OpenNoFeelLogin(final boolean isOpen) {
        String openNoFeel = "0";
        if (isOpen) {
            openNoFeel = "1";
        }
        MelleRiaSdk.getService().executeSDKFuncSync("switchSilentLogin", openNoFeel);
    }

    /**
     * Same boolean-to-flag mapping as OpenNoFeelLogin, sent to a different SDK switch.
     */
    public void OpenMainlandIntercept(final boolean isOpen) {
        String openNoFeel = "0";
        if (isOpen) {
            openNoFeel = "1";
        }
        MelleRiaSdk.getService().executeSDKFuncSync("switchMainlandIntercept", openNoFeel);
    }

    /**
     * type is the only argument forwarded to "getProductByIds"; as in Share, an empty callback
     * suppresses the reply but not the request.
     */
    public void GetProuctsByIds(final String plugName, final String type, final String callback) {
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
                        }
                    }
                }, "getProductByIds", type);
            }
        });
    }

    /**
     * params is logged and then forwarded to "fetchProductsByIds" on the UI thread; the reply
     * follows the optional-callback rule used by Share.
     */
    public void FetchProductsByIds(final String params, final String callback) {
        Log.d("unity framework", "调用FetchProductsByIds，参数：" + params);
        runOnUiThread(new Runnable() {
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object o, Object... args) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
                        }
                    }
                }, "fetchProductsByIds", params);
            }
        });
    }

    /**
     * Runs on the calling thread and always replies to callback; there is no emptiness check, so
     * callback must name a real C# method.
     */
    public void SwitchLanguage(String languageTag, final String callback) {
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        }, "LocalizationPlugin", "switchLanguage", languageTag);
    }

    /**
     * Asks the localization plugin for its language list and sends the result, as a string, to
     * callback.
     */
    public void GetLanguageTypes(final String callback) {
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        }, "LocalizationPlugin", "getLanguageCodeList");
    }

    /**
     * Returns the current language straight to Unity; the cast requires the service to return a
     * String or null.
     */
    public String GetCurrentLanguage() {
        return (String) MelleRiaSdk.getService().executeSDKFuncSync("LocalizationPlugin", "getCurrentLanguage");
    }

    /**
     * Same synchronous pattern as GetCurrentLanguage, querying the system language instead.
     */
    public String GetSdkSysLanguageCode() {
        return (String) MelleRiaSdk.getService().executeSDKFuncSync("LocalizationPlugin", "getSystemLanguage");
    }

    /**
     * Requests the store review flow on the calling thread and relays its outcome to callback.
     */
    public void ShowStoreReview(final String callback) {
        Log.d("unity framework", "调用ShowStoreReview，参数：" + callback);
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        }, "StorePlugin", "showStoreReview");
    }

    /**
     * Sets the time zone used by the reporting plugin, synchronously and with no result.
     */
    public void SetReportTimeZone(String timeZone) {
        Log.d("unity framework", "调用SetReportTimeZone，参数：" + timeZone);
        MelleRiaSdk.getService().executeSDKFuncSync("ShushuReportPlugin", "setReportTimeZone", timeZone);
    }

    /**
     * Fire-and-forget: both handlers are empty, so neither success nor failure of the report ever
     * reaches Unity.
     */
    public void ReportShushuEvent(String eventType, final String eventMap) {
        Log.d("unity framework", "调用ReportShushuEvent，参数：" + eventType + " " + eventMap);
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        }, "ShushuReportPlugin", "gameReport", eventType, eventMap);
    }

    /**
     * Returns the uid string from the network plugin; the cast requires a String or null.
     */
    public String GetAliLogUid() {
        Log.d("unity framework", "调用GetAliLogUid");
        return (String) MelleRiaSdk.getService().executeSDKFuncSync("AliseaNetWorkPlugin", "getUid");
    }

    /**
     * The url is forwarded to "checkAll"; as in ReportShushuEvent, the empty handlers discard the
     * result.
     */
    public void CheckAllUsingAliLog(String url) {
        Log.d("unity framework", "调用CheckAllUsingAliLog，参数：" + url);
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        }, "AliseaNetWorkPlugin", "checkAll", url);
    }

    /**
     * The four ArmsPlugin setters below share one shape: log the argument, then make a synchronous
     * call whose return value is dropped.
     */
    public void SetArmsUserExtraInfo(String userInfo) {
        Log.d("unity framework", "调用SetArmsUserExtraInfo，参数：" + userInfo);
        MelleRiaSdk.getService().executeSDKFuncSync("ArmsPlugin", "setUserExtraInfo", userInfo);
    }

    public void SetArmsCustomException(String exceptionJson) {
        Log.d("unity framework", "调用SetArmsCustomException，参数：" + exceptionJson);
        MelleRiaSdk.getService().executeSDKFuncSync("ArmsPlugin", "setCustomException", exceptionJson);
    }

    public void SetArmsCustomEvent(final String eventMap) {
        Log.d("unity framework", "调用SetArmsCustomEvent，参数：" + eventMap);
        MelleRiaSdk.getService().executeSDKFuncSync("ArmsPlugin", "setCustomEvent", eventMap);
    }

    public void SetArmsCustomLog(String message) {
        Log.d("unity framework", "调用SetArmsCustomLog，参数：" + message);
        MelleRiaSdk.getService().executeSDKFuncSync("ArmsPlugin", "setCustomLog", message);
    }

    /**
     * Requests IP attribution asynchronously; this is the same plugin and method that Start
     * reaches for the "IPAnalyze" name.
     */
    public void AnalyzeIPAddress(final String callback) {
        Log.d("unity framework", "调用AnalyzeIPAddress，参数：" + callback);
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        }, "IPAnalyzePlugin", "getAttribution");
    }

    /**
     * Registers a listener on the SDK audio module rather than making a one-off call; whenever the
     * SDK invokes it, the value goes to callback.
     */
    public void SetAudioCallback(final String callback) {
        Log.d("unity framework", "调用SetAudioCallback，参数：" + callback);
        MelleRiaSdk.setAudioCallback(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
            }
        });
    }

    /**
     * Audio setup returns its status string straight to Unity; the meaning of the string is
     * defined by the SDK.
     */
    public String InitializeAudio(String gameId) {
        Log.d("unity framework", "调用InitializeAudio，参数：" + gameId);
        return MelleRiaSdk.initializeAudio(gameId);
    }

    /**
     * Returns the SDK's status string for audio teardown.
     */
    public String UnInitAudio() {
        Log.d("unity framework", "调用UnInitAudio");
        return MelleRiaSdk.unInitAudio();
    }

    /**
     * Starts recording for userId; the outcome is not returned here and arrives only through the
     * listener set by SetAudioCallback, if the SDK reports it there.
     */
    public void StartRecordToText(String userId) {
        Log.d("unity framework", "调用StartRecordToText，参数：" + userId);
        MelleRiaSdk.startRecordToText(userId);
    }

    /**
     * Ends the recording and returns the SDK's string result directly.
     */
    public String StopRecordToText() {
        Log.d("unity framework", "调用StopRecordToText");
        return MelleRiaSdk.stopRecordToText();
    }

    /**
     * Cancels the recording and returns the SDK's string result directly.
     */
    public String CancelRecordToText() {
        Log.d("unity framework", "调用CancelRecordToText");
        return MelleRiaSdk.cancelRecordToText();
    }

    /**
     * Plays the recording identified by playId with no return value.
     */
    public void PlayRecord(String playId) {
        Log.d("unity framework", "调用PlayRecord，参数：" + playId);
        MelleRiaSdk.playRecord(playId);
    }

    //==================================================policy,community,translate,officialLifeAd================
    public void Start(final String plugName, final String methodName, final String callback) {
        // Resolution and dispatch both happen on the UI thread. plugName must be non-null, or the
        // lookups throw there.
        runOnUiThread(new Runnable() {
            public void run() {
                // Both lookups use the same names, for example "License" gives "PolicyPlugin" and
                // "showLicense", so the pair always names one plugin method.
                String firstMethodByPluginName = getFirstMethodByPluginName(plugName);
                String secondMethodByPluginName = getSecondMethodByPluginName(plugName);
                // An unknown name such as "Foo" makes both lookups return "", and the caller gets
                // the literal reply instead of an SDK call.
                if (TextUtils.isEmpty(firstMethodByPluginName) || TextUtils.isEmpty(secondMethodByPluginName)) {
                    //直接回调方法不存在
                    UnityPlayer.UnitySendMessage(CallBackObject, callback, "方法不存在");
                } else if (firstMethodByPluginName.equals("PolicyPlugin")) {
                    //政策页面同步调用，不回调
                    MelleRiaSdk.getService().executeSDKFuncSync(firstMethodByPluginName, secondMethodByPluginName);
                } else if (!TextUtils.isEmpty(methodName)) {
                    // A non-empty methodName is passed as a third argument, for example
                    // "Community" with "x" runs the follow-community method with "x".
                    MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                        @Override
                        public void onComplete(Object o, Object... args) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
                        }
                    }, firstMethodByPluginName, secondMethodByPluginName, methodName);
                } else {
                    // Without a methodName, the plugin method is called with no extra argument,
                    // but the reply still goes to callback.
                    MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                        @Override
                        public void onComplete(Object o, Object... args) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(o));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, String.valueOf(throwable.getMessage()));
                        }
                    }, firstMethodByPluginName, secondMethodByPluginName);
                }
            }
        });

    }

    //==================================================end================
    public void InvokeAchievementMethod(final String jsonMessage) {
        // Expects JSON such as {"method":"unlockAchievements","achievementId":"a1"}; the "method"
        // field picks the action and is removed before anything else is forwarded.
        Log.d("unity framework", "调用InvokeAchievementMethod，参数：" + jsonMessage);
        String methodName = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonMessage);
            methodName = jsonObject.getString("method");
            // Removing "method" first means the generic branch forwards only the remaining fields:
            // {"method":"m","steps":2} sends {"steps":2}.
            jsonObject.remove("method");
            if (methodName.equals("unlockAchievements")) {
                String achievementId = jsonObject.getString("achievementId");
                // These calls go through PlugRouter directly rather than the MelleRiaSdk service
                // used elsewhere, and their return values are discarded.
                PlugRouter.getRouter().executeSDKFuncSync("GoogleServicesPlugin", methodName, achievementId);
            } else if (methodName.equals("showAchievements")) {
                PlugRouter.getRouter().executeSDKFuncSync("GoogleServicesPlugin", methodName);
            } else {
                PlugRouter.getRouter().executeSDKFuncSync("GoogleServicesPlugin", methodName, jsonObject.toString());
            }

        } catch (Exception e) {
            // Malformed JSON, a missing "method", or a missing achievementId all end here: the
            // failure is logged and no plugin call is made.
            Log.d("unity framework", "InvokeAchievementMethod方法解析JSON异常 " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Maps a Unity-facing name to a plugin name, returning "" for unknown names. Any name added
     * here needs a matching entry in getSecondMethodByPluginName, because Start rejects the pair
     * when either result is empty.
     */
    public String getFirstMethodByPluginName(String plugName) {
        if (plugName.equals("Privacy") || plugName.equals("License")) {
            return "PolicyPlugin";
        } else if (plugName.equals("Community")) {
            return "CommunityPlugin";
        } else if (plugName.equals("CloudTranslation")) {
            return "CloudTranslationPlugin";
        } else if (plugName.equals("OfficialSeaAd")) {
            return "OfficialAdPlugin";
        } else if (plugName.equals("FlyingAdLog")) {
            return "FlyingAdLogPlugin";
        } else if (plugName.equals("IPAnalyze")) {
            return "IPAnalyzePlugin";
        }
        return "";
    }

    /**
     * Gives the plugin method for each name recognised above. Privacy and License share one plugin
     * but map to different methods here.
     */
    public String getSecondMethodByPluginName(String plugName) {
        if (plugName.equals("Privacy")) {
            return "showPrivacy";
        } else if (plugName.equals("License")) {
            return "showLicense";
        } else if (plugName.equals("Community")) {
            return "followCommunity";
        } else if (plugName.equals("CloudTranslation")) {
            return "translateText";
        } else if (plugName.equals("OfficialSeaAd")) {
            return "handleIronsource";
        } else if (plugName.equals("FlyingAdLog")) {
            return "eventReport";
        } else if (plugName.equals("IPAnalyze")) {
            return "getAttribution";
        }
        return "";
    }

    /**
     * Queries the available payment methods asynchronously and relays the answer to callbackName
     * on the calling thread.
     */
    public void GetPaymentWay(final String callbackName) {
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callbackName, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callbackName, String.valueOf(throwable.getMessage()));
            }
        }, "GooglePlugin", "getPaymentWay");
    }

    /**
     * Registers for the Firebase token through the SDK; each outcome is logged before it is
     * relayed, which makes the token visible in logcat.
     */
    public void SetFirebaseTokenListener(final String callbackName) {
        Log.i("unity framework", "setFirebaseTokenListener 调用joybox 原生");
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... args) {
                Log.i("unity framework", "setFirebaseTokenListener: " + o);
                UnityPlayer.UnitySendMessage(CallBackObject, callbackName, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                Log.i("unity framework", "setFirebaseTokenListener error: " + throwable);
                UnityPlayer.UnitySendMessage(CallBackObject, callbackName, String.valueOf(throwable.getMessage()));
            }
        }, "setFirebaseTokenListener");
    }

    /**
     * Queries products bought outside the app and relays the answer to callbackName.
     */
    public void QueryOutAppProducts(final String callbackName) {
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object o, Object... args) {
                UnityPlayer.UnitySendMessage(CallBackObject, callbackName, String.valueOf(o));
            }

            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callbackName, String.valueOf(throwable.getMessage()));
            }
        }, "queryOutAppProducts");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first so the Unity player sees the result before the SDK does; the
        // same order is used by the two overrides below.
        super.onActivityResult(requestCode, resultCode, data);
        MelleRiaSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding configuration changes lets SDK views adjust to rotation or locale changes
        // that the manifest routes to this activity.
        MelleRiaSdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results requested by SDK plugins arrive at this activity and reach the SDK
        // only through this forward.
        MelleRiaSdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

/*
 * Manages the SDK's translated UI strings: it decides which language to show, keeps that
 * language's key-to-text map in memory and keeps the files that hold it up to date. switchLanguage
 * first calls checkAndUpdateLanguageData, which fetches the online languageConfig.json, compares
 * its version with the one stored in SPUtils and downloads and checks a newer file if needed. Its
 * result callback then runs loadLocalLanguageData, which reads the stored file and replaces the
 * in-memory map; if the file is missing or empty it falls back to the bundled file, and then to
 * the spare language. getLanguageText and getLanguageCodeList serve that shared state, and
 * outcomes are returned to the game as JSON strings and tracked as events.
 */
package com.melleria.sdk.plug.utils;

import android.app.Activity;
import android.content.Context;

import com.melleria.base.ConfigService;
import com.melleria.base.entity.SdkDomainConfig;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.manager.EventManager;
import com.melleria.base.utils.DateUtil;
import com.melleria.base.utils.FileUtil;
import com.melleria.base.utils.MD5Util;
import com.melleria.base.utils.MapUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.SPUtils;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.base.Singleton;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.callback.SingleCall;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.Call;
import com.melleria.sdk.http.Callback;
import com.melleria.sdk.http.DownloadCallback;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.Response;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.bean.LanguageDownloadResultBean;
import com.melleria.sdk.plug.bean.LanguageDownloadTaskBean;
import com.melleria.sdk.plug.bean.LanguageTypeBean;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 本地化语言
 */
public class LocalLanguageUtil {

    /**
     * create supplies the single instance that getInstance returns through this holder, so the
     * constructor's config and plugin lookups run when the holder builds it, not at class load.
     */
    private static final Singleton<LocalLanguageUtil> LocalLanguageUtilSingleton = new Singleton<LocalLanguageUtil>() {
        @Override
        public LocalLanguageUtil create() {
            return new LocalLanguageUtil();
        }
    };
    //下载失败
    private static final String DOWNLOAD_FAIL = "0";
    //下载成功
    private static final String DOWNLOAD_SUCCESS = "1";
    //Context对象弱引用
    private WeakReference<Context> mContextReference;
    //当前语言标识
    private String mCurrentLanguageCode = "";
    //当前语言版本
    private String mCurrentLanguageVersion = "";
    //隐私展示语言标识
    private String mFirstPrivacyLanguageCode = "";
    //隐私展示语言版本
    private String mFirstPrivacyLanguageVersion = "";
    //隐私展示信息
    private String mFirstPrivacyInfo = "";
    //缓存语言翻译信息
    private Map<String, Object> mLanguagesMaps;
    //缓存语言标签信息
    private List<LanguageTypeBean> mLanguagesCodeList;
    //语言配置文件地址
    private String mConfigUrl;

    //备用语言标识
    private String mSpareLangCode = "en";
    //备用语言名称
    private String mSpareLangName = "English";

    /**
     * The language URL comes from the SDK domain config when one is present. Any failure reading
     * it is only logged, and languageUrl stays empty.
     */
    private LocalLanguageUtil() {
        String languageUrl = "";
        try {
            SdkDomainConfig sdkDomainConfig = ConfigService.getService().getConfigInfo().getSdkDomainConfig();
            if (null != sdkDomainConfig) {
                languageUrl = sdkDomainConfig.getLanguageUrl();
            }
        } catch (Exception e) {
            MLog.e("LocalLanguageUtil_():", e);
        }
        // The CompanyentityPlugin is called synchronously with the configured URL, and its result,
        // converted to a string, becomes the base URL. Both languageConfig.json requests build
        // their address from it as "<base>/languageConfig.json".
        mConfigUrl = String.valueOf(PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getLanguageUrl", null != languageUrl ? languageUrl : ""));
        // For the gzone corporation the spare language changes from English to Vietnamese. Every
        // later fallback uses it: blank switch requests, bundled-file misses and language lists
        // built as fallbacks.
        if (isGzone()) {
            mSpareLangCode = "vi";
            mSpareLangName = "Tiếng Việt";
        }
    }

    /**
     * Every caller shares this one instance, so the current language, the translation map and the
     * cached code list are global to the SDK.
     */
    public static LocalLanguageUtil getInstance() {
        return LocalLanguageUtilSingleton.get();
    }


    /**
     * 加载本地缓存语言,不代表语音切换成功
     *
     * @param back
     * @param context
     * @param lt_languageCode
     * @param isInitialized
     */
    public void loadLocalLanguageData(OptCallBack<Object> back, Context context, String lt_languageCode, boolean isInitialized, boolean isSwitch) {
        // Loads the stored file for the requested code into memory, with two fallbacks. First it
        // uses the downloaded file at the version kept in SPUtils. If that is absent or blank, it
        // uses the bundled file for the same code. If that is blank too, it uses the bundled
        // spare-language file. The game is then called back and a language_load_complete event is
        // tracked. In the callback status, "1" means the downloaded file was used and "2" means
        // anything else.
        MLog.d("加载本地语言: " + lt_languageCode);
        // A context is stored only when none is held yet or the held one has been collected. Later
        // steps read it through mContextReference, so a load with no context ever supplied fails
        // in the -105 branch.
        if ((null == mContextReference || null == mContextReference.get()) && null != context) {
            mContextReference = new WeakReference<>(context);
        }
        String languageCode = lt_languageCode;
        String result = "";
        // -1 marks "not read yet". If an exception happens before the stored version is read, that
        // value is what gets reported.
        String version = "-1";
        // trigger ends up as the "result" field of language_load_complete. It is "1" when reached
        // from a switch whose config check called onComplete, "2" otherwise, and "3" once the
        // bundled file has been used.
        String trigger1 = isSwitch?"1":"2";
        String trigger = trigger1;

        try {

            // 1.获取本地当前语言文件的版本
            version = getLocalLanguageVersion(lt_languageCode);

            //2.埋点
            Map<String, Object> map = new HashMap<>();
            // opportunity_type is "1" during SDK initialization and "3" for later loads. The same
            // coding is used in every event this class tracks.
            map.put("opportunity_type", isInitialized ? "1" : "3");
            map.put("language_code", lt_languageCode);
            EventManager.sharedInstance().track("language_load_start", map);

            //3. 获取文件里面的内容
            String path = mContextReference.get().getFilesDir().getAbsolutePath() + LocalLanguageContentUtil.getInstance().getLanguageFilePath(lt_languageCode, version);
            File file = new File(path);
            String data = "";
            // data stays empty when the file is absent, so a missing file and an empty file both
            // take the bundled-file branch below.
            if (file.exists()) {
                data = LocalLanguageContentUtil.getInstance().getLanguageContent(mContextReference.get(), lt_languageCode, version);
            }

            String errMsg = "success";
            //4. 文件内部数据异常,使用原始数据
            if (PreCheck.isAnyBlankOrNull(data)) {
                errMsg = "使用兜底语言文件[-101]" + lt_languageCode;
                // Removes a blank or unreadable stored file so that it is not read again. The next
                // update check will see it missing and download it again when the versions match.
                deleteSingleFile(file.getAbsolutePath());
                data = LocalLanguageContentUtil.getInstance().getGuaranteeLanguageContent(mContextReference.get(), lt_languageCode);
                version = LocalLanguageContentUtil.getInstance().getGuaranteeLanguageVersion(mContextReference.get(), lt_languageCode);
                trigger = "3";
                result = "2";
            } else {
                result = DOWNLOAD_SUCCESS;
            }

            //5. 判断兜底语言是否支持对应语言
            if (PreCheck.isAnyBlankOrNull(data)) {
                errMsg = "使用兜底语言文件[-102]" + mSpareLangCode;
                MLog.d("兜底文件不支持该语言:" + lt_languageCode + " , 使用备用语言:" + mSpareLangCode);
                languageCode = mSpareLangCode;
                data = LocalLanguageContentUtil.getInstance().getGuaranteeLanguageContent(mContextReference.get(), languageCode);
                version = LocalLanguageContentUtil.getInstance().getGuaranteeLanguageVersion(mContextReference.get(), languageCode);
                result = "2";
            }
            // Only a non-empty JSON object replaces the current translations. A parse that gives
            // null or an empty map leaves the previous map in place.
            Map<String, Object> paramsMap = (Map<String, Object>) GsonUtils.fromJson(data, Map.class);
            if (null != paramsMap && !paramsMap.isEmpty()) {
                // The whole map is swapped in one step and not merged, so keys missing from the
                // new file have no translation afterwards.
                refreshLanguageMaps(paramsMap);
                mCurrentLanguageCode = languageCode;
                mCurrentLanguageVersion = version;

                // The "type" entry in the same SPUtils file that holds per-language versions
                // records the last language loaded from a downloaded file. Fallback loads never
                // overwrite it.
                if (DOWNLOAD_SUCCESS.equals(result)) {
                    SPUtils.put("localization_language_tags_file", "type", lt_languageCode);
                }

                MLog.d("解析语言文件数据成功 语言标识：" + languageCode + " , version=" + version);

                //6. 同步语言数据到cs组件
                if (PlugRouter.getRouter().isSupportPlug("CSPlugin") && mContextReference.get() != null) {
                    Map<String, Object> languageMap = new HashMap<>();
                    languageMap.put("lan", lt_languageCode);
                    String functionName = "changeLanguage";
                    String body = GsonUtils.gson().toJson(languageMap);
                    PlugRouter.getRouter().executeSDKFuncSync("CSPlugin", functionName, body);
                }

                // 成功语言上报
                notifyGame(true,trigger, isInitialized, result, errMsg, lt_languageCode, version, back);
            } else {
                errMsg = "解析语言文件数据失败[-104]";
                // Parsing failed. If an earlier language is still cached, it stays active and only
                // the message differs. Both branches report status "2".
                if (null != mLanguagesMaps && mLanguagesMaps.size() > 0) {
                    errMsg = "解析语言文件数据失败，保持原数据不变[-103]";
                    result = "2";
                    MLog.d(errMsg);
                    notifyGame(true,trigger,isInitialized, "2", errMsg, lt_languageCode, version, back);
                } else {
                    result = "2";
                    notifyGame(true,trigger,isInitialized, "2", errMsg, lt_languageCode, version, back);
                }
            }
        } catch (Exception e) {
            // Any exception in the steps above, including reading files through a missing context,
            // is reported to the game as status "2" with the -105 message and the last known
            // version.
            MLog.e("加载多语言数据异常[-105]:", e);
            result = "2";
            String errMsg = "加载多语言数据异常[-105]:" + e.getMessage();
            notifyGame(true,trigger,isInitialized, "2", errMsg, lt_languageCode, version, back);
        }

        // The extra sdk_switch_lang report is sent only for loads after initialization, with
        // result "1" or "2" as set above.
        if (!isInitialized) {
            sdkSwichLangReport(lt_languageCode, result);
        }
    }


    /**
     * 根据语言配置文件(languageConfig.json)检查对应语言版本并处理更新
     *
     * @param back
     * @param context
     * @param lt_languageCode
     * @param isInitialized
     */
    public void checkAndUpdateLanguageData(OptCallBack<Object> back, Context context, String lt_languageCode, boolean isInitialized) {
        // Requests languageConfig.json, then hands the body to handleOnlineConfigData, which
        // decides whether a new file must be downloaded. back receives one JSON result through
        // onComplete, either from the request failure or from the download outcome. The local file
        // is never loaded here, so callers such as switchLanguage load it afterwards from the
        // callback.
        MLog.d(String.format("根据语言配置文件(languageConfig.json)检查对应语言[%s]版本并处理更新", lt_languageCode));
        //1.相关资源初始化
        if ((null == mContextReference || null == mContextReference.get()) && null != context) {
            mContextReference = new WeakReference<>(context);
        }
        String lang = "languageConfig";
        String url = String.format("%s/%s.json", mConfigUrl, lang);
        // The same id goes in the LT-REQUEST-ID header and in the tracked events, so that a
        // request can be matched with its start, success and fail records.
        String requestId = UUID.randomUUID().toString();
        long startTime = System.currentTimeMillis();
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("opportunity_type", isInitialized ? "1" : "3");
        eventValues.put("url", url);
        eventValues.put("request_id", requestId);
        EventManager.sharedInstance().track("language_onlineconfig_request_start", eventValues);
        Request.Builder requestBuilder = HttpUtils.get()
                .addHeader("LT-REQUEST-ID", requestId)
                .url(url);
        //2.支持备用网址功能
        DomainRaceHelper.getInstance().supportBackupDomainsRequestForSdkConfig(requestBuilder, new Callback() {
            @Override
            public void onFailure(Call call, Throwable errorCode) {
                MLog.e("获取languageConfig.json线上信息失败,errorCode[%s]" + errorCode);
                String errMsg = String.format("检查并更新[-201] errorCode=%s , errorMessage=%s", errorCode.toString(), errorCode.getMessage());
                eventValues.put("fail_reason", errMsg);
                eventValues.put("request_time", System.currentTimeMillis() - startTime);
                EventManager.sharedInstance().track("language_onlineconfig_request_fail", eventValues);
                // A failed config request is reported with status "2" and the requested code as
                // data. No version comparison or download happens.
                requestConfigResultNotify("2", errMsg, lt_languageCode, back);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // request_time is the elapsed milliseconds since startTime. The same eventValues
                // map is added to and tracked again on each outcome.
                eventValues.put("request_time", System.currentTimeMillis() - startTime);
                EventManager.sharedInstance().track("language_onlineconfig_request_success", eventValues);
                String data = response.string();
                // The raw body string is passed on unparsed. handleOnlineConfigData and
                // getUpdateTask parse it themselves.
                handleOnlineConfigData(back, isInitialized, context, lt_languageCode, url, data);
            }
        });
    }

    /**
     * 切换语言
     *
     * @param language
     * @param context
     */
    public void switchLanguage(final OptCallBack<Object> back, final String language, final Context context, final boolean isInitialized) {
        // Switching is two async steps in a fixed order: update the file if the online config has
        // a newer one, then load from disk. Loading happens in either callback, so a failed check
        // still shows whatever is stored locally.
        MLog.d("调用切换语言：" + language);
        String lt_language = language;
        // A null or blank request is switched to the spare code, "en" or "vi" for gzone, before
        // either step runs.
        if (PreCheck.isAnyBlankOrNull(lt_language)) {
            //语言标签为空时使用备用语言
            lt_language = mSpareLangCode;
            MLog.d("游戏传入语言标签为空，使用备用语言标签:" + lt_language);
        }
        // Unlike the other entry points, this one always replaces the stored context. The
        // UI-thread notifiers later cast it to Activity, so it should be an Activity.
        mContextReference = new WeakReference<>(context);
        final String finalLt_language = lt_language;
        checkAndUpdateLanguageData(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object data, Object... rest) {
                // isSwitch true makes the load report trigger "1". The notifiers above deliver
                // both success and failure through onComplete, with the outcome in the status
                // field.
                loadLocalLanguageData(back, context, finalLt_language, isInitialized,true);
            }

            @Override
            public void onError(Throwable e) {
                loadLocalLanguageData(back, context, finalLt_language, isInitialized,false);
            }
        }, context, lt_language, isInitialized);
    }

    /**
     * 获取语言标签列表
     *
     * @param back
     * @param context
     */
    public void getLanguageCodeList(OptCallBack<Object> back, Context context) {
        // Gives the game the list of selectable languages as LanguageTypeBean entries wrapped in
        // the usual status, message and data JSON. After the first successful build the list is
        // served from memory.
        try {
            if (mContextReference == null || mContextReference.get() == null) {
                mContextReference = new WeakReference<>(context);
            }
            // The cache is reused even when it holds only a fallback spare-language entry, so a
            // failed first fetch is not retried while this instance lives.
            if (null != mLanguagesCodeList && !mLanguagesCodeList.isEmpty()) {
                String errMsg = "success";
                notifyGame(DOWNLOAD_SUCCESS, errMsg, mLanguagesCodeList, back);
                return;
            }
            String lang = "languageConfig";
            String url = String.format("%s/%s.json", mConfigUrl, lang);

            // Same config file as the update check, but without a request id header or tracked
            // events.
            Request.Builder requestBuilder = HttpUtils.get()
                    .url(url);
            //支持备用网址功能
            DomainRaceHelper.getInstance().supportBackupDomainsRequestForSdkConfig(requestBuilder, new Callback() {
                //返回请求失败
                @Override
                public void onFailure(Call call, Throwable errorCode) {
                    //读取本地缓存文件，防止线上语言包错误导致无多语言信息
                    String guaranteeLanguageConfigContent = LocalLanguageContentUtil.getInstance().getGuaranteeLanguageConfigContent(mContextReference.get());
                    // On network failure the bundled languageConfig content is parsed instead, so
                    // the list still reflects shipped languages and not only the spare one.
                    handleDataForLangCode(guaranteeLanguageConfigContent, back);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String data = response.string();
                    handleDataForLangCode(data, back);
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the request ends in a one-item list holding the spare
            // language and status "2".
            MLog.e("getLanguageCodeList_error:", e);
            mLanguagesCodeList = new ArrayList<>();
            LanguageTypeBean languageTypeBean = new LanguageTypeBean(mSpareLangCode, mSpareLangName);
            mLanguagesCodeList.add(languageTypeBean);
            String errMsg = "获取线上失败，使用备用数据数据";
            notifyGame("2", errMsg, mLanguagesCodeList, back);
        }
    }

    /**
     * 获取系统语言
     *
     * @param context
     * @return
     */
    public String getSystemLanguage(Context context) {
        // Maps the device's first configured locale to one of the SDK's language codes. Chinese
        // keeps a region (zh-CN, zh-HK, zh-MO, zh-SG or zh-TW), Portuguese becomes pt-BR or pt,
        // and any other language gives only its language part. Returns "" when no locale is
        // available or on any exception.
        String data = "";
        if ((null == mContextReference || null == mContextReference.get()) && null != context) {
            mContextReference = new WeakReference<>(context);
        }
        try {
            // getLocales().get(0) is the user's first choice in the resource configuration. It is
            // read from the stored context, which is filled from the argument only when none is
            // held.
            Locale locale = mContextReference.get().getResources().getConfiguration().getLocales().get(0);
            if (null == locale) {
                return data;
            }

            // For example, Locale("en","US") gives "en-US". An empty country leaves a trailing
            // dash, as in "zh-".
            data = locale.getLanguage() + "-" + locale.getCountry();
            if (PreCheck.isAnyBlank(data)) {
                data = "";
            } else {
                data = data.toLowerCase();
                // The script comes from Locale.getDefault() and not from the configuration locale
                // above. A Hans script forces simplified Chinese whatever the region.
                String script = Locale.getDefault().getScript();
                // The lower-cased value is tested by substring. For example, "zh-tw" matches none
                // of cn, hk, mo or sg and so falls through to zh-TW, while "zh-" matches the "zh-"
                // check and gives zh-CN.
                if (data.startsWith("zh")) {
                    //区分繁简体
                    if (data.contains("-cn") || "zh".equals(data) || "zh-".equals(data) || "Hans".equals(script)) {
                        data = "zh-CN";
                    } else if (data.contains("hk")) {
                        data = "zh-HK";
                    } else if (data.contains("mo")) {
                        data = "zh-MO";
                    } else if (data.contains("sg")) {
                        data = "zh-SG";
                    } else {
                        // Every other Chinese region, or one with no region, that is not Hans
                        // script is treated as traditional Chinese.
                        data = "zh-TW";
                    }
                } else if (data.startsWith("pt")) {
                    // Only Brazilian Portuguese keeps its region. "pt-pt" or "pt-ao" becomes plain
                    // "pt".
                    if ("pt-br".equalsIgnoreCase(data)) {
                        data = "pt-BR";
                    } else {
                        data = "pt";
                    }
                } else {
                    // For example, "fr-ca" splits into ["fr","ca"] and gives "fr".
                    String[] languageArray = data.split("-");
                    if (null != languageArray && languageArray.length > 0) {
                        data = languageArray[0];
                    } else {
                        data = "";
                    }

                }
            }
        } catch (Exception e) {
            MLog.e(e);
            data = "";
        }
        return data;
    }

    /**
     * 当前展示语言
     *
     * @return
     */
    public String getCurrentLanguage() {
        // This is the code whose text is actually in the map, which can be the spare code when the
        // requested one had no file.
        return mCurrentLanguageCode;
    }


    /**
     * 当前语言
     *
     * @param lt_languageCode
     * @return
     */
    public String getCurrentVersion(String lt_languageCode) {
        // Returns the version of the last file that loaded into the map, whatever code is passed.
        return mCurrentLanguageVersion;
    }


    /**
     * The three first-privacy values are set only by outside callers through these setters. No
     * other method here reads or writes them.
     */
    public String getFirstPrivacyLanguageCode() {
        return mFirstPrivacyLanguageCode;
    }

    public void setFirstPrivacyLanguageCode(String mFirstPrivacyLanguageCode) {
        this.mFirstPrivacyLanguageCode = mFirstPrivacyLanguageCode;
    }

    public String getFirstPrivacyLanguageVersion() {
        return mFirstPrivacyLanguageVersion;
    }

    public void setFirstPrivacyLanguageVersion(String mFirstPrivacyLanguageVersion) {
        this.mFirstPrivacyLanguageVersion = mFirstPrivacyLanguageVersion;
    }

    public String getFirstPrivacyInfo() {
        return mFirstPrivacyInfo;
    }

    public void setFirstPrivacyInfo(String mFirstPrivacyInfo) {
        this.mFirstPrivacyInfo = mFirstPrivacyInfo;
    }


    /**
     * 根据键值获取语言翻译
     *
     * @param content
     * @param context
     * @return
     */
    public String getLanguageText(String content, Context context) {
        // Looks up one translation by key. When nothing has been loaded yet, it first fills the
        // map from the bundled spare-language file, so text can show before any switchLanguage
        // call finishes.
        String data = "";
        if (null == mLanguagesMaps || mLanguagesMaps.isEmpty()) {
            MLog.d("语言信息缓存为空，启动备用语言尝试");
            try {
                if (null == mContextReference || null == mContextReference.get()) {
                    mContextReference = new WeakReference<>(context);
                }
                // If the spare code is somehow blank, "en" is used, so the bundled lookup always
                // has a code.
                String lt_languageCode = mSpareLangCode;
                if (PreCheck.isAnyBlankOrNull(mSpareLangCode)) {
                    lt_languageCode = "en";
                }
                // This fallback does not change mCurrentLanguageCode, so getCurrentLanguage can
                // still return "" while text is served from the spare file.
                String fileContent = LocalLanguageContentUtil.getInstance().getGuaranteeLanguageContent(mContextReference.get(), lt_languageCode);
                Map<String, Object> mapParams = MapUtil.getInstance().getMapParams(fileContent);
                refreshLanguageMaps(mapParams);
                if (mLanguagesMaps == null || mLanguagesMaps.isEmpty()) {
                    return data;
                }
                // The stored value is an Object from JSON, so String.valueOf gives its text form,
                // for example a number.
                data = String.valueOf(mLanguagesMaps.get(content));
                if (PreCheck.isAnyBlankOrNull(data)) {
                    data = "";
                }
            } catch (Exception e) {
                MLog.e("语言信息被清空了，启动备用语言尝试异常:", e);
            }
            return data;
        }
        // An unknown key gives "" and not the key itself, so callers must handle empty text.
        if (null == mLanguagesMaps.get(content)) {
            MLog.d("无对应翻译:" + content);
            return "";
        }
        data = String.valueOf(mLanguagesMaps.get(content));
        return data;
    }

    /**
     * 处理线上语言标签列表配置
     *
     * @param data
     * @param back
     */
    private void handleDataForLangCode(String data, OptCallBack back) {
        // Rebuilds mLanguagesCodeList from languageConfig JSON and reports it. The list is
        // replaced before parsing, so a fallback result also becomes the cached list that
        // getLanguageCodeList reuses.
        mLanguagesCodeList = new ArrayList<>();
        // An empty body gives the spare-only list with status "2", and parsing is not attempted.
        if (PreCheck.isAnyBlank(data)) {
            MLog.d("线上语言配置文件数据为空，提供备用语言选择[-501]" + mSpareLangCode);
            LanguageTypeBean languageTypeBean = new LanguageTypeBean(mSpareLangCode, mSpareLangName);
            mLanguagesCodeList.add(languageTypeBean);
            String errMsg = "线上语言配置文件数据为空，提供备用语言选择[-501]";
            notifyGame("2", errMsg, mLanguagesCodeList, back);
            return;
        }
        try {

            // The config is expected to be an object keyed by language code, for example
            // {"en":{"name":"English","url":...,"md5":...},"vi":{...}}, which gives two entries.
            Map<String, Object> mapParams = MapUtil.getInstance().getMapParams(data);
            if (null != mapParams && !mapParams.isEmpty()) {
                Set<String> objectSet = mapParams.keySet();
                for (Object object : objectSet) {
                    String saveLanguage = String.valueOf(object);
                    // Each entry's display name is read from its nested "name" field. The url and
                    // md5 fields of the same entry are used by getUpdateTask.
                    String name = String.valueOf(MapUtil.getInstance().getMapParams(mapParams.get(saveLanguage)).get("name"));
                    LanguageTypeBean languageTypeBean = new LanguageTypeBean(saveLanguage, name);
                    mLanguagesCodeList.add(languageTypeBean);
                }
                String errMsg = "success";
                // Status "1" with the full list. List order follows the key set of the map
                // returned by MapUtil.
                notifyGame(DOWNLOAD_SUCCESS, errMsg, mLanguagesCodeList, back);
            } else {
                LanguageTypeBean languageTypeBean = new LanguageTypeBean(mSpareLangCode, mSpareLangName);
                mLanguagesCodeList.add(languageTypeBean);
                String errMsg = "线上语言配置文件数据解析失败，提供备用语言选择[-502]";
                notifyGame("2", errMsg, mLanguagesCodeList, back);
            }
        } catch (Exception e) {
            MLog.e(e);
            LanguageTypeBean languageTypeBean = new LanguageTypeBean(mSpareLangCode, mSpareLangName);
            mLanguagesCodeList.add(languageTypeBean);
            String errMsg = "线上语言配置文件数据解析异常，提供备用语言选择[-504]" + e.getMessage();
            notifyGame("2", errMsg, mLanguagesCodeList, back);
        }
    }


    /**
     * 处理检查并更新本地语言缓存数据操作
     *
     * @param back
     * @param isInitialized
     * @param context
     * @param lt_languageCode
     * @param url
     * @param data
     */
    private void handleOnlineConfigData(final OptCallBack<Object> back, final boolean isInitialized, final Context context, final String lt_languageCode, String url, String data) {
        // Compares the stored version with the online version for one code and either reports that
        // no update is needed or downloads the new file. Every path ends in one
        // downloadResultNotify call with the code as data and the online version.
        int newVersion = 0;
        int oldVersion = 0;
        try {
            // The stored version defaults to "0" when the code was never downloaded. If either
            // parse throws, newVersion is reset to 0, so the comparison below sees no newer
            // version.
            oldVersion = Integer.parseInt(getLocalLanguageVersion(lt_languageCode));
            String version = LocalLanguageContentUtil.getInstance().getLanguageVersion(lt_languageCode, data);
            if (!PreCheck.isAnyBlankOrNull(version)) {
                newVersion = Integer.parseInt(version);
            }
        } catch (Exception e) {
            // If the first parse threw, oldVersion is also still 0. A 0-vs-0 compare can then
            // still download when no version-0 file exists.
            newVersion = 0;
            MLog.e(e);
        }
        try {
            // getUpdateTask returns null when no download is needed. It throws if the config lacks
            // the code while a download is needed, and that lands in the -403 branch.
            LanguageDownloadTaskBean languageDownloadTaskBean = getUpdateTask(mContextReference.get(), lt_languageCode, newVersion, oldVersion, data);
            // "No update" is reported as status "1", so the caller proceeds to load the existing
            // stored file.
            if (null == languageDownloadTaskBean || PreCheck.isAnyBlankOrNull(languageDownloadTaskBean.getFileName())) {
                String errMsg = String.format("不需要更新[%s]本地多语言文件 localVersion[%s] , onlineVersion[%s]", lt_languageCode, oldVersion, newVersion);
                MLog.d(errMsg);
                downloadResultNotify(isInitialized, "", DOWNLOAD_SUCCESS, errMsg, lt_languageCode, newVersion, back);
            } else {
                MLog.d(String.format("更新[%s]本地多语言文件 localVersion[%s] , onlineVersion[%s]", lt_languageCode, oldVersion, newVersion));
                Map<String, Object> eventValues = new HashMap<>();
                eventValues.put("opportunity_type", isInitialized ? "1" : "3");
                eventValues.put("url", languageDownloadTaskBean.getDownloadUrl());
                eventValues.put("language_code", lt_languageCode);
                eventValues.put("online_version", String.valueOf(newVersion));
                eventValues.put("filename", languageDownloadTaskBean.getFileName());
                eventValues.put("reference_md5", languageDownloadTaskBean.getMd5());
                // The version is copied into a final local so that the download callback can use
                // it after this method returns.
                final int finalNewVersionCode = newVersion;
                downloadFile(languageDownloadTaskBean, eventValues, new SingleCall<LanguageDownloadResultBean>() {
                    @Override
                    public void call(LanguageDownloadResultBean downloadResultBean) {
                        // A null result or one with a blank file name is treated as a failed
                        // download. The non-200 response path in downloadFile produces such a
                        // blank name.
                        if (null == downloadResultBean || PreCheck.isAnyBlankOrNull(downloadResultBean.getFileName())) {
                            String errMsg = "下载失败[-401] " + downloadResultBean;
                            downloadResultNotify(isInitialized, languageDownloadTaskBean.getDownloadUrl(), "2", errMsg, lt_languageCode, finalNewVersionCode, back);
                        } else {
                            // DOWNLOAD_FAIL covers transport errors, a failed content check and
                            // read exceptions. In each case downloadFile has already removed the
                            // file where it did so.
                            if (DOWNLOAD_FAIL.equals(downloadResultBean.getCode())) {
                                String errMsg = String.format("下载失败[-402] [%s] : %s", downloadResultBean.getFileName(), downloadResultBean.getErrorMessage());
                                MLog.d(errMsg);
                                downloadResultNotify(isInitialized, languageDownloadTaskBean.getDownloadUrl(), "2", errMsg, lt_languageCode, finalNewVersionCode, back);
                            } else {
                                MLog.d(String.format("language file [%s] updated~ %s", downloadResultBean.getFileName(), downloadResultBean.getCode()));
                                // The new version is recorded only after the file passed
                                // checkLanguageData, so loadLocalLanguageData never builds a path
                                // for an unchecked version.
                                SPUtils.put("localization_language_tags_file", lt_languageCode, String.valueOf(finalNewVersionCode));
                                //删除多余版本文件
                                for (int i = 0; i < finalNewVersionCode; i++) {
                                    // Removes the stored path of every lower version. For example,
                                    // going from 3 to 5 deletes the paths for versions 0 to 4,
                                    // including those never downloaded, which deleteDirectory just
                                    // skips.
                                    MLog.d("删除旧文件 oldVersion=" + i + " , newVersion=" + finalNewVersionCode);
                                    // This uses the directory-only path from
                                    // LocalLanguageContentUtil, while the task was built from
                                    // getLanguageFilePath, the file path.
                                    String fileName = LocalLanguageContentUtil.getInstance().getLanguageFileOnlyPath(lt_languageCode, (i + ""));
                                    deleteDirectory(context.getFilesDir().getAbsolutePath() + fileName);
                                }
                                // The success message carries the task as JSON, that is its file
                                // name, URL and md5.
                                downloadResultNotify(isInitialized, languageDownloadTaskBean.getDownloadUrl(), DOWNLOAD_SUCCESS, "下载完毕：" + GsonUtils.toJson(languageDownloadTaskBean), lt_languageCode, finalNewVersionCode, back);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers the getUpdateTask and downloadFile setup failing synchronously. The game
            // still gets a single status "2" result.
            MLog.e("更新线上文件异常", e);
            String errMsg = "更新异常为空[-403]" + e.getMessage();
            downloadResultNotify(isInitialized, "", "2", errMsg, lt_languageCode, newVersion, back);
        }
    }

    /**
     * 获取当前语言更新任务
     *
     * @param context
     * @param lt_languageCode
     * @param newVersion
     * @param oldVersion
     * @param data
     * @return
     */
    private LanguageDownloadTaskBean getUpdateTask(Context context, String lt_languageCode, int newVersion, int oldVersion, String data) {
        //线上版本较新时进行更新
        if (newVersion > oldVersion) {
            // Builds a download task only when the online config has a newer version, or the same
            // version whose file is missing. The task's file name is the absolute path for the
            // online version under the files directory. url and md5 come from this code's entry in
            // the config JSON.
            Map<String, Object> map = new HashMap<>();
            map.put("language_code", lt_languageCode);
            map.put("params", "onlineVersion: " + newVersion + " , localVersion: " + oldVersion);
            EventManager.sharedInstance().track("language_update", map);
            String fileName = LocalLanguageContentUtil.getInstance().getLanguageFilePath(lt_languageCode, String.valueOf(newVersion));
            File file = new File(context.getFilesDir().getAbsolutePath() + fileName);
            // The config is parsed again here, separately from the version read in
            // handleOnlineConfigData.
            Map<String, Object> paramsMap = MapUtil.getInstance().getMapParams(data);
            Map<String, Object> temp = MapUtil.getInstance().getMapParams(paramsMap.get(lt_languageCode));
            String url = String.valueOf(temp.get("url"));
            String md5 = String.valueOf(temp.get("md5"));
            LanguageDownloadTaskBean languageDownloadTaskBean = new LanguageDownloadTaskBean();
            languageDownloadTaskBean.setFileName(file.getAbsolutePath());
            languageDownloadTaskBean.setDownloadUrl(url);
            languageDownloadTaskBean.setMd5(md5);
            return languageDownloadTaskBean;
        } else if (newVersion == oldVersion) {
            String fileName = LocalLanguageContentUtil.getInstance().getLanguageFilePath(lt_languageCode, String.valueOf(newVersion));
            File file = new File(context.getFilesDir().getAbsolutePath() + fileName);
            // Equal versions with an existing file fall through to null, which means no update.
            if (!file.exists()) {
                MLog.d("本地不存在对应语言包，需要下载对应语言文件 " + file);
                Map<String, Object> paramsMap = MapUtil.getInstance().getMapParams(data);
                Map<String, Object> temp = MapUtil.getInstance().getMapParams(paramsMap.get(lt_languageCode));
                String url = String.valueOf(temp.get("url"));
                String md5 = String.valueOf(temp.get("md5"));
                LanguageDownloadTaskBean languageDownloadTaskBean = new LanguageDownloadTaskBean();
                languageDownloadTaskBean.setFileName(file.getAbsolutePath());
                languageDownloadTaskBean.setDownloadUrl(url);
                languageDownloadTaskBean.setMd5(md5);
                return languageDownloadTaskBean;
            }
        }
        // A lower online version never downgrades the stored file.
        return null;
    }

    /**
     * 判断是否是gzone
     *
     * @return
     */
    public boolean isGzone() {
        // Asks CompanyentityPlugin for the corporate name and compares it without case with
        // "gzone". Any exception, including a missing plugin, gives false.
        try {
            Object o = PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getCorporateName");
            String corporation = String.valueOf(o);
            if ("gzone".equalsIgnoreCase(corporation)) {
                return true;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    /**
     * 下载文件
     *
     * @param languageDownloadTaskBean
     * @param downloadCallback
     */
    private void downloadFile(LanguageDownloadTaskBean languageDownloadTaskBean, final Map<String, Object> eventValues, final SingleCall<LanguageDownloadResultBean> downloadCallback) {
        // Downloads the task's URL straight to its file name, checks the content and reports
        // exactly one LanguageDownloadResultBean to downloadCallback. After enqueue the result
        // comes later from the HTTP callbacks. A task with no file name, or an exception before
        // enqueue, is reported synchronously at the end.
        final long startTime = System.currentTimeMillis();
        String requestId = UUID.randomUUID().toString();
        // eventValues is the map built by handleOnlineConfigData. It is changed in place here and
        // in the callbacks, so every tracked event carries the same request id and metadata.
        eventValues.put("request_id", requestId);
        EventManager.sharedInstance().track("language_online_request_start", eventValues);
        LanguageDownloadResultBean languageDownloadResultBean = null;
        try {
            if (null != languageDownloadTaskBean && !PreCheck.isAnyBlankOrNull(languageDownloadTaskBean.getFileName())) {
                final File file = new File(languageDownloadTaskBean.getFileName());
                // The versioned path may sit in directories that do not exist yet. They are
                // created before the download library writes the file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // Connect and read timeouts are 30000 ms each. The body is saved to the target
                // file path.
                HttpUtils.download().url(languageDownloadTaskBean.getDownloadUrl())
                        .addHeader("Content-Type", "application/octet-stream")
                        .addHeader("LT-REQUEST-ID", requestId)
                        .connectTimeOut(30000)
                        .readTimeOut(30000)
                        .fileSavePath(file.getAbsolutePath())
                        .enqueue(new DownloadCallback() {
                            @Override
                            public void onProgress(int progress, long downloadLength, long totalLength, boolean done) {

                            }

                            @Override
                            public void onFailure(Call call, Throwable errorCode) {
                                // A transport failure removes any partly written file before
                                // reporting DOWNLOAD_FAIL with that file's name.
                                String errMsg = "下载文件异常，删除文件[-301] errorCode=" + errorCode;
                                MLog.d(errMsg);
                                //下载异常处理
                                deleteSingleFile(file.getAbsolutePath());
                                if (null != downloadCallback) {
                                    downloadCallback.call(new LanguageDownloadResultBean(DOWNLOAD_FAIL, file.getName(), errMsg));
                                }
                                eventValues.put("fail_reason", errMsg);
                                eventValues.put("request_time", System.currentTimeMillis() - startTime);
                                EventManager.sharedInstance().track("language_online_request_fail", eventValues);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // request_time is recorded before the branch, so both the success
                                // and the non-200 fail events include it.
                                int responseCode = response.getResponseCode();
                                eventValues.put("request_time", System.currentTimeMillis() - startTime);
                                // Only HTTP 200 is checked further. Any other code is reported as
                                // a failure with an empty file name.
                                if (responseCode == 200) {
                                    EventManager.sharedInstance().track("language_online_request_success", eventValues);
                                    //文件处理
                                    File file = new File(response.getFileSavePath());
                                    MLog.d(file.getName() + "：下载完成,开始校验数据");

                                    try {
                                        // The whole saved file is read back as text, so the md5 is
                                        // computed over the decoded string and not the raw bytes.
                                        String data = FileUtil.readTxt(new FileInputStream(file.getAbsolutePath()));
                                        // A file that fails the check is deleted at once. A bad
                                        // download is never kept under the new version's name.
                                        if (checkLanguageData(data, languageDownloadTaskBean.getMd5())) {
                                            String msg = file.getName() + "：下载成功";
                                            MLog.d(msg);
                                            if (null != downloadCallback) {
                                                downloadCallback.call(new LanguageDownloadResultBean(DOWNLOAD_SUCCESS, file.getName(), msg));
                                            }
                                        } else {
                                            String errMsg = file.getName() + "：下载失败[-303] " + responseCode;
                                            MLog.d(errMsg);
                                            //校验失败删除文件
                                            deleteSingleFile(file.getAbsolutePath());
                                            if (null != downloadCallback) {
                                                downloadCallback.call(new LanguageDownloadResultBean(DOWNLOAD_FAIL, file.getName(), errMsg));
                                            }
                                        }
                                    } catch (Exception e) {
                                        String errMsg = file.getName() + "：下载失败[-304] " + e.getMessage();
                                        MLog.d(errMsg);
                                        //校验异常删除文件
                                        deleteSingleFile(file.getAbsolutePath());
                                        if (null != downloadCallback) {
                                            downloadCallback.call(new LanguageDownloadResultBean(DOWNLOAD_FAIL, file.getName(), errMsg));
                                        }
                                    }

                                } else {
                                    // The empty file name makes handleOnlineConfigData's callback
                                    // take its -401 branch.
                                    if (null != downloadCallback) {
                                        downloadCallback.call(new LanguageDownloadResultBean(DOWNLOAD_FAIL, "", "下载任务返回文件对象为空[-302]"));
                                    }
                                    eventValues.put("fail_reason", "responseCode: " + responseCode + ", " + response.getError());
                                    EventManager.sharedInstance().track("language_online_request_fail", eventValues);
                                }
                            }
                        });
                // Returning here skips the synchronous result below. The enqueue callbacks alone
                // report the outcome of a started download.
                return;
            }
        } catch (Exception e) {
            //下载异常处理
            if (null != languageDownloadTaskBean && languageDownloadTaskBean.getFileName() != null) {
                // Setup failed before or during enqueue. Any file at the target path is removed
                // and a -305 failure is prepared.
                File file = new File(languageDownloadTaskBean.getFileName());
                String errMsg = file.getName() + "：下载失败[-305] " + e.getMessage();
                MLog.d(errMsg);
                deleteSingleFile(file.getAbsolutePath());
                languageDownloadResultBean = new LanguageDownloadResultBean(DOWNLOAD_FAIL, file.getName(), errMsg);
            }
        }
        // Reached only when no download was started. If the task had no usable file name, it
        // reports "未获取到文件名".
        if (null != downloadCallback) {
            if (null == languageDownloadResultBean) {
                languageDownloadResultBean = new LanguageDownloadResultBean(DOWNLOAD_FAIL, "", "未获取到文件名");
            }
            downloadCallback.call(languageDownloadResultBean);
        }
    }


    /**
     * 检查语言文件内容
     *
     * @param data
     * @param md5
     * @return
     */
    private boolean checkLanguageData(String data, String md5) {
        try {
            // Accepts downloaded text in one of two ways. When the config gives an md5, the text's
            // MD5 must equal it. When either md5 is blank, the text must parse to a non-empty JSON
            // object holding three specific keys. Blank text and any exception return false.
            MLog.d("检查语言文件内容：" + data);
            if (PreCheck.isAnyBlankOrNull(data)) {
                MLog.d("多语言 | data为空");
                return false;
            }
            // The hash comes from MD5Util over the string. Its case and format must match the
            // config's value exactly, since equals is used below.
            String dataMd5 = MD5Util.getMd5(data);
            MLog.d(String.format("多语言 | dataMd5:【%s】,配置的md5值:【%s】", dataMd5, md5));
            // Without a usable hash, a structural check is used. For example,
            // {"lt_login_common_account_center_unlogin":"..","lt_customer_common_contact":"..","lt_privacy_common_read_protocol":".."}
            // passes.
            if (PreCheck.isAnyBlankOrNull(md5) || PreCheck.isAnyBlankOrNull(dataMd5)) {
                Map<String, Object> paramsMap = (Map<String, Object>) GsonUtils.fromJson(data, Map.class);
                if (null == paramsMap || paramsMap.isEmpty()) {
                    MLog.d("多语言 | 解析字段内容不通过");
                    return false;
                } else if (PreCheck.isAnyBlankOrNull(String.valueOf(paramsMap.get("lt_login_common_account_center_unlogin")))
                        || PreCheck.isAnyBlankOrNull(String.valueOf(paramsMap.get("lt_customer_common_contact")))
                        || PreCheck.isAnyBlankOrNull(String.valueOf(paramsMap.get("lt_privacy_common_read_protocol")))) {
                    MLog.d("多语言 | 判断字段内容不通过");
                    return false;
                }
                return true;
            }
            // An md5 that is present but differs returns false.
            if (md5.equals(dataMd5)) {
                return true;
            }
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
        return false;
    }

    /**
     * 删除文件夹
     *
     * @param folderPath
     * @return
     */
    private boolean deleteDirectory(String folderPath) {
        // Deletes a directory tree depth-first and stops at the first entry that cannot be
        // removed. It returns true only when the folder itself was finally deleted. A path that
        // does not exist or is not a directory returns false and nothing is changed.
        File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            boolean isOk = true;
            // Plain files and subdirectories are handled separately. Each subdirectory is emptied
            // by a recursive call before the parent is removed.
            for (File file : files) {
                if (file.isFile()) {
                    isOk = deleteSingleFile(file.getAbsolutePath());
                    if (!isOk) {
                        break;
                    }
                } else if (file.isDirectory()) {
                    isOk = deleteDirectory(file.getAbsolutePath());
                    if (!isOk) {
                        break;
                    }
                }
            }
            if (!isOk) {
                return false;
            }
            // File.delete only removes an empty directory, so this succeeds only after every child
            // above was removed.
            if (folder.delete()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 文件是否删除成功
     */
    private boolean deleteSingleFile(String filePath) {
        // Only an existing regular file is removed. Directories and missing paths return false,
        // which callers here ignore except inside deleteDirectory.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                MLog.d("删除文件：" + filePath);
                return true;
            }
        }
        return false;
    }

    /**
     * 下载任务结果通知
     *
     * @param isInitialized
     * @param downloadUrl
     * @param status
     * @param message
     * @param data
     * @param callable
     */
    private void downloadResultNotify(final boolean isInitialized, final String downloadUrl, final String status, final String message, final Object data, final int version, final OptCallBack callable) {
        // Wraps status, message and data in a map and posts the Gson JSON to back.onComplete on
        // the UI thread. The version argument does not go into the payload.
        try {
            final Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("status", status);
            dataMap.put("message", message);
            dataMap.put("data", data);
            // The stored context must be an Activity for runOnUiThread. A null reference or any
            // other Context type throws, and the catch below calls back directly on the current
            // thread.
            Activity act = (Activity) mContextReference.get();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callable) {
                        String json = GsonUtils.gson().toJson(dataMap);
                        callable.onComplete(json);
                    }
                }
            });
        } catch (Throwable throwable) {
            // The fallback string is built with String.format in place of Gson. Here the callback
            // runs on whatever thread raised the error, usually the HTTP callback thread.
            if (null != callable) {
                String format = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s}", "status", status, "message", message, "data", data);
                callable.onComplete(format);
            }
        }
    }


    /**
     * 多语言配置文件请求结果通知
     *
     * @param status
     * @param message
     * @param data
     * @param callable
     */
    private void requestConfigResultNotify(final String status, final String message, final Object data, final OptCallBack callable) {
        // Same UI-thread delivery and fallback as downloadResultNotify. It is used only when the
        // languageConfig request itself fails.
        try {
            final Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("status", status);
            dataMap.put("message", message);
            dataMap.put("data", data);
            Activity act = (Activity) mContextReference.get();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callable) {
                        String json = GsonUtils.gson().toJson(dataMap);
                        callable.onComplete(json);
                    }
                }
            });
        } catch (Throwable throwable) {
            if (null != callable) {
                String format = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s}", "status", status, "message", message, "data", data);
                callable.onComplete(format);
            }
        }
    }

    /**
     * 回调结果给游戏
     *
     * @param status
     * @param message
     * @param data
     * @param back
     */
    private void notifyGame(String status, String message, Object data, final OptCallBack back) {
        // Short form used for language-list results. Passing false as the first argument means no
        // language_load_complete event is tracked, so the remaining values only fill unused
        // parameters.
        notifyGame(false, "2", false, status, message, data, "-2", back);
    }

    /**
     * 回调结果给游戏，需要时上报语言加载完成埋点
     */
    private void notifyGame(boolean load_complete_report,String completion_type, boolean isInitialized, String completion_error, String message, Object data, String lang_v, final OptCallBack back) {
        // Unlike the two notifiers above, this calls back on the caller's thread without switching
        // to the UI thread. Gson serializes data as is, for example a list of LanguageTypeBean.
        try {
            final Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("status", completion_error);
            dataMap.put("message", message);
            dataMap.put("data", data);
            if (null != back) {
                String json = GsonUtils.gson().toJson(dataMap);
                back.onComplete(json);
            }
        } catch (Throwable throwable) {
            if (null != back) {
                String format = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s}", "status", completion_error, "message", message, "data", data);
                back.onComplete(format);
            }
        }
        // Set only by loadLocalLanguageData. completion_type becomes the event's result (the 1/2/3
        // trigger), and lang_v is the version reported.
        if (load_complete_report) {
            Map<String, Object> map = new HashMap<>();
            map.put("opportunity_type", isInitialized ? "1" : "3");
            map.put("result", completion_type);
            // In the load path data is the requested code, so the event names what the game asked
            // for even when the spare language was loaded.
            map.put("language_code", String.valueOf(data));
            map.put("language_ver", lang_v);
            map.put("extended_msg", message);
            EventManager.sharedInstance().track("language_load_complete", map);
        }

    }

    private String getLocalLanguageVersion(String lt_languageCode) {
        // Per-language versions share the "localization_language_tags_file" store with the "type"
        // entry. A code never downloaded reads "0", which makes any online version above 0 newer.
        return SPUtils.getString("localization_language_tags_file", lt_languageCode, "0");
    }

    private void refreshLanguageMaps(Map<String, Object> mapParams) {
        // The map is replaced by reference, not copied. Passing null clears the cache, which makes
        // getLanguageText reload the spare file.
        mLanguagesMaps = mapParams;
    }

    private void reportShuShu(final Map<String, String> requestEventValues) {
        try {
            requestEventValues.put("timestamp", DateUtil.getShuShuTimeFormat(new Date()));
            PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport", "init_ltsdk", GsonUtils.toJson(requestEventValues));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 语言加载完成 上报数数
     *
     * @param lang
     * @param result
     */
    private void sdkSwichLangReport(String lang, String result) {
        // The result field is "1" when a downloaded file was loaded and "2" otherwise. The request
        // is passed to ShushuLogHelper with a null callback.
        Map<String, String> map = new HashMap<>();
        map.put("sdk_lang", lang);
        map.put("result", result);
        map.put("element_name", "sdk_switch_lang");
        ShushuLogHelper.getInstance().sdkReport("init_ltsdk", GsonUtils.toJson(map), null);
    }
}

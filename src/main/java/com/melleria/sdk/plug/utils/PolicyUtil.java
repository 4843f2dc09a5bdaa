/*
 * Chooses the privacy-policy or agreement page the SDK shows and reads privacy switches from the
 * server config. getPrivacyProtocolUrl takes a remote address from the server config, or else from
 * the company-entity plugin, and builds the page URL from it. When no address is available, it
 * falls back to bundled HTML under assets/html/localProtocols. The other public methods each
 * answer one question from the same PrivacyConfig, and a static field remembers the protocol the
 * user last clicked.
 */
package com.melleria.sdk.plug.utils;

import android.content.Context;

import com.melleria.base.ConfigService;
import com.melleria.base.IConfig;
import com.melleria.base.entity.AgentConfig;
import com.melleria.base.entity.PrivacyConfig;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.utils.LocalizationLanguageUtil;

/**
 * 隐私协议相关配置及协议链接获取
 */
public class PolicyUtil
{
    /**
     * Process-wide state shared by every caller; it starts as "" and holds whatever was last set,
     * including null.
     */
    private static String mClickProtocolName = "";

    /**
     * 缓存用户点击了哪个协议
     */
    public static void setClickProtocol(String clickProtocolName)
    {
        mClickProtocolName = clickProtocolName;
    }

    /**
     * 返回当前选择的哪个协议，Protocol，未选择则为空字符串
     */
    public static String getClickProtocol()
    {
        return mClickProtocolName;
    }

    /**
     * 返回SDK最终需要使用的隐私协议链接。
     * 1.如果后台配置showLocalSwitch值为1，则直接使用本地协议。
     * 2.如果后台没有配置协议链接，则使用CompanyentityPlugin提供的地址，仍为空则使用本地协议。
     * 3.否则用后台的配置链接。
     *  本地协议存放于 assets/html/localProtocols/语言/ 下，不存在对应语言时使用英文版。
     * @param context
     * @param type 1 隐私政策，其它 服务协议
     * @return 协议链接
     */
    public static String getPrivacyProtocolUrl(Context context,int type)
    {
        String url="";
        // Only the exact value "1" selects the audit copies of the local pages; a null switch
        // counts as normal.
        boolean isAudit = "1".equals(getIsAuditSwitch());
        String currentLanguage = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
        // Only the exact text "gzone" from the synchronous plugin call selects the fixed "-vi"
        // page layout.
        boolean isGZone = "gzone".equals(
                (String) PlugRouter.getRouter().executeSDKFuncSync(
                        "CompanyentityPlugin",
                        "getCorporateName"
                    )
                );
        // Type 1 gives "privacy" for any entity; other types give "user" for gzone and "agreement"
        // otherwise.
        String protocolName = "agreement";
        if(type==1){
            protocolName="privacy";
        }else{
            if(isGZone){
                protocolName="user";
            }
        }
        //gzone 主体使用固定的 -vi 协议页面
        if(isGZone){
            String gzoneAddress = getProtocolAddress();
            // An empty address, including the "" returned when the local switch is on, falls back
            // to the plugin URL, so gzone never uses the bundled pages; e.g.
            // "<addr>/user-vi.html".
            if (PreCheck.isAnyBlankOrNull(gzoneAddress)) {
                gzoneAddress = (String) PlugRouter.getRouter().executeSDKFuncSync(
                        "CompanyentityPlugin",
                        "getProtocolUrl");
            }
            url=String.format("%s/%s-vi.html",gzoneAddress,protocolName);
        }else{
            String protocolAddress = getProtocolAddress();
            if (!PreCheck.isAnyBlankOrNull(protocolAddress)){
                String agentId = getAgentId();
                if(PreCheck.isAnyBlankOrNull(agentId)){
                    // Address "<addr>", language "en", type 1 and agent id "42" give
                    // "<addr>/42/privacy?lang=en&environment=sdk"; without an agent id the "/42"
                    // segment is left out.
                    url=String.format("%s/%s?lang=%s&environment=sdk",protocolAddress,protocolName,currentLanguage);
                }else{
                    url=String.format("%s/%s/%s?lang=%s&environment=sdk",protocolAddress,agentId,protocolName,currentLanguage);
                }
                MLog.d("==========使用线上配置==========" + url);
            } else {
                url = getLocalUrl(context, currentLanguage, isAudit, protocolName);
                MLog.d("==========使用本地配置2==========" + url);
            }
        }
        return url;
    }

    private static String getLocalUrl(Context context, String currentLanguage, boolean isAudit, String type){
        // Uses the current language's folder only if html/localProtocols has an entry with exactly
        // that name, and otherwise uses en. Existence is checked in the non-audit folder even when
        // the audit copy, e.g. ".../audit/en/privacy.html", is chosen.
        if(isFileExists(context, currentLanguage)){
            // 存在该多语言则使用
            if(isAudit){
                // 提审环境
                return String.format("file:///android_asset/html/localProtocols/audit/%s/%s.html", currentLanguage,type);
            }else{
                return String.format("file:///android_asset/html/localProtocols/%s/%s.html", currentLanguage,type);
            }
        }
        else{
            // 不存在该多语言则使用默认en
            if(isAudit){
                // 提审环境
                return String.format("file:///android_asset/html/localProtocols/audit/en/%s.html",type);
            }else{
                return String.format("file:///android_asset/html/localProtocols/en/%s.html",type);
            }
        }
    }


    private static String getProtocolAddress(){
        // The plugin URL is the default answer when there is no privacy config, no configured html
        // URL, or an exception.
        String url = (String) PlugRouter.getRouter().executeSDKFuncSync(
                "CompanyentityPlugin",
                "getProtocolUrl");
        try {
            IConfig mConfigInfo = ConfigService.getService().getConfigInfo();
            PrivacyConfig privacyConfig = mConfigInfo.getPrivacyConfig();
            if (privacyConfig == null)
            {
                return url;
            }
            String showLocalswitch = privacyConfig.getShowLocalSwitch();
            // Returning "" here is what sends non-gzone callers to the bundled pages.
            if("1".equals(showLocalswitch)){
                return "";
            }
            String htmlUrl = privacyConfig.getHtmlUrl();
            if(!PreCheck.isAnyBlankOrNull(htmlUrl)){
                return htmlUrl;
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return url;
    }

    /**
     * 提审开关 0:普通环境 1:提审环境
     */
    private static String getIsAuditSwitch(){
        String isAuditSwitch = null;
        IConfig mConfigInfo = ConfigService.getService().getConfigInfo();
        PrivacyConfig privacyConfig = mConfigInfo.getPrivacyConfig();
        if (privacyConfig == null)
        {
            // Null when the config has no privacy section, which counts as the normal environment.
            return isAuditSwitch;
        }
        isAuditSwitch = privacyConfig.getIsAuditSwitch();
        return isAuditSwitch;
    }

    /**
     * 获取渠道号
     */
    private static String getAgentId(){
        String agentId = null;
        IConfig mConfigInfo = ConfigService.getService().getConfigInfo();
        AgentConfig agentConfig= mConfigInfo.getAgentConfig();
        if (agentConfig == null)
        {
            // Null when there is no agent section, which makes the caller leave out the agent
            // segment.
            return agentId;
        }
        agentId = agentConfig.getAgentId();
        return agentId;
    }

    private static boolean isFileExists(Context context, String language) {
        boolean isExists = false;
        try{
            // Lists the names directly under html/localProtocols; a language counts as present
            // only on an exact, case-sensitive match, and a listing error counts as absent.
            String[] list = context.getAssets().list("html/localProtocols");
            if(list!=null&&list.length>0){
                for(String file:list){
                    if(file.equals(language)){
                        isExists = true;
                        break;
                    }
                }
            }
        }catch (Exception e){
            MLog.e(e);
        }
        return isExists;
    }

    /**
     *
     * 判断拒绝按钮是否显示
     */
    public static boolean isShowRefuseSwitch(){
        IConfig configInfo = ConfigService.getService().getConfigInfo();
        PrivacyConfig privacyConfig = configInfo == null ? null : configInfo.getPrivacyConfig();
        // A missing config shows the refuse button; only the exact value "0" hides it.
        if (configInfo == null || privacyConfig == null) {
            return true;
        } else {
            String refuseSwitch = privacyConfig.getRefuseSwitch();
            if ("0".equals(refuseSwitch)) {
                // 值为0为不显示拒绝按钮
                return false;
            } else {
                // 其它值则为显示拒绝按钮
                return true;
            }
        }
    }

    /**
     * 判断当前语言是否需要进行隐私协议勾选
     */
    public static boolean isNeedCheckPrivacy() {
        try {
            PrivacyConfig privacyConfig = ConfigService.getService().getConfigInfo().getPrivacyConfig();
            if (privacyConfig == null) {
                return false;
            }
            // Appending "" turns a null value into the text "null", which this check counts as
            // blank, so the result is false.
            String checkLang = privacyConfig.getCheckLanguage() + "";
            if (PreCheck.isAnyBlankOrNull(checkLang)) {
                return false;
            }
            MLog.d("checkLang：" + checkLang);
            // Entries are compared without trimming: "en,zh" with current "zh" gives true, but
            // "en, zh" holds " zh", which does not match; "all" matches any non-blank current
            // language.
            String[] languageArray = checkLang.split(",");
            String currentLang = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
            if (languageArray != null && languageArray.length > 0 && !PreCheck.isAnyBlank(currentLang)) {
                for (String language : languageArray) {
                    if ("all".equals(language)) {
                        return true;
                    }
                    if (currentLang.equals(language)) {
                        return true;
                    }
                }
            }
        }catch (Exception e){
            MLog.e(e);
        }
        return false;
    }

    /**
     * 是否显示本地隐私政策
     */
    public static boolean isShowLocalPolicy(){
        try{
            PrivacyConfig privacyConfig = ConfigService.getService().getConfigInfo().getPrivacyConfig();
            if (privacyConfig == null) {
                return false;
            }
            String showLocalSwitch = privacyConfig.getShowLocalSwitch();
            // Only the exact text "1" forces local pages; a missing config or any exception gives
            // false.
            return "1".equals(showLocalSwitch);
        }catch (Exception e){
            MLog.e(e);
        }
        return false;

    }
}

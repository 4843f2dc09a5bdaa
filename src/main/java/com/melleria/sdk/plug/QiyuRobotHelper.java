/*
 * Fetches a per-game, per-channel robot configuration file over HTTP as soon as an instance is
 * built. It decodes the file into a map keyed by language code and returns the entry for the
 * current language as a QiyuRobotConfigBean. The constructor starts the request, and the callback
 * parses the response into mRobotConfigMap, which getRobotConfig reads later. Until that callback
 * has parsed successfully, getRobotConfig returns null. Each load, parse and lookup stage is
 * reported through qiyuRobotConfigReport.
 */
package com.melleria.sdk.plug;

import com.melleria.base.ConfigService;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.MapUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.digest.EncryptHelper;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.framework.plug.PlugRouter;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.LTThread;
import com.melleria.sdk.http.Request;
import com.melleria.sdk.http.callback.StringCallback;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.plug.bean.QiyuRobotConfigBean;
import com.melleria.sdk.utils.LocalizationLanguageUtil;
import com.melleria.sdk.utils.ShushuLogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服机器人配置文件解析
 */
public class QiyuRobotHelper {

    /**
     * File name appended to the config path; the four strings after it are the element_name values
     * sent by qiyuRobotConfigReport.
     */
    private String FILE_NAME_ROBOT_CONFIG = "robot_config.json";
    private String LOAD_SUCC = "load_succ";
    private String LOAD_FAIL = "load_fail";
    private String PARSE_ROBOT_CONFIG_ERR = "parse_robot_config_err";
    private String GET_ROBOT_CONFIG_ERR = "get_robot_config_err";

    /**
     * 机器人配置域名
     */
    private String CONFIG_URL;

    /**
     * 机器人配置文件
     */
    private Map<String , Object> mRobotConfigMap;

    public QiyuRobotHelper( ) {
        // The request is asynchronous, so the constructor returns before any configuration is
        // available.
        loadRobotConfig();
    }

    /**
     * 加载机器人配置文件
     */
    private void loadRobotConfig(){
        //规则：configUrl + / + gameCode + / + channel  + / + robot_config.json
        CONFIG_URL = (String)  PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getConfigUrl");
        String game =  ConfigService.getService().getGameInfo().getGame() ;
        String channel =  ConfigService.getService().getGameInfo().getChannel()  ;
        // With a base URL B, game g1 and channel c1 the result is B/g1/c1/robot_config.json; a
        // null part is formatted as the text null instead of failing.
        String robotConfigUrl = String.format("%s/%s/%s/%s", CONFIG_URL , game , channel , FILE_NAME_ROBOT_CONFIG );
        try {
            Request.Builder builder =  HttpUtils.get()
                    .url(robotConfigUrl)
                    .callbackThread(LTThread.MAIN)
                    .readTimeOut(5000)
                    .connectTimeOut(5000);
            // The builder is handed to DomainRaceHelper instead of being executed here; responses
            // arrive on the main thread, with 5000 ms read and connect timeouts.
            DomainRaceHelper.getInstance().supportBackupDomainsRequestForSdkConfig(builder, new StringCallback() {
                @Override
                protected void onSuccess(String s) {
                    MLog.d("机器人配置文件加载成功"+ s);
                    try {
                        s = s.replace("\n" , "");
                        qiyuRobotConfigReport(LOAD_SUCC , robotConfigUrl , s , "");
                        parseRobotConfig(s);
                    }catch (Exception e){
                        qiyuRobotConfigReport(LOAD_FAIL , robotConfigUrl , "" , "加载线上机器人配置文件失败:");
                    }

                }

                @Override
                protected void onFail(int i, Throwable throwable) {
                    qiyuRobotConfigReport(LOAD_FAIL , robotConfigUrl , "" , "加载线上机器人配置文件失败:"+i );
                }
            });
        }catch (Exception e){
            // Reached when building or handing off the request throws synchronously; the exception
            // message becomes the reported reason.
            MLog.e(e);
            MLog.d("加载机器人配置文件文件异常");
            qiyuRobotConfigReport(LOAD_FAIL , robotConfigUrl , "" , e.getMessage() );
        }
    }

    /**
     * 解析机器人配置文件
     * @param robotConfigText
     */
    private void parseRobotConfig(String robotConfigText){
        // Blank input and a blank decoded result are reported separately; only a non-blank decoded
        // string replaces mRobotConfigMap, so a failed parse leaves any earlier map in place.
        try {
            if(PreCheck.isAnyBlankOrNull(robotConfigText)){
                MLog.d("机器人配置文件为空");
                qiyuRobotConfigReport(PARSE_ROBOT_CONFIG_ERR , "", robotConfigText, "解析本地机器人配置文件为空无法解密加载数据");
            }else {
                String jasonStr = EncryptHelper.EAesDecodeNative(robotConfigText);
                if(PreCheck.isAnyBlankOrNull(jasonStr)){
                    qiyuRobotConfigReport(PARSE_ROBOT_CONFIG_ERR , "", robotConfigText, "解密本地机器人配置文件结果为空");
                }else {
                    mRobotConfigMap = MapUtil.getInstance().getMapParams(jasonStr);
                }
            }
        }catch (Exception e){
            MLog.e(e);
            qiyuRobotConfigReport(PARSE_ROBOT_CONFIG_ERR , "", robotConfigText, e.getMessage());
        }
    }

    /**
     * 获取当前语种的机器人配置
     */
    public QiyuRobotConfigBean getRobotConfig( ){
        try {
            // Null or empty means nothing has been parsed yet, or the file held no entries.
            if(null == mRobotConfigMap || mRobotConfigMap.size() < 1){
                return null;
            }
            MLog.d("mRobotConfigMap:"+ GsonUtils.toJson( mRobotConfigMap));

            String languageCode = LocalizationLanguageUtil.getInstance().getCurrentLanguage();
            String robotConfigStr = "";
            // Each value is expected to be a JSON string for one language: with current language
            // en and a map holding en, that entry is parsed, while for fr robotConfigStr stays
            // empty and null is returned; a non-String value makes the cast throw, which is
            // reported below.
            if(mRobotConfigMap.containsKey(languageCode)){
                robotConfigStr = (String) mRobotConfigMap.get(languageCode);
            }

            if(PreCheck.isAnyBlankOrNull(robotConfigStr)){
                return null;
            }
            MLog.d("robotConfigStr:"+ robotConfigStr);

            QiyuRobotConfigBean qiyuRobotConfigBean = GsonUtils.fromJson(robotConfigStr, QiyuRobotConfigBean.class);
            return qiyuRobotConfigBean;
        }catch (Exception e){
            MLog.e(e);
            qiyuRobotConfigReport(GET_ROBOT_CONFIG_ERR , "", GsonUtils.toJson( mRobotConfigMap), e.getMessage());
        }
        return null;
    }

    /**
     *  客服机器人配置上报
     * @param elementName
     * @param robotConfigUrl
     * @param robotConfigDate
     * @param errReason
     */
    private void qiyuRobotConfigReport(String elementName, String robotConfigUrl , String robotConfigDate, String errReason){
        try {
                Map map = new HashMap();
                map.put("element_name", elementName);
                map.put("robot_config_url", robotConfigUrl);
                map.put("robot_config_date", robotConfigDate);
                map.put("err_reason", errReason);
                ShushuLogHelper.getInstance().sdkReport("QiyuRobotConfig", GsonUtils.gson().toJson(map), null);
        }catch (Exception e){
            MLog.e(e);
        }
    }


}

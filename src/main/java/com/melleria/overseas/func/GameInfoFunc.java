/*
 * Answers game queries about the configured game info and offers two runtime switches: an
 * on-screen log viewer and the backup-domain toggle.
 */
package com.melleria.overseas.func;

import com.melleria.base.BaseManager;
import com.melleria.base.ConfigService;
import com.melleria.base.http.DomainRaceHelper;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.plug.annotation.AFunc;
import com.melleria.sdk.framework.plug.annotation.AFuncMethod;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.log.export.UIExporter;

@AFunc
public class GameInfoFunc {

    /**
     * Each of the five getters reads the current game info from ConfigService on every call, with
     * no caching here.
     */
    @AFuncMethod
    public static String getGame() {
        return ConfigService.getService().getGameInfo().getGame();
    }

    @AFuncMethod
    public  static String getGameName(){
        return ConfigService.getService().getGameInfo().getGameName();
    }

    @AFuncMethod
    public static String getChannel() {
        return ConfigService.getService().getGameInfo().getChannel();
    }

    @AFuncMethod
    public static String getMedia() {
        return ConfigService.getService().getGameInfo().getMedia();
    }

    @AFuncMethod
    public static String getScreenOrientation(){
        return ConfigService.getService().getGameInfo().getScreenOrientation();
    }

    /**
     * Adds an on-screen log exporter over the main activity at full screen width and half the
     * height. Example: a 1080x2401 screen gives 1080x1200 after integer division.
     */
    @AFuncMethod
    public static void showLogcat(){
        int phoneWidth = BaseManager.getInstance().getMainActivity().getResources().getDisplayMetrics().widthPixels;
        int phoneHeight = BaseManager.getInstance().getMainActivity().getResources().getDisplayMetrics().heightPixels;
        MLog.addExporter(new UIExporter(BaseManager.getInstance().getMainActivity(),phoneWidth,phoneHeight / 2,false));
    }

    /**
     * Only "0" or "1" is accepted: "1" turns DomainRaceHelper on and "0" turns it off. Null, blank
     * or other values are logged and ignored.
     */
    @AFuncMethod
    public static void switchBackupDomainsFunction(String isOpen){
        if (PreCheck.isAnyBlankOrNull(isOpen)||!(isOpen.equals("0")||isOpen.equals("1"))) {
            MLog.e("调用【switchBackupDomainsFunction】接口参数非法！");
        } else {
            DomainRaceHelper.getInstance().setIsOpen(isOpen.equals("1"));
        }
    }
}

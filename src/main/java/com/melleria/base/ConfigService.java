/*
 * Keeps one shared service that exposes the framework's IConfig and caches the game and channel
 * info fetched through ConfigRequest, with a local fallback.
 */
package com.melleria.base;

import com.melleria.base.entity.GameConfig;
import com.melleria.base.task.ConfigRequest;
import com.melleria.base.utils.PropertiesUtil;
import com.melleria.sdk.framework.base.Singleton;

public class ConfigService {
    private GameConfig mGameInfo;
    private ConfigService(){}

    private final static Singleton<ConfigService> ConfigServiceSingleton = new Singleton<ConfigService>() {
        @Override
        public ConfigService create() {
            return new ConfigService();
        }
    };

    public static ConfigService getService(){
        return ConfigServiceSingleton.get();
    }

    public IConfig getConfigInfo(){
        return BaseManager.getInstance().getConfigInfo(IConfig.class);
    }

    public GameConfig getGameInfo() {
        // The cache counts only when game and channel are both non-empty; the fallback below uses
        // empty strings, so after a failed fetch the next call asks ConfigRequest again.
        if(mGameInfo != null && !mGameInfo.getGame().isEmpty() && !mGameInfo.getChannel().isEmpty()){
            return mGameInfo;
        }

        mGameInfo = ConfigRequest.getInstance().getGameInfo();
        if(mGameInfo == null) {
            mGameInfo = new GameConfig();
            mGameInfo.setGame("");
            mGameInfo.setChannel("");
            mGameInfo.setScreenOrientation("0");
            // Only the media value comes from local properties; orientation defaults to "0".
            mGameInfo.setMedia(PropertiesUtil.getPropertiesValue(PropertiesUtil.PROPERTY_MEDIA_KEY));
        }

        return mGameInfo;
    }
}

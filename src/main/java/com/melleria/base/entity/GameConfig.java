/*
 * Describes the game build as nine strings: its main activity, game id and name, channel and
 * channel list, media, SDK version, screen orientation and default language. Each field sits next
 * to its own accessor pair. None has a default or a check, so each is null until set.
 */
package com.melleria.base.entity;

public class GameConfig {

    /**
     * A plain string that is null until setMainactivity runs; the class does not check that it
     * names a real activity.
     */
    private String mainactivity;

    public String getMainactivity() {
        return mainactivity;
    }

    public void setMainactivity(String mainactivity) {
        this.mainactivity = mainactivity;
    }

    /**
     * 游戏
     */
    private String game;

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }
    /**
     * 游戏名字
     */
    private String gameName;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    /**
     * 渠道
     */
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
    /**
     * 游戏横竖屏
     */
    private String screenOrientation;

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
    /**
     * 渠道号
     */
    private String media;

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }
    /**
     * sdk版本
     */
    private String sdkVer;

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }
    /**
     * 渠道列表
     */
    private String channels;

    /**
     * Kept as one string even though it names a list; this class never splits it into separate
     * channels.
     */
    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }
    /**
     * 指定默认语言
     */
    private String defaultLanguage;

    /**
     * Stored as given; no fallback language is applied here when the value is null or empty.
     */
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }
}

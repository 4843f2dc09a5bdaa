/*
 * Maps channel id strings to display names for account types; the map is filled once in a static
 * block and read by getChannelAccount.
 */
package com.melleria.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 渠道信息工具类 <br>
 */

public class ChannelUtil {
    public final static String CHANNEL_GOOGLEPLAY = "1";
    public final static String CHANNEL_FACEBOOK = "2";
    public final static String CHANNEL_GAMECENTER = "3";
    public final static String CHANNEL_TWITTER = "4";
    public final static String CHANNEL_AMAZON = "5";
    public final static String CHANNEL_APPLE = "12";
    public final static String CHANNEL_NAVER = "18";

    /**
     * CHANNEL_TWITTER ("4") has no entry here, so lookups for it return null.
     */
    static Map<String, String> mChannelAccountMap = new HashMap<>();

    static {
        mChannelAccountMap.put(CHANNEL_GOOGLEPLAY, "Google");
        mChannelAccountMap.put(CHANNEL_FACEBOOK, "Facebook");
        mChannelAccountMap.put(CHANNEL_GAMECENTER, "Game Center");
        mChannelAccountMap.put(CHANNEL_APPLE, "Apple");
        mChannelAccountMap.put(CHANNEL_AMAZON, "Amazon");
        mChannelAccountMap.put(CHANNEL_NAVER, "Naver");
    }

    /**
     * Returns null for any id not in the map, including null.
     */
    public static String getChannelAccount(String channel) {
        String account = mChannelAccountMap.get(channel);
        return account;
    }

}

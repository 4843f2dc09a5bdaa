/*
 * Holds the ordered server addresses for one transport protocol, parsed from the LBS response's
 * "common" object, and hands them out one at a time. The constructor loads the last saved response
 * and then subscribes to fresh ones, and each applied response replaces the list and rewinds to
 * the first address. Matching failures advance the position, and once it passes the end
 * getCurrentLink returns null until a new response arrives.
 */
package com.qiyukf.nimlib.push.cache;

import android.text.TextUtils;
import android.util.Pair;

import com.qiyukf.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.biz.BizPreferences;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.network.NetworkUtil;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.push.net.lbs.LbsManager;
import com.qiyukf.nimlib.util.CollectionUtil;
import com.qiyukf.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractLinkCache {
    private final List<LbsAddress> cachedLinks = new ArrayList<>();
    private final Set<Pair<String, Integer>> reportedLinks = new HashSet<>();
    private final Set<Pair<String, Integer>> pendingLinks = new HashSet<>();

    /**
     * Field initializers run before any subclass constructor body, so getProtocol must not rely on
     * subclass fields; QuicLinkCache and WebSocketLinkCache return a constant.
     */
    private final String cacheName = "LinkNextCache_" + getProtocol();
    /**
     * Position of the address to hand out next; it grows only on matching failures and returns to
     * 0 when a response is applied.
     */
    private int linkIndex = 0;
    /**
     * Set once every address is used up, so the next applied response also resets PushClient's TCP
     * fail count.
     */
    private boolean needsFailCountReset = false;
    /**
     * Last connected host/port and when it first succeeded; (null, 0) means none since the last
     * list update.
     */
    private Pair<Pair<String, Integer>, Long> lastConnectedLink = new Pair<>(null, 0L);

    protected AbstractLinkCache() {
        String cachedResponse = BizPreferences.getPreferences().getString(getCacheKey(), "");
        Logger.d(cacheName, "onGetLbsResponse from cache:" + cachedResponse);
        if (!TextUtils.isEmpty(cachedResponse)) {
            updateFromResponse(cachedResponse);
        }

        // Any code other than 200 or 0 leaves the list and index unchanged.
        LbsManager.getInstance().registerLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
            @Override
            public void onGetLbsResponse(int code, String message) {
                Logger.d(cacheName,
                        String.format("onGetLbsResponse: %s %s", code, message));
                if (code == 200 || code == 0) {
                    updateFromResponse(message);
                }
            }
        });
    }

    public synchronized LbsAddress getCurrentLink() {
        try {
            if (CollectionUtil.isEmpty(cachedLinks)) {
                Logger.e(cacheName, String.format("getCurrentLink: %s %s", null, linkIndex));
                return null;
            }

            // every cached link has failed; wait for a fresh LBS response
            if (linkIndex >= cachedLinks.size()) {
                Logger.e(cacheName, String.format("getCurrentLink cachedLinks null: %s", linkIndex));
                needsFailCountReset = true;

                return null;
            }

            // Here linkIndex is below size, so the modulo changes nothing: with 3 links and
            // linkIndex 1 the second link is returned.
            LbsAddress lbsAddress = cachedLinks.get(linkIndex % cachedLinks.size());

            newConnectKey(lbsAddress.host, lbsAddress.port);
            // The list's own object is modified and returned, so every call re-stamps its
            // protocol, fallback flag and current A/B link option.
            lbsAddress.setProtocol(getProtocol());
            lbsAddress.setFallback(false);
            lbsAddress.applyLinkOption(AbTestConfig.getLinkOption());

            Logger.d(cacheName, String.format("getCurrentLink: %s %s", lbsAddress, linkIndex));

            return lbsAddress;
        } catch (Exception e) {
            Logger.d(cacheName, "getCurrentLink", e);
        }

        return null;
    }

    public synchronized void updateFromResponse(String response) {
        Logger.d(cacheName, "onGetLbsResponse before update:" + CollectionUtil.toDisplayString(cachedLinks));

        try {
            // Parsing goes into a separate list, so a JSON error thrown midway leaves the old
            // list, index and saved response untouched.
            List<LbsAddress> newLinks = new ArrayList<>();
            // A missing "common" object or protocol key gives an empty list, which is still saved
            // and applied, so getCurrentLink then returns null.
            JSONObject obj = new JSONObject(response).optJSONObject("common");
            if (obj != null) {
                JSONArray array = obj.optJSONArray(getProtocol().getLbsKey());
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        newLinks.add(new LbsAddress(array.getString(i)));
                    }
                }
            }
            // commit writes synchronously, so a later instance's constructor loads this response.
            BizPreferences.getPreferences().edit().putString(getCacheKey(), response).commit();

            if (needsFailCountReset) {
                PushClient.getInstance().resetTcpLinkFailCount();
                Logger.d(cacheName, String.format("onGetLbsResponse to resetTcpLinkFailCount: %s", needsFailCountReset));
            }
            needsFailCountReset = false;

            this.linkIndex = 0;
            this.cachedLinks.clear();
            this.cachedLinks.addAll(newLinks);
            this.lastConnectedLink = new Pair<>(null, 0L);
        } catch (Throwable t) {
            Logger.d(cacheName, "onGetLbsResponse:" + response, t);
        }

        Logger.d(cacheName, "onGetLbsResponse after update:" + CollectionUtil.toDisplayString(cachedLinks));
    }

    protected abstract LbsAddress.Protocol getProtocol();

    private String getCacheKey() {
        return getProtocol() + "_CachedLbsResponse_" + NimContext.getAppKey();
    }

    public synchronized void onConnectSucceed(String host, int port) {
        Logger.d(cacheName, String.format("onLinkNextConnectSucceed: %s %s", host, port));

        Pair<String, Integer> key = newConnectKey(host, port);
        long now = TimeUtils.currentTime();
        // Reconnecting to the same pair keeps the earlier time, so success at 1000 and again at
        // 5000 on one address leaves 1000.
        if (!key.equals(lastConnectedLink.first)) {
            lastConnectedLink = new Pair<>(key, now);
        } else {
            Logger.d(cacheName, String.format("onLinkNextConnectSucceed: %s %s -> %s", key, lastConnectedLink.second, now));
        }
    }

    public synchronized void onConnectFailed(LbsAddress failedLink) {
        Logger.d(cacheName, "onLinkNextConnectFailed:" + failedLink);

        // Only a failure of the current address advances the position. With 2 links and linkIndex
        // 2, the modulo compares against the first link. Failures of other addresses are only
        // logged.
        if (!CollectionUtil.isEmpty(cachedLinks)
                && cachedLinks.get(linkIndex % cachedLinks.size()).isSameAs(failedLink)) {
            // only move to the next link when the failure was not caused by a missing network
            if (NetworkUtil.isNetworkAvailable(NimContext.getContext())) {
                linkIndex++;
                Logger.d(cacheName, "onLinkNextConnectFailed: linkIndex " + linkIndex);
            }
        } else {
            Logger.e(cacheName, String.format("failedLink mismatch: %s %s",
                    LbsAddress.describe(failedLink), CollectionUtil.toDisplayString(cachedLinks)));
        }
    }

    public void reportConnectSucceed(String host, int port) {
        Logger.d(cacheName, String.format("reportConnectSucceed: %s %s", host, port));
        // Being a set, repeated reports of the same host and port are kept once.
        reportedLinks.add(newConnectKey(host, port));
    }

    private static Pair<String, Integer> newConnectKey(String host, int port) {
        return new Pair<>(host, port);
    }
}

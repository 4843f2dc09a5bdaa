// Stand-in for the NIM SDK's LbsManager (the LBS client behind its native high-availability
// library), which cannot be had: an LBS answer handed to onLbsResponse goes to every registered
// callback, as the native client would deliver it.
package com.qiyukf.nimlib.push.net.lbs;

import com.qiyukf.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LbsManager {

    private static final LbsManager INSTANCE = new LbsManager();

    private final List<NativeHighAvailableGetLbsResponseCallback> callbacks = new CopyOnWriteArrayList<>();

    public static LbsManager getInstance() {
        return INSTANCE;
    }

    public void registerLbsResponseCallback(NativeHighAvailableGetLbsResponseCallback callback) {
        callbacks.add(callback);
    }

    public void onLbsResponse(int code, String json) {
        for (NativeHighAvailableGetLbsResponseCallback callback : callbacks) {
            callback.onGetLbsResponse(code, json);
        }
    }
}

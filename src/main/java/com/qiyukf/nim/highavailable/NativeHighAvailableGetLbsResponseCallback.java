package com.qiyukf.nim.highavailable;

/**
 * Receives each LBS answer: a code (200 or 0 on success) and the answer's JSON.
 */
public interface NativeHighAvailableGetLbsResponseCallback {

    void onGetLbsResponse(int code, String message);
}

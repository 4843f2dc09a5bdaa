/*
 * Registers headers that HttpClient.getDefault() then attaches to requests as global headers.
 * addStaticPublicHeader gathers the SDK version, game id, device name, device UUID and session id
 * in one pass. addPulicHeader and addPulicUserIdHeader add single headers later, such as the user
 * id once a user is known.
 */
package com.melleria.sdk.utils;

import android.text.TextUtils;

import com.melleria.base.ConfigService;
import com.melleria.base.utils.AesUtil;
import com.melleria.sdk.bean.UserBean;
import com.melleria.sdk.framework.BaseFramework;
import com.melleria.sdk.http.HttpClient;
import com.melleria.sdk.log.MLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHeaderHelper {

    private static class Holder {
        private static final HttpHeaderHelper INSTANCE = new HttpHeaderHelper();
    }

    public static HttpHeaderHelper getInstance() {
        return Holder.INSTANCE;
    }


    public void addStaticPublicHeader() {
        try {
            // Concatenating with "" turns the values into text; a null reference would become
            // "null".
            String kid = ConfigService.getService().getGameInfo().getSdkVer() + "";
            String device = PhoneUtil.getLtDeviceName();
            String aid = ConfigService.getService().getGameInfo().getGame() + "";
            String uuid = PhoneUtil.getLtDeviceUUID(BaseFramework.getInstance().getHostContext());
            String accessToken = PhoneUtil.getLtSessionId();

            Map<String, String> headers = new HashMap<>();
            // The device UUID is sent AES-encrypted and the device name URL-encoded as UTF-8, so a
            // name such as "Pixel 7" is sent as "Pixel+7".
            headers.put("LT-DEVICE-ID", AesUtil.encrypt(uuid));
            headers.put("LT-DEVICE-TYPE", URLEncoder.encode(device, "UTF-8"));
            headers.put("LtKid", kid);
            headers.put("LtAid", aid);
            headers.put("LT-SESSION-ID", accessToken);

            // The headers are added together only after every value is built, so an exception in
            // any step leaves none of them added.
            HttpClient.getDefault().addGlobalHeaders(headers);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("添加公共请求头异常》" + e);
        }
    }

    public void addPulicHeader(String key, String value) {
        // A null or empty key or value is ignored rather than sent as a blank header.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        HttpClient.getDefault().addGlobalHeader(key, value);
    }

    public void addPulicUserIdHeader(UserBean userBean) {
        // The user id goes under header "un"; a user without an id adds nothing.
        if (userBean == null || TextUtils.isEmpty(userBean.getUserId())) {
            return;
        }
        addPulicHeader("un", userBean.getUserId());
    }
}

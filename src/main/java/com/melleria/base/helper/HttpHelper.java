/*
 * Wraps the shared JSON POST builder so each body passed to postJson is first encrypted with
 * AesUtil. The builder is returned for the caller to finish.
 */
package com.melleria.base.helper;

import com.melleria.base.utils.AesUtil;
import com.melleria.sdk.http.HttpUtils;
import com.melleria.sdk.http.Request;

/**
 * 进行Http工具类包装, 强制统一 encrypt数据
 */
public class HttpHelper {
    public static Request.Builder postJson(String json){
        return HttpUtils.postJson()
                .json(AesUtil.encrypt(json));
    }
}

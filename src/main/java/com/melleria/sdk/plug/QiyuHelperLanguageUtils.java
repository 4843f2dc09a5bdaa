package com.melleria.sdk.plug;

import android.content.Context;

import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.framework.base.GsonUtils;
import com.melleria.sdk.plug.bean.QiyuLanguageBean;
import com.melleria.sdk.utils.LanguageUtil;

import org.json.JSONObject;

public class QiyuHelperLanguageUtils {
    private static final String LAN_RELATIONSHIP = "{\"en\":{\"language\":\"en\",\"area\":\"US\"},\"zh-CN\":{\"language\":\"zh\",\"area\":\"CN\"},\"zh-TW\":{\"language\":\"zh\",\"area\":\"TW\"},\"zh-HK\":{\"language\":\"zh\",\"area\":\"TW\"},\"ja\":{\"language\":\"ja\",\"area\":\"\"},\"ko\":{\"language\":\"ko\",\"area\":\"\"},\"tr\":{\"language\":\"tr\",\"area\":\"\"},\"ru\":{\"language\":\"ru\",\"area\":\"\"},\"pt\":{\"language\":\"pt\",\"area\":\"\"},\"pt-BR\":{\"language\":\"en\",\"area\":\"US\"},\"it\":{\"language\":\"en\",\"area\":\"US\"},\"fr\":{\"language\":\"fr\",\"area\":\"\"},\"es\":{\"language\":\"es\",\"area\":\"\"},\"de\":{\"language\":\"de\",\"area\":\"\"},\"th\":{\"language\":\"th\",\"area\":\"\"},\"vi\":{\"language\":\"vi\",\"area\":\"\"},\"ar\":{\"language\":\"ar\",\"area\":\"\"},\"fil\":{\"language\":\"fil\",\"area\":\"\"},\"in\":{\"language\":\"in\",\"area\":\"ID\"}}";

    public static QiyuLanguageBean getQiyuLanguageCode(Context context, String sdkLanguageCode){
        try {
            JSONObject json = new JSONObject(LAN_RELATIONSHIP);
            QiyuLanguageBean qiyuLanguageBean = GsonUtils.fromJson(String.valueOf(json.get(sdkLanguageCode)), QiyuLanguageBean.class);
            return qiyuLanguageBean == null ? getLocalLanguage(context) : qiyuLanguageBean;
        } catch (Exception e){
            e.printStackTrace();
        }
        return getLocalLanguage(context);
    }

    private static QiyuLanguageBean getLocalLanguage(Context context){
        QiyuLanguageBean bean = new QiyuLanguageBean();
        try {
            String language = LanguageUtil.getSdkSysLanguageCode(context);
            if (!(PreCheck.isAnyBlankOrNull(language))) {
                bean.setLanguage(language.split("-")[0].toLowerCase());
            }
            if ("en".equals(bean.getLanguage())) {
                bean.setArea("US");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean.setArea("US");
        }
        return bean;
    }
}

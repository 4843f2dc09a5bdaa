/*
 * Converts AI call inputs into JSON strings for requests, and turns server data back into objects:
 * a numbered property packet into an AIUser, and a JSON array into RAG info entries. Each method
 * is static and stateless. Null or empty input, and any parse or build error, gives null after a
 * debug log instead of an exception.
 */
package com.qiyukf.nimlib.ai;

import android.text.TextUtils;

import com.qiyukf.nimlib.ai.model.AIUser;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.util.JsonArrayUtils;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelType;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelConfigParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AiProtocolTransfer {

    /**
     * Builds a {"msg", "type"} object; a JSONException is logged and null is returned.
     */
    public static String contentToJson(NIMAIModelCallContent content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("msg", content.getMsg());
            json.put("type", content.getType());
            return json.toString();
        } catch (JSONException e) {
            Logger.d("AIProtocolTransfer", "toJson NIMAIModelCallContent error", e);
        }
        return null;
    }

    /**
     * An empty list returns null rather than "[]". Any JSONException drops the whole array, not
     * just the faulty message.
     */
    public static String messagesToJson(List<NIMAIModelCallMessage> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (NIMAIModelCallMessage message : list) {
                JSONObject jo = new JSONObject();
                // A message without a role has no "role" key at all; otherwise the role's
                // getValue() is written.
                if (message.getRole() != null) {
                    jo.put("role", message.getRole().getValue());
                }
                jo.put("msg", message.getMsg());
                jo.put("type", message.getType());
                jsonArray.put(jo);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            Logger.d("AIProtocolTransfer", "toJson NIMAIModelCallMessage list error", e);
        }
        return null;
    }

    /**
     * With org.json, putting a null value removes the key, so a getter that returns null leaves
     * that key out of the JSON.
     */
    public static String configParamsToJson(NIMAIModelConfigParams params) {
        if (params == null) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("prompt", params.getPrompt());
            jo.put("maxTokens", params.getMaxTokens());
            jo.put("topP", params.getTopP());
            jo.put("temperature", params.getTemperature());
            return jo.toString();
        } catch (JSONException e) {
            Logger.d("NIMAIModelConfigParams", "toJson error", e);
        }
        return null;
    }

    /**
     * Reads user fields from numbered property tags 1, 3 to 12, 15 and 16; tags 2, 13 and 14 are
     * not read here.
     */
    public static AIUser fromProperty(PacketProperties properties) {
        if (properties == null) {
            return null;
        }
        AIUser user = new AIUser();
        user.setAccountId(properties.getString(1));
        user.setName(properties.getString(3));
        user.setAvatar(properties.getString(4));
        user.setSignature(properties.getString(5));
        user.setGender(properties.getInteger(6));
        user.setEmail(properties.getString(7));
        user.setBirth(properties.getString(8));
        user.setMobile(properties.getString(9));
        user.setExt(properties.getString(10));
        // Tag 11 is passed through NIMAIModelType.typeOfValue to get the model type.
        user.setModelType(NIMAIModelType.typeOfValue(properties.getInteger(11)));
        // Tag 12 holds the model config as a JSON string; if it is empty, modelConfig stays null
        // and the user gets no config.
        String modelConfigStr = properties.getString(12);
        NIMAIModelConfig modelConfig = null;
        if (!TextUtils.isEmpty(modelConfigStr)) {
            try {
                JSONObject modelConfigObj = new JSONObject(modelConfigStr);
                // modelConfig is assigned before the optional fields are read. If a later step
                // throws, the partly filled config still reaches setModelConfig below; only a
                // failure in the JSONObject constructor leaves it null.
                modelConfig = new NIMAIModelConfig();
                // optString returns "" for a missing key, so model and prompt are never null once
                // the JSON parses.
                modelConfig.setModel(modelConfigObj.optString("model"));
                modelConfig.setPrompt(modelConfigObj.optString("prompt"));
                // The numeric setters run only when the key is present, so absent keys keep
                // whatever values NIMAIModelConfig starts with.
                if (modelConfigObj.has("maxTokens")) {
                    modelConfig.setMaxTokens(modelConfigObj.optInt("maxTokens"));
                }
                if (modelConfigObj.has("topP")) {
                    modelConfig.setTopP(modelConfigObj.optDouble("topP"));
                }
                if (modelConfigObj.has("temperature")) {
                    modelConfig.setTemperature(modelConfigObj.optDouble("temperature"));
                }
                if (modelConfigObj.has("prompt_keys")) {
                    // getString returns the value's string form, so prompt_keys reaches the parser
                    // as text whether it was stored as a string or as a nested array.
                    List<String> promptKeys = JsonArrayUtils.parseStringList(modelConfigObj.getString("prompt_keys"));
                    if (promptKeys != null) {
                        modelConfig.setPromptKeys(promptKeys);
                    }
                    modelConfig.setPromptKeys(promptKeys);
                }
            } catch (Exception e) {
                Logger.d("AIProtocolTransfer", "fromPropertyToAiUser: parse modelConfig failed, modelConfig=" + modelConfigStr, e);
            }
        }
        user.setModelConfig(modelConfig);
        user.setCreateTime(properties.getLong(15));
        user.setUpdateTime(properties.getLong(16));
        return user;
    }

    /**
     * Parses a JSON array of RAG objects. Missing fields default to "" or 0: for example,
     * [{"name":"a","time":5}] gives one entry with name "a", time 5 and empty icon, title, desc
     * and url. A non-object element makes getJSONObject throw, so the whole list becomes null.
     */
    public static List<NIMAIRAGInfo> parseRagInfoList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            List<NIMAIRAGInfo> ragInfoList = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.optString("name");
                String icon = jsonObject.optString("icon");
                String title = jsonObject.optString("title");
                String desc = jsonObject.optString("desc");
                long time = jsonObject.optLong("time");
                String url = jsonObject.optString("url");
                ragInfoList.add(new NIMAIRAGInfo(name, icon, title, desc, time, url));
            }
            return ragInfoList;
        } catch (Throwable e) {
            Logger.d("AIProtocolTransfer", "fromJson: parse json failed, json=" + json, e);
        }

        return null;
    }

    /**
     * Builds the JSON that parseRagInfoList reads: getDescription is written under "desc". A null
     * or empty list returns null.
     */
    public static String ragInfoListToJson(List<NIMAIRAGInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (NIMAIRAGInfo ragInfo : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", ragInfo.getName());
                jsonObject.put("icon", ragInfo.getIcon());
                jsonObject.put("title", ragInfo.getTitle());
                jsonObject.put("desc", ragInfo.getDescription());
                jsonObject.put("time", ragInfo.getTime());
                jsonObject.put("url", ragInfo.getUrl());
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Throwable e) {
            Logger.d("AIProtocolTransfer", "toJsonOfRAGList error", e);
        }
        return null;
    }
}

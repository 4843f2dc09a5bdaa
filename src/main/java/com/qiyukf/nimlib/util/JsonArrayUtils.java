package com.qiyukf.nimlib.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonArrayUtils {

    /** A JSON array of strings as a list; null when the text is not such an array. */
    public static List<String> parseStringList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** The object at index, or null when there is none. */
    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}

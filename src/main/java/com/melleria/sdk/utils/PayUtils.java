/*
 * Formats stored prices for display and reorders product maps to follow a given list of product
 * ids.
 */
package com.melleria.sdk.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PayUtils {

    /**
     * 金额除以10000后显示
     */
    public static String getFormatPrice(long price) {
        // Integer division truncates toward zero: 125000 gives "12", 9999 gives "0", and -15000
        // gives "-1".
        long temp = price / 10000;
        return temp + "";
    }
    public static String getFormatPriceWithString(String price) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and it is not
        // caught here.
        return getFormatPrice(Long.parseLong(price));
    }

    public static List<Map<String, Object>> sortProductListWithString(String sortArray, List<Map<String, Object>> list) {
        List<Map<String, Object>> sortListMap = null;
        try {
            JSONArray array = new JSONArray(sortArray);
            sortListMap = sortProductList(array, list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when sortArray is not valid JSON.
        return sortListMap;
    }

    /**
     * 按照商品id的顺序排序商品
     */
    public static List<Map<String, Object>> sortProductList(JSONArray sortArray, List<Map<String, Object>> list) {
        if (sortArray == null
                || sortArray.length() == 0
                || list == null
                || list.isEmpty()) {
            return list;
        }
        // Matched maps move out of the caller's list into this one in id order; unmatched maps
        // stay in the caller's list and are not returned. For example, ids ["b","a"] over products
        // a, b and c yield [b, a] and leave [c] in list.
        List<Map<String, Object>> sortListMap = new ArrayList<>(list.size());

        for (int i = 0; i < sortArray.length(); i++) {
            if(list.isEmpty()) {
                break;
            }
            // The break right after remove ends this loop before the changed list is walked again,
            // and only the first map with a given id is taken for that id.
            for(Map<String, Object> map : list) {
                if((sortArray.optString(i)).equals(map.get("productId"))) {
                    sortListMap.add(map);
                    list.remove(map);
                    break;
                }
            }
        }
        return sortListMap;
    }
}

/*
 * Converts bean objects into JSON text or query strings by reflecting over the declared fields of
 * the runtime class. Each field is read through a public no-argument getter whose name is "get"
 * plus the field name with its first letter capitalised. Maps are serialised the same two ways.
 * Inherited fields are never visited because only getDeclaredFields is used.
 */
package com.melleria.base.utils;

import com.melleria.sdk.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p> 对象处理</p>
 */
public class ObjectUtil {


    /**
     * bean对象转化为JSon格式String
     *
     * @param obj 对象
     * @return json字符串
     */
    public static String getObjectToJsonString(Object obj) {
        // A null bean yields "{}". Otherwise only String, Integer, Double, Boolean, boolean, Date
        // and Short fields are written, and a null getter result is written as an empty string
        // rather than left out.
        JSONObject jsonObject = new JSONObject();
        if (obj == null) {
            return jsonObject.toString();
        }
        try {
            // 获取obj类的字节文件对象
            Class c = obj.getClass();
            // 获取该类声明的属性
            Field[] fs = c.getDeclaredFields();
            // A missing getter or a failing invoke leaves the loop at once, and fields already put
            // stay in the returned JSON.
            for (Field f : fs) {
                // Types are matched on the text of the field type, so a field declared as
                // primitive int or long, for example, matches no branch and is left out.
                if (f.getGenericType().toString().equals("class java.lang.String")) {
                    Method getMethod = obj.getClass().getMethod("get" + getMethodName(f.getName()));
                    String val = (String) getMethod.invoke(obj);
                    if (val != null) {
                        jsonObject.put(f.getName(), val);
                    } else {
                        jsonObject.put(f.getName(), "");
                    }
                }
                if (f.getGenericType().toString().equals("class java.lang.Integer")) {
                    Method getMethod = obj.getClass().getMethod("get" + getMethodName(f.getName()));
                    Integer val = (Integer) getMethod.invoke(obj);
                    if (val != null) {
                        jsonObject.put(f.getName(), val);
                    } else {
                        jsonObject.put(f.getName(), "");
                    }
                }
                if (f.getGenericType().toString().equals("class java.lang.Double")) {
                    Method getMethod = obj.getClass().getMethod("get" + getMethodName(f.getName()));
                    Double val = (Double) getMethod.invoke(obj);
                    if (val != null) {
                        jsonObject.put(f.getName(), val);
                    } else {
                        jsonObject.put(f.getName(), "");
                    }
                }
                if (f.getGenericType().toString().equals("class java.lang.Boolean")) {
                    // Boolean fields are read through a method named exactly like the field, not a
                    // get-prefixed one, so a field isVip needs a public isVip() method.
                    Method getMethod = obj.getClass().getMethod(f.getName());
                    Boolean val = (Boolean) getMethod.invoke(obj);
                    if (val != null) {
                        jsonObject.put(f.getName(), val);
                    } else {
                        jsonObject.put(f.getName(), "");
                    }
                }
                if (f.getGenericType().toString().equals("boolean")) {
                    Method getMethod = obj.getClass().getMethod(f.getName());
                    Boolean val = (Boolean) getMethod.invoke(obj);
                    if (val != null) {
                        jsonObject.put(f.getName(), val);
                    } else {
                        jsonObject.put(f.getName(), "");
                    }
                }
                if (f.getGenericType().toString().equals("class java.util.Date")) {
                    Method getMethod = obj.getClass().getMethod("get" + getMethodName(f.getName()));
                    Date val = (Date) getMethod.invoke(obj);
                    if (val != null) {
                        jsonObject.put(f.getName(), val);
                    } else {
                        jsonObject.put(f.getName(), "");
                    }
                }
                if (f.getGenericType().toString().equals("class java.lang.Short")) {
                    Method getMethod = obj.getClass().getMethod("get" + getMethodName(f.getName()));
                    Short val = (Short) getMethod.invoke(obj);
                    if (val != null) {
                        jsonObject.put(f.getName(), val);
                    } else {
                        jsonObject.put(f.getName(), "");
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            MLog.e(e);
        } catch (Exception e) {
            MLog.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * 获取类属性转换为Http请求参数
     *
     * @param obj 类属性对象
     * @return 请求参数url
     */
    public static String obj2HttpParams(Object obj) {
        // Fields whose getter is absent or returns null are skipped, and "&" is written only
        // before the second and later pairs. A bean with name="a" and age=3 gives "name=a&age=3",
        // with each value appended in its toString form.
        StringBuilder result = new StringBuilder();
        if (obj != null) {
            Field[] declaredFields = obj.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                Object value = getFieldValueByName(field.getName(), obj);
                if (value != null) {
                    if (result.length() != 0) {
                        result.append("&");
                    }
                    result.append(field.getName()).append("=").append(value);
                }
            }
        }
        return result.toString();
    }

    /**
     * Map 转url http解析
     *
     * @param params map对象
     * @return url请求参数
     */
    public static String map2HttpParams(Map<String, ?> params) {
        StringBuffer url = new StringBuffer();
        // Every entry is written in the map's iteration order and followed by "&", and null values
        // appear as "null". For example {a=1, b=null} becomes "a=1&b=null&" before the trailing
        // "&" is removed. params must be non-null.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            url.append(entry.getKey()).append("=").append(String.valueOf(entry.getValue())).append("&");
        }
        // 去掉末尾多余的 "&"
        if (url.length() > 0) {
            url.deleteCharAt(url.length() - 1);
        }
        return url.toString();
    }

    /**
     * obj 转 Json
     *
     * @param obj 实体类对象
     * @return json字符串数据
     */
    public static String obj2Json(Object obj) {
        // Unlike getObjectToJsonString, any field type with a getter is included, and null values
        // are left out instead of becoming empty strings. A failing getter drops only that field,
        // because getFieldValueByName returns null.
        JSONObject json = new JSONObject();
        if (obj != null) {
            Field[] fields = obj.getClass().getDeclaredFields();
            try {
                for (Field field : fields) {
                    Object value = getFieldValueByName(field.getName(), obj);
                    if (value != null) {
                        json.putOpt(field.getName(), value);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        return json.toString();
    }

    /**
     * 参数类型为Map<String,Object> 转json数据
     *
     * @param data map对象
     * @return 数据json
     */
    public static String toJson(Map<String, ?> data) {
        // A null map yields an empty string, not "{}".
        if (data == null) {
            return "";
        } else {
            return new JSONObject(data).toString();
        }
    }

    /**
     * 字段名首字母转大写
     */
    private static String getMethodName(String fildeName) throws Exception {
        // Subtracts 'a' and adds 'A' on the first byte, which turns a lowercase ASCII initial into
        // uppercase, so "name" becomes "Name". The field name must be non-empty and start with a
        // lowercase ASCII letter for the result to match a getter.
        byte[] items = fildeName.getBytes();
        items[0] = (byte) ((char) items[0] - 'a' + 'A');
        return new String(items);
    }

    /**
     * 通过字段对应的Get方法获取字段值
     *
     * @param fieldName 参数名称
     * @param o         类对象
     * @return 参数值，获取失败时为null
     */
    private static Object getFieldValueByName(String fieldName, Object o) {
        // Any failure, whether a missing getter, an access error or an exception thrown by the
        // getter, comes back as null, so callers cannot tell it apart from a getter that returned
        // null.
        try {
            String firstLetter = getMethodName(fieldName);
            String getter = "get" + firstLetter;
            Method method = o.getClass().getMethod(getter, new Class[]{});
            return method.invoke(o);
        } catch (Exception e) {
            return null;
        }
    }

}

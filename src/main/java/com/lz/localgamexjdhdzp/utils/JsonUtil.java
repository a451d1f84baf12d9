package com.lz.localgamexjdhdzp.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    /**
     * JSONTokener解析json字符串
     *
     * @param json json字符串
     * @return JSONObject对象
     */
    public static JSONObject JsonStringFormat(String json) {
        JSONObject jsonObject = null;
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            // A parse error returns null. A top-level value that is not an object raises
            // ClassCastException to the caller.
            jsonObject = (JSONObject) jsonParser.nextValue();
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * 解析一个list
     *
     * @param json json字符串
     * @return JSONArray对象, 解析失败返回null
     */
    public static JSONArray JsonListFormat(String json) {
        JSONArray result = null;
        try {
            result = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取key对应的整形值
     *
     * @param jsonObject 待找寻参数
     * @param key        键值
     * @param defaultInt 默认值
     * @return value 值, 没有返回defaultInt
     */
    public static int getIntInJson(JSONObject jsonObject, String key, int defaultInt) {
        // A null object, an empty key, a missing key or an unconvertible value all return
        // defaultInt. getInt also accepts numeric strings and truncates doubles, so "7" and 7.9
        // both give 7.
        if (null != jsonObject && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            try {
                return jsonObject.getInt(key);
            } catch (Exception e) {
                //No action --- 防闪退
            }
        }
        return defaultInt;
    }

    /**
     * 获取key对应的boolean类型的值
     *
     * @param jsonObject     待找寻参数
     * @param key            键值
     * @param defaultBoolean 默认值
     * @return 根据key取到的值 , 没有返回默认值
     */
    public static boolean getBooleanInJson(JSONObject jsonObject, String key, boolean defaultBoolean) {
        // Besides booleans, getBoolean also accepts the strings "true" and "false" in any case.
        if (null != jsonObject && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            try {
                return jsonObject.getBoolean(key);
            } catch (Exception e) {
                //No action --- 防闪退
            }
        }
        return defaultBoolean;
    }

    /**
     * 获取key对应String类型的值
     *
     * @param jsonObject    待找寻参数
     * @param key           键值
     * @param defaultString 默认值
     * @return 获取的字符串 , 默认返回defaultString
     */
    public static String getStringInJson(JSONObject jsonObject, String key, String defaultString) {
        if (null != jsonObject && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            try {
                // getString converts values that are not strings, so the number 5 returns "5".
                return jsonObject.getString(key);
            } catch (Exception e) {
                //No action --- 防闪退
            }
        }
        return defaultString;
    }

    /**
     * 获取JSONArray
     *
     * @param jsonObject 待寻参数
     * @param key        key
     * @return 根据key得到JSONArray对象
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key) {
        if (null != jsonObject && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            try {
                return jsonObject.getJSONArray(key);
            } catch (Exception e) {
                //No action --- 防闪退
            }
        }
        // Returns null, not an empty array, when the key is absent or holds another type.
        return null;
    }

    /**
     * 获取JSONObject
     *
     * @param jsonObject 待寻参数
     * @param key        key
     * @return 根据key得到Json对象
     */
    public static JSONObject getJsonInJson(JSONObject jsonObject, String key) {
        if (null != jsonObject && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
            try {
                return jsonObject.getJSONObject(key);
            } catch (Exception e) {
                //No action --- 防闪退
            }
        }
        // Returns null, not an empty object, when the key is absent or holds another type.
        return null;
    }

}

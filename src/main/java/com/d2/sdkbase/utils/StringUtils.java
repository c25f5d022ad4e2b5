/*
 * Static helpers for text and org.json objects: null-or-empty checks, reading a key with JSON null
 * treated as absent, copying a JSONObject into a map, and building the JSON answer string sent to
 * Unity. getPermissionDes turns Android permission names into one joined label for dialogs. None
 * of them keeps state.
 */
package com.d2.sdkbase.utils;

import android.Manifest;
import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    /**
     * Whitespace-only text counts as not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The value stored under key, or null when the key is absent or holds null.
     */
    public static Object listJson(JSONObject jsonObject, String key) {
        // isNull is true both for a missing key and for JSONObject.NULL, so either gives null.
        return jsonObject.isNull(key) ? null : jsonObject.opt(key);
    }

    public static Map<String, Object> getJsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps nested JSONObject and JSONArray values as they are, and HashMap drops the
            // key order.
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    public static String getStrResource(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String emptyString(String str) {
        return str == null ? "" : str;
    }

    public static String getPermissionDes(String[] permissions) {
        return getPermissionDes(Arrays.asList(permissions));
    }

    /**
     * Readable names of the permissions, each named once, for the permission dialogs.
     */
    public static String getPermissionDes(List<String> permissions) {
        // LinkedHashSet keeps first-seen order and drops repeats, so READ and WRITE external
        // storage together add the storage name once.
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                names.add("电话");
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                names.add("存储");
            } else if (Manifest.permission.READ_SMS.equals(permission)) {
                names.add("短信");
            } else {
                // Other permissions keep the text after the last dot, e.g.
                // "android.permission.CAMERA" gives "CAMERA"; with no dot, lastIndexOf gives -1
                // and the whole string is kept.
                names.add(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        StringBuilder des = new StringBuilder();
        for (String name : names) {
            // A separator goes before every name but the first, e.g. READ_PHONE_STATE then CAMERA
            // gives "电话、CAMERA".
            des.append(des.length() > 0 ? "、" : "").append(name);
        }
        return des.toString();
    }

    /**
     * The answer that Unity receives: code, data (a JSON object when data is one), msg, the
     * calling method and extraType. Null values are left out.
     */
    public static String getJsonData(int code, String data, String msg, String method, String extraType) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            if (data != null) {
                // Data is parsed as an object first: "{\"a\":1}" nests as an object, while "ok" or
                // "[1]" fails to parse and is stored as plain text.
                try {
                    result.put("data", new JSONObject(data));
                } catch (JSONException e) {
                    result.put("data", data);
                }
            }
            // JSONObject.put with a null value removes the key, which is how null fields are left
            // out.
            result.put("msg", msg);
            result.put("method", method);
            result.put("extraType", extraType);
        } catch (JSONException e) {
            // On failure, the fields put so far are still returned.
            Log.e("getJsonData:" + e.getMessage());
        }
        return result.toString();
    }
}

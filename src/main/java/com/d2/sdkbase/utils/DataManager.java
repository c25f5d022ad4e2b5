/*
 * Key-value store for app data on top of a SharedPreferencesUtils named d2Prefer. Simple values
 * (String, Integer, Boolean, Float, Long) are stored as they are, and any other object is turned
 * into JSON with Gson; values are read back by the type of a default, by class, or by a list Type.
 * initDataManage must run first, since it creates both the preference wrapper and the Gson
 * instance. Until then every accessor returns early, and the readers return null. All state is
 * static, so every instance shares one store.
 */
package com.d2.sdkbase.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 保存于获取用户信息
 */
public class DataManager {

    private static Gson gson;
    private static final String PREFER_NAME = "d2Prefer";
    /**
     * Static wrapper around the named preference file; it stays null until initDataManage runs,
     * and every accessor checks it first.
     */
    private static volatile SharedPreferencesUtils commonPreference;

    private static DataManager dataManager;

    private DataManager(){}

    /**
     * Must be called with a Context before any read or write; calling it again replaces both the
     * wrapper and the Gson instance.
     */
    public static void initDataManage(Context context){
        commonPreference = new SharedPreferencesUtils(context, PREFER_NAME);
        dataManager = getInstance();
        gson = new Gson();
    }

    /**
     * Creates the instance lazily on first call; the instance itself holds no state, because all
     * fields are static.
     */
    public static DataManager getInstance(){
        if (dataManager == null){
            synchronized (DataManager.class){
                dataManager = new DataManager();
            }
        }

        return dataManager;
    }

    /**
     * 保存数据
     * @param key
     * @param obj
     */
    public void saveData(String key, Object obj){
        if (commonPreference == null) return;

        if (obj instanceof  String){
            commonPreference.put(key, obj);
        }else if (obj instanceof  Integer){
            commonPreference.put(key, obj);
        }else if (obj instanceof  Boolean){
            commonPreference.put(key, obj);
        }else if (obj instanceof  Float){
            commonPreference.put(key, obj);
        }else if (obj instanceof  Long){
            commonPreference.put(key, obj);
        }else {
            // Any other type, such as a collection or a custom object, is stored as its Gson JSON
            // string and must be read back with getClassData or getListData.
            String json = gson.toJson(obj);
            commonPreference.put(key, json);
        }
    }

    /**
     * 获取缓存数据
     * @param key
     * @param defaultObj
     * @param <T>
     * @return
     */
    public <T> T getData(String key, T defaultObj){
        if (commonPreference == null) return null;

        // The runtime type of the default picks the branch, so a default of 0 reads an Integer and
        // 0L reads a Long; a null default or any other type yields null.
        T result = defaultObj;
        try {
            // An empty key throws into the catch below, so the caller gets the default back.
            if (StringUtils.isEmpty(key))
                throw new Exception("can not save null key");

            if (defaultObj instanceof  String){
                result = commonPreference.get(key, defaultObj);
            }else if (defaultObj instanceof  Integer){
                result = commonPreference.get(key, defaultObj);
            }else if (defaultObj instanceof  Boolean){
                result = commonPreference.get(key, defaultObj);
            }else if (defaultObj instanceof  Float){
                result = commonPreference.get(key, defaultObj);
            }else if (defaultObj instanceof  Long){
                result = commonPreference.get(key, defaultObj);
            }else {
                result = null;
            }

        }catch (Exception e){
            // Any exception is only printed; result then holds whatever was set before it,
            // normally the default.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取保存对象数据
     * @param key
     * @return
     */
    public Object getClassData(String key,Class clazz){
        if (commonPreference == null) return null;

        try {
            // Reads the stored JSON string with an empty default, so a missing key returns null
            // before Gson is called.
            String json = commonPreference.get(key, "");
            if (StringUtils.isEmpty(json)){
                return null;
            }

            // A JSON parse failure is caught below and also yields null.
            return gson.fromJson(json, clazz);
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取List列表
     * @param key
     * @param <T>
     * @return
     */
    public <T> ArrayList<T> getListData(String key, Type typeOfT){
        if (commonPreference == null) return null;

        // Returns null on an empty key, a missing key or a parse failure; the caller must pass a
        // full generic Type, such as one from a Gson TypeToken, for the elements to be built as T.
        ArrayList<T> result = null;
        try {
            if (StringUtils.isEmpty(key))
                throw new Exception("can not save null key");

            String json = commonPreference.get(key, "");

            if (StringUtils.isEmpty(json)){
                return null;
            }

            result = gson.fromJson(json, typeOfT);

        }catch (Exception e){
           e.printStackTrace();
        }

        return result;
    }

    /**
     * Does nothing before initDataManage runs; otherwise it drops the key from the preference
     * store.
     */
    public void removeKey(String key){
        if (commonPreference == null) return;

        commonPreference.remove(key);
    }

}

/*
 * Provides a process-wide helper that builds a device-info JSON string, requests a fixed set of
 * runtime permissions, and looks up text by id from the assets table sdk_text_config.txt.
 * getDeviceInfo first reads device.log in a fixed folder under the FileUtis base path. When that
 * file is empty or missing, it takes each identifier from DataManager and falls back to
 * SystemUtils for any empty one. It then caches the values through DataManager and appends the
 * JSON to device.log for later calls. DataManager.initDataManage must have run first; otherwise
 * every cached read returns null and nothing is saved.
 */
package com.d2.sdkbase.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {

    /**
     * Created by getLanguageContent on first use and kept afterwards, so the table is read from
     * the assets only once; a table that failed to load stays as loaded and is not retried.
     */
    private ReadTxtContentUtil mReadTxtUtils;
    /**
     * volatile, together with the second null check inside the lock, lets getInstance create
     * exactly one instance across threads.
     */
    private static volatile SdkHelper mHelper;

    public static SdkHelper getInstance(){
        if (mHelper == null){
            synchronized (SdkHelper.class){
                if (mHelper == null){
                    mHelper = new SdkHelper();
                }
            }
        }

        return mHelper;
    }

    /**
     * Returns a JSON object string with the keys androidid, devidshort, imei, btmac, wlanmac,
     * devicetype, packname and packver, where unobtainable values are the literal text "null";
     * when device.log has content, that text is returned as it is.
     */
    public String getDeviceInfo(Context context){
        JSONObject jsInfo = null;

        String pkgName = SystemUtils.getPackageName(context);
        String pkgVersion = SystemUtils.getVersionName(context);

        // The base path ends in a separator, so this folder path also ends in one, as writeToFile
        // requires.
        String saveDeviceFolder = FileUtis.getBasePath() + "TigerGame" + File.separator;

        try {
            //device.log文件存在
            // Because readFile joins lines, several appended records come back concatenated into
            // one string.
            String deviceInfo = FileUtis.readFile(saveDeviceFolder + "device.log");
            // A non-empty file means a record was saved earlier, and its text is returned without
            // rebuilding.
            if (!StringUtils.isEmpty(deviceInfo)){
                Log.d("Device info:" + deviceInfo);
                if (!StringUtils.isEmpty(deviceInfo)){
                    return deviceInfo;
                }

                String androidid = DataManager.getInstance().getData("andoridId", "");
                String devidshort = DataManager.getInstance().getData("deviceId", "");
                String imei = DataManager.getInstance().getData("imei", "");
                String btmac = DataManager.getInstance().getData("bleMac", "");
                String wlanmac = DataManager.getInstance().getData("wlanMac", "");
                String devicetype = DataManager.getInstance().getData("phoneModel", "");

                if (StringUtils.isEmpty(androidid)){
                    androidid = SystemUtils.getAndroidId(context);
                    if (StringUtils.isEmpty(androidid)) {
                        androidid = "null";
                    }
                    DataManager.getInstance().saveData("andoridId", androidid);
                }
                if (StringUtils.isEmpty(devidshort)){
                    devidshort = SystemUtils.getDeviceId(context);
                    if (StringUtils.isEmpty(devidshort)){
                        devidshort = "null";
                    }
                    DataManager.getInstance().saveData("deviceId",devidshort);
                }
                if (StringUtils.isEmpty(imei)){
                    imei = SystemUtils.getImei(context);
                    if (StringUtils.isEmpty(imei)){
                        imei = "null";
                    }
                    DataManager.getInstance().saveData("imei", imei);
                }
                if (StringUtils.isEmpty(btmac)){
                    btmac = SystemUtils.getBlueMac();
                    if (StringUtils.isEmpty(btmac)){
                        btmac = "null";
                    }
                    DataManager.getInstance().saveData("bleMac", btmac);
                }
                if (StringUtils.isEmpty(wlanmac)){
                    wlanmac = SystemUtils.getWlanAdresseMAC(context);
                    if (StringUtils.isEmpty(wlanmac)){
                        wlanmac = "null";
                    }
                    DataManager.getInstance().saveData("wlanMac",wlanmac);
                }
                if (StringUtils.isEmpty(devicetype)){
                    devicetype = SystemUtils.getSystemModel();
                    if (StringUtils.isEmpty(devicetype)){
                        devicetype = "null";
                    }
                    DataManager.getInstance().saveData("phoneModel", devicetype);
                }

                jsInfo = new JSONObject();
                jsInfo.put("androidid", androidid);
                jsInfo.put("devidshort", devidshort);
                jsInfo.put("imei", imei);
                jsInfo.put("btmac",btmac);
                jsInfo.put("wlanmac", wlanmac);
                jsInfo.put("devicetype", devicetype);
                jsInfo.put("packname", pkgName);
                jsInfo.put("packver", pkgVersion);
                Log.d("save device info " + FileUtis.writeToFile(jsInfo.toString(), saveDeviceFolder, "device.log"));

                return jsInfo.toString();
            }else {
                //device.log文件不存在
                String androidid = DataManager.getInstance().getData("andoridId", "");
                // The cache keys here (andoridId, deviceId, imei, bleMac, wlanMac, phoneModel)
                // differ from the JSON keys written below, so any code reading the cache must use
                // these exact spellings.
                String devidshort = DataManager.getInstance().getData("deviceId", "");
                String imei = DataManager.getInstance().getData("imei", "");
                String btmac = DataManager.getInstance().getData("bleMac", "");
                String wlanmac = DataManager.getInstance().getData("wlanMac", "");
                String devicetype = DataManager.getInstance().getData("phoneModel", "");

                // Each identifier comes from the DataManager cache first and from SystemUtils only
                // when the cache value is empty; a value that is still empty becomes the text
                // "null" and is cached as well.
                if (StringUtils.isEmpty(androidid)){
                    androidid = SystemUtils.getAndroidId(context);
                    if (StringUtils.isEmpty(androidid)) {
                        androidid = "null";
                    }
                    DataManager.getInstance().saveData("andoridId", androidid);
                }
                if (StringUtils.isEmpty(devidshort)){
                    devidshort = SystemUtils.getDeviceId(context);
                    if (StringUtils.isEmpty(devidshort)){
                        devidshort = "null";
                    }
                    DataManager.getInstance().saveData("deviceId",devidshort);
                }
                if (StringUtils.isEmpty(imei)){
                    imei = SystemUtils.getImei(context);
                    if (StringUtils.isEmpty(imei)){
                        imei = "null";
                    }
                    DataManager.getInstance().saveData("imei", imei);
                }
                if (StringUtils.isEmpty(btmac)){
                    btmac = SystemUtils.getBlueMac();
                    if (StringUtils.isEmpty(btmac)){
                        btmac = "null";
                    }
                    DataManager.getInstance().saveData("bleMac", btmac);
                }
                if (StringUtils.isEmpty(wlanmac)){
                    wlanmac = SystemUtils.getWlanAdresseMAC(context);
                    if (StringUtils.isEmpty(wlanmac)){
                        wlanmac = "null";
                    }
                    DataManager.getInstance().saveData("wlanMac",wlanmac);
                }
                if (StringUtils.isEmpty(devicetype)){
                    devicetype = SystemUtils.getSystemModel();
                    if (StringUtils.isEmpty(devicetype)){
                        devicetype = "null";
                    }
                    DataManager.getInstance().saveData("phoneModel", devicetype);
                }

                // Package name and version are read on every call at the top of the method and are
                // never cached.
                jsInfo = new JSONObject();
                jsInfo.put("androidid", androidid);
                jsInfo.put("devidshort", devidshort);
                jsInfo.put("imei", imei);
                jsInfo.put("btmac",btmac);
                jsInfo.put("wlanmac", wlanmac);
                jsInfo.put("devicetype", devicetype);
                jsInfo.put("packname", pkgName);
                jsInfo.put("packver", pkgVersion);
                // Appends the record as one line to device.log and logs whether the write
                // succeeded; a failed write does not change the return value, so the next call
                // rebuilds from the DataManager cache.
                Log.d("save device info " + FileUtis.writeToFile(jsInfo.toString(), saveDeviceFolder, "device.log"));

                return jsInfo.toString();
            }
        }catch (JSONException e){
            e.printStackTrace();

            // On a JSON error this builds the same eight keys with each identifier set to "null"
            // and only the package fields filled, so callers still get a parseable object.
            jsInfo = new JSONObject();
            try {
                jsInfo.put("androidid", "null");
                jsInfo.put("devidshort", "null");
                jsInfo.put("imei", "null");
                jsInfo.put("btmac", "null");
                jsInfo.put("wlanmac", "null");
                jsInfo.put("devicetype", "null");
                jsInfo.put("packname", pkgName);
                jsInfo.put("packver", pkgVersion);

            }catch (JSONException e1){
                e1.printStackTrace();
            }

            return jsInfo.toString();
        }

    }

    /**
     * Asks only for the permissions among phone state, SMS reading and external storage read and
     * write that are not yet granted; the answer arrives in the Activity's
     * onRequestPermissionsResult.
     */
    public void requestPermissions(Activity activity) {
        // Before Android 6.0 (API 23), permissions are granted at install time, so there is
        // nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        List<String> needRequestPermissionList = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);

            }
        }

        // Skips the system request entirely when all four permissions are already granted.
        if (needRequestPermissionList.size() == 0) {
            return;
        }

        // Request code 1 is the value the Activity's result callback must match to recognise this
        // request.
        ActivityCompat.requestPermissions(activity,
                needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
                1);
    }

    /**
     * 根据id获取本地文本信息
     * @param context
     * @param id
     * @return
     */
    public String getLanguageContent(Context context, int id){
        // The first call loads the table with the application Context; later calls reuse that
        // table and ignore their own context argument.
        if (mReadTxtUtils == null){
            mReadTxtUtils = new ReadTxtContentUtil(context.getApplicationContext(), "sdk_text_config.txt");
        }

        // Ids missing from the table, or left out because loading stopped early, come back as an
        // empty string.
        return mReadTxtUtils.getItemContent(id);
    }

}

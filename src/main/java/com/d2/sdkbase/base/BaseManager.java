/*
 * Shared base for the SDK manager: it stores the singleton, sets up `DataManager` at application
 * start, and runs the runtime permission flow through EasyPermissions. `checkPermission` asks for
 * phone state and storage on `onCreate`. The library reports the results back through
 * `onRequestPermissionsResult`, which leads to the granted or denied handlers. A denial opens
 * either the system settings dialog, whose return re-enters through `onActivityResult`, or a
 * blocking dialog that asks again or ends the process. It also flattens JSON into a key/value map
 * that `getExtendData` reads.
 */
package com.d2.sdkbase.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.ArrayMap;

import com.d2.plugins.IPlugin;
import com.d2.sdkbase.utils.DataManager;
import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseManager extends IPlugin implements EasyPermissions.PermissionCallbacks {
    protected final String TAG = "SdkManager";
    /**
     * One flat map of every key found at any depth of the JSON passed to `setExtendData`; a later
     * key of the same name overwrites an earlier one.
     */
    protected ArrayMap<String, Object> extDataMap = new ArrayMap<>();
    /**
     * Volatile so that the double-checked locking in `SdkManager.getInstance` never hands out a
     * partly constructed instance to another thread.
     */
    protected static volatile BaseManager mSdkManager;


    @Override
    public void initApplication(Application base) {
        super.initApplication(base);
        DataManager.initDataManage(base);

    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        Log.e("------------onCreate---------------");
        checkPermission();
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        // Only the return from the settings screen opened by `AppSettingsDialog` carries this
        // request code; other results are left to the superclass.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            onPermissionSettingResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back from the app settings screen: the permissions are asked for again.
     */
    @Override
    protected void onPermissionSettingResult(int requestCode, int resultCode, Intent data) {
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions with this object as the receiver is what leads to
        // `onPermissionsGranted` and `onPermissionsDenied`.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions reports granted and denied lists separately, so a partial grant also
        // reaches this method and sets the flag.
        permissionChecked = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull final List<String> perms) {
        String permissionDes = StringUtils.getPermissionDes(perms);
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {
            new AppSettingsDialog.Builder(mActivity)
                    .setRationale("此功能需要" + permissionDes + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("设置")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        } else {
            new AlertDialog.Builder(mActivity).setCancelable(false)
                    .setTitle("温馨提示").setMessage("由于拒绝" + permissionDes + "权限，暂时不能使用,是否继续")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks for the permissions again, which can lead back to this same
                            // dialog on another denial.
                            checkPermission();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishes the activity, then kills the process, so the app exits
                            // fully rather than returning to an earlier screen.
                            mActivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    })
                    .create().show();
        }
    }

    protected void checkPermission() {
        String[] perms = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 0; the result comes back through `onRequestPermissionsResult` above.
        EasyPermissions.requestPermissions(mActivity, "应用需要" + StringUtils.getPermissionDes(perms) + "权限，请允许", 0, perms);
    }

    /**
     * Walks the JSON recursively and stores every non-object, non-array value under its own key,
     * ignoring nesting. For example, {"a":1,"b":{"loginType":"x"}} stores a=1 and loginType="x".
     * Bare values inside arrays have no key and are dropped. Returns "true" only for a top-level
     * JSONObject; an array or any other type returns "false", even when entries were stored.
     */
    public String setExtendData(Object data) {
        try {
            if (data instanceof JSONArray) {
                JSONArray arr = (JSONArray) data;
                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        setExtendData(arr.get(i));
                    }
                }
                return "false";
            } else if (data instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) data;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object obj = jsonObject.get(key);
                    if (obj instanceof JSONArray) {
                        JSONArray arr = (JSONArray) obj;
                        setExtendData(arr);
                    } else if (obj instanceof JSONObject) {
                        setExtendData(obj);
                    } else {
                        if (!StringUtils.isEmpty(key)) {
                            extDataMap.put(key, obj);
                        }
                    }
                }
            } else {
                return "false";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("保存数据异常：" + data.toString());
            return "false";
        }
        return "true";
    }

    public String getExtendData(String key) {
        if (StringUtils.isEmpty(key)) {
            Log.e("获取缓存数据的key为空，请检查");
            return "";
        } else {
            if (extDataMap.containsKey(key)) {
                // Values are turned to text with `String.valueOf`, so the number 1 comes back as
                // "1" and JSON null as "null". A missing or empty key returns "".
                return String.valueOf(extDataMap.get(key));
            }
            Log.e("获取缓存数据没有key值，请检查");
        }
        return "";
    }

}

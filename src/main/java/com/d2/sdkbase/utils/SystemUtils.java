/*
 * Static readers of app and device values: manifest meta-data, phone and hardware identifiers,
 * model, package name and version, and the default language. Readers that call the package manager
 * or a system service catch the failure, log it under the SDK tag and return "".
 * StringUtils.emptyString turns null results into "", so callers can use the text without null
 * checks.
 */
package com.d2.sdkbase.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * System and device values. A value that the system refuses or lacks gives "".
 */
public class SystemUtils {

    /**
     * Application meta-data from the manifest, as text; "" when absent.
     */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData.get returns an Object; checking it first avoids calling toString on null,
            // and an integer value becomes its decimal text.
            if (info.metaData != null && info.metaData.get(name) != null) {
                return info.metaData.get(name).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataValue:" + e.getMessage());
        }
        return "";
    }

    public static String getImei(Context context) {
        // Without the phone-state permission the call throws SecurityException, which this catch
        // turns into "".
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null identifier becomes "".
            return StringUtils.emptyString(manager.getImei());
        } catch (Exception e) {
            Log.e("getImei:" + e.getMessage());
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtils.emptyString(manager.getDeviceId());
        } catch (Exception e) {
            Log.e("getDeviceId:" + e.getMessage());
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID can be null, which gives "".
        return StringUtils.emptyString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getWlanAdresseMAC(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null connection info throws NullPointerException here, which the catch turns into
            // "".
            return StringUtils.emptyString(manager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            Log.e("getWlanAdresseMAC:" + e.getMessage());
            return "";
        }
    }

    public static String getBlueMac() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter gives null on devices without Bluetooth, which gives "".
            return adapter == null ? "" : StringUtils.emptyString(adapter.getAddress());
        } catch (Exception e) {
            Log.e("getBlueMac:" + e.getMessage());
            return "";
        }
    }

    public static String getSystemModel() {
        return StringUtils.emptyString(Build.MODEL);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // Throws NameNotFoundException only if the package is not installed; a null
            // versionName gives "".
            return StringUtils.emptyString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getVersionName:" + e.getMessage());
            return "";
        }
    }

    public static String getLocalLanguage() {
        // Language code of the default locale, e.g. "en" for an English locale.
        return Locale.getDefault().getLanguage();
    }
}

/*
 * Connects the app to the AppsFlyer SDK as a process-wide singleton plugin. initApplication reads
 * the dev key from the manifest meta-data entry appflyer_key and calls initPlugin only when that
 * key is non-empty. initPlugin registers a conversion listener that only logs what it receives,
 * optionally attaches device identifiers, then initializes the SDK and starts tracking. onLogEvent
 * forwards a JSON event to AppsFlyer and relies on mApp, which initApplication sets.
 */
package com.d2.plugins;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.StringUtils;
import com.d2.sdkbase.utils.SystemUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * AppFlyer支持
 */
public class AppFlyerManager extends IPlugin {
    private static volatile AppFlyerManager instance;
    private String TAG="AppFlyerManager";
    private Application mApp;

    /**
     * Double-checked locking: the volatile field makes an instance created inside the lock visible
     * to other threads before their outer null check passes.
     */
    public static AppFlyerManager getInstance() {
        if (instance == null) {
            synchronized (AppFlyerManager.class) {
                if (instance == null) {
                    instance = new AppFlyerManager();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application app){
        super.initApplication(app);
        this.mApp= app;
        Log.e("---------------Appflyer initApplication----------------");
        Log.e("---------------Appflyer onCreate----------------");
        String appFlyerKey= SystemUtils.getMetaDataValue(mApp, "appflyer_key");
        // A missing or empty key skips initPlugin, so the AppsFlyer SDK is not initialized here,
        // although mApp has already been set.
        if(StringUtils.isEmpty(appFlyerKey)){
            Log.e("Appflyer request key is null");
            return;
        }
        initPlugin(appFlyerKey);
    }


    public void onCreate(Activity activity, Bundle bundle){
        super.onCreate(activity, bundle);
    }

   public void initPlugin(String devKey){
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.e("attribute: " + attrName + " = " +conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.e(TAG+":onInstallConversionFailure："+errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("attribute: " + attrName + " = " +conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.e(TAG+":onAttributionFailure："+errorMessage);
            }
        };

       // The flag is inherited from IPlugin; when it is set, the IMEI and device id are handed to
       // the SDK before init and startTracking run.
       if (permissionChecked) {
           Log.e("appflyer添加设备信息");

           AppsFlyerLib.getInstance().setImeiData(SystemUtils.getImei(mApp));
           AppsFlyerLib.getInstance().setAndroidIdData(SystemUtils.getDeviceId(mApp));
       }

        AppsFlyerLib.getInstance().init(devKey, conversionListener, mApp.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(mApp);
    }

    public void onLogEvent(JSONObject param){
        Log.d("AppsFlyer"+param.toString());
        try{
           // The type field becomes the event name, and the whole JSON object, converted to a map,
           // becomes the event values; any exception from the cast or the conversion is logged and
           // the event is not sent.
           String type = (String) StringUtils.listJson(param,"type");
           Map<String, Object> eventValue = StringUtils.getJsonToMap(param);
           AppsFlyerLib.getInstance().trackEvent(mApp.getApplicationContext(), type, eventValue);
        }catch (Exception e){
            Log.e("AppsFlyer onLogEvent:"+ e.getMessage());
        }


    }


}

/*
 * Loads platform plugins named in the manifest and routes app, activity and SDK calls to them.
 * `initApplication` reads the comma-separated "PluginStr" meta-data, creates each class
 * `com.d2.plugins.<name>` by reflection, and keeps it both in a map keyed by full class name and
 * in a list in load order. Lifecycle callbacks go to every plugin in that list. `initPlugin` then
 * picks one loaded plugin from the "plat" field. Login, pay, events and notifications go only to
 * that plugin, so `initApplication` must run before `initPlugin`, and `initPlugin` before the
 * rest.
 */
package com.d2.sdkbase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import com.d2.plugins.IPlugin;
import com.d2.sdkbase.base.BaseManager;
import com.d2.sdkbase.callback.IPlatPayCallBack;
import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.d2.sdkbase.callback.IPlatSdkLoginCallBack;
import com.d2.sdkbase.common.Config;
import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.StringUtils;
import com.d2.sdkbase.utils.SystemUtils;
import com.d2.sdkbase.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager extends BaseManager {
    private String mPlat = "";
    /**
     * Keyed by the full class name, so `initPlugin` must add the same prefix to "plat" to find a
     * plugin; it holds only plugins that were created successfully.
     */
    private ArrayMap<String, IPlugin> mLoadedModules = new ArrayMap<>();
    private IPlugin mCurrentPlatPlugin;
    private final String PLUGIN_PACKAGE_PREFIX = "com.d2.plugins.";
    /**
     * Same plugin instances as the map, in load order; every lifecycle method iterates this list,
     * so plugins hear each callback in the order they appear in "PluginStr".
     */
    private List<IPlugin> plugins = new ArrayList<>();


    public SdkManager() {

    }

    /**
     * Double-checked locking on the volatile static from `BaseManager`. Only the first call
     * constructs the instance, and every later call returns that same object, even across threads.
     */
    public static BaseManager getInstance() {
        if (mSdkManager == null) {
            synchronized (SdkManager.class) {
                if (mSdkManager == null) {
                    mSdkManager = new SdkManager();
                }
            }
        }
        return mSdkManager;
    }

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);

        // For example, a value of "a,b" leads to loading `com.d2.plugins.a` and then
        // `com.d2.plugins.b`. Names are not trimmed, so "a, b" tries a class name with a space,
        // which fails to load and is only logged.
        String loadStr = SystemUtils.getMetaDataValue(application.getApplicationContext(), "PluginStr");
        Log.e("Plugins:" + loadStr);
        if (!StringUtils.isEmpty(loadStr)) {
            String[] loadArr = loadStr.split(",");
            // A value made only of commas splits to an empty array. Nothing is loaded, so skipping
            // the forwarding below loses nothing.
            if (loadArr.length <= 0) {
                return;
            }
            for (String plugin : loadArr) {
                try {
                    // A name listed twice resolves to the cached instance, so each plugin is
                    // created and stored only once.
                    IPlugin module = getModuleWithFullPackage(PLUGIN_PACKAGE_PREFIX + plugin);
                    if (module != null) {
                        Log.e("load module plugin " + plugin + " class success");
                    } else {
                        Log.e("load module plugin " + plugin + " class error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG, load module " + plugin + " error:" + e.getMessage());
                }
            }
        }
        // Runs after all loading, so only plugins that loaded get `initApplication`. A failed name
        // leaves no entry here.
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).initApplication(application);
        }
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        // The base runs first and starts the permission request before any plugin sees `onCreate`.
        super.onCreate(context, savedInstanceState);
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onCreate(context, savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onNewIntent(context, intent);
        }
    }

    @Override
    public void onStart(Activity context) {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onStart(context);
        }
    }

    @Override
    public void onRestart(Activity context) {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onRestart(context);
        }
    }

    @Override
    public void onPause(Activity context) {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onPause(context);
        }
    }

    @Override
    public void onResume(Activity context) {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onResume(context);
        }
    }

    @Override
    public void onStop(Activity context) {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onStop(context);
        }
    }

    @Override
    public void onDestroy(Activity context) {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onDestroy(context);
        }
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // The base answers the return from the permission settings screen.
        super.onActivityResult(context, requestCode, resultCode, data);
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onActivityResult(context, requestCode, resultCode, data);
        }
    }

    @Override
    public void initPlugin(String params, IPlatSdkInitCallBack initCallback) {
        // With no callback there is nowhere to report failure, so a toast on the current activity
        // is the only signal here.
        if (initCallback == null || StringUtils.isEmpty(params)) {
            ToastUtil.showToast(mActivity, "init params is null,please check!!!");
            return;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            initCallback.onFailed(Config.CODE_ERROR, "init SDK param json error:" + e.getMessage());
            return;
        }
        if (jsonObj.has("plat")) {
            this.mPlat = (String) StringUtils.listJson(jsonObj, "plat");
            if (StringUtils.isEmpty(this.mPlat)) {
                initCallback.onFailed(Config.CODE_ERROR, "plat param is null");
                return;
            }
            // Continuing the example, {"plat":"a"} selects `com.d2.plugins.a`. A "plat" naming a
            // plugin that was not in "PluginStr" or failed to load ends here with `onFailed`.
            this.mCurrentPlatPlugin = this.mLoadedModules.get(PLUGIN_PACKAGE_PREFIX + this.mPlat);
            if (this.mCurrentPlatPlugin == null) {
                initCallback.onFailed(Config.CODE_ERROR, "init error,can't load " + this.mPlat + " module,please check!");
                return;
            }
            // The selected plugin gets the whole init JSON, "plat" included, together with the
            // caller's callback.
            this.mCurrentPlatPlugin.initPlugin(jsonObj.toString(), initCallback);
        } else {
            initCallback.onFailed(Config.CODE_ERROR, "plat param is null");
        }
    }

    @Override
    public void onLogin(String params, IPlatSdkLoginCallBack loginCallback) {
        try {
            JSONObject jsonObj = new JSONObject(params);
            // The login type comes from data stored earlier through `setExtendData`, not from
            // `params`. `params` only has to parse as JSON; otherwise the catch below reports the
            // failure.
            String loginType = getExtendData("loginType");
            if (StringUtils.isEmpty(loginType)) {
                loginCallback.onFailed(Config.CODE_ERROR, "undefined type of login,please check!");
                return;
            }
            jsonObj.put("loginType", loginType);
            if (mCurrentPlatPlugin != null) {
                // The plugin receives the login type string, not the parsed `params` object.
                mCurrentPlatPlugin.onLogin(loginType, loginCallback);
            } else {
                loginCallback.onFailed(Config.CODE_ERROR, loginType + " login error: ,can't load " + this.mPlat + " module,please check!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginCallback.onFailed(Config.CODE_ERROR, "onLogin param json error:" + e.getMessage());
        }
    }

    @Override
    public void onLogEvent(String eventName) {
        if (mCurrentPlatPlugin != null) {
            mCurrentPlatPlugin.onLogEvent(eventName);
        } else {
            Log.e("current plat plugin error,please checked initSDK params");
        }
    }

    @Override
    public void onPay(String payParam, IPlatPayCallBack payCallback) {
        // Without a selected platform the pay callback is never invoked; the call is only logged.
        if (mCurrentPlatPlugin != null) {
            mCurrentPlatPlugin.onPay(payParam, payCallback);
        } else {
            Log.e("current plat plugin error,please checked initSDK params");
        }
    }

    @Override
    public String hasRepayOrder() {
        if (mCurrentPlatPlugin != null) {
            return mCurrentPlatPlugin.hasRepayOrder();
        } else {
            Log.e("current plat plugin error,please checked initSDK params");
        }
        // An empty string is returned both when no platform is selected and when the platform has
        // nothing to report.
        return "";
    }

    @Override
    public void payOver(String orderInfo) {
        if (mCurrentPlatPlugin != null) {
            mCurrentPlatPlugin.payOver(orderInfo);
        } else {
            Log.e("current plat plugin error,please checked initSDK params");
        }
    }

    @Override
    public String getNotifyDeviceId() {
        if (mCurrentPlatPlugin != null) {
            return mCurrentPlatPlugin.getNotifyDeviceId();
        }
        return "";
    }

    @Override
    public void notifyMessage(String msg) {
        if (mCurrentPlatPlugin != null) {
            mCurrentPlatPlugin.notifyMessage(msg);
        } else {
            Log.e("notifyMessage error: current plat is null");
        }
    }

    /**
     * Returns the cached plugin for a full class name, or creates, caches and lists it on first
     * request. Returns null if creation fails.
     */
    private IPlugin getModuleWithFullPackage(String cla) {
        if (!mLoadedModules.containsKey(cla)) {
            try {
                Log.d("load module plugin class with " + cla);
                // The class must be an `IPlugin` with an accessible no-argument constructor. A
                // failure of any kind is logged and nothing is cached, so no broken entry is
                // stored.
                IPlugin imodule = (IPlugin) Class.forName(cla).newInstance();
                mLoadedModules.put(cla, imodule);
                plugins.add(imodule);
                return imodule;
            } catch (Exception e) {
                Log.e("IPlugin loading error:" + e.toString());
                return null;
            }
        } else {
            return mLoadedModules.get(cla);
        }
    }


}

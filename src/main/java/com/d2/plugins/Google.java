/*
 * Connects the host's IPlugin callbacks to the GoogleSdkApi, FacebookSdkApi, AppFlyerManager and,
 * when enabled, Firebase singletons. onCreate stores the activity and reads the PluginStr manifest
 * value to decide whether Firebase is used; later activity callbacks go to GoogleSdkApi and then
 * FacebookSdkApi. onCreate must run before initPlugin, because initPlugin may read manifest data
 * through the stored activity. Login, payment, consumption and pending-order lookup go to the SDK
 * wrappers or to data kept by DataManager. Results come back through callbacks or as JSON strings.
 */
package com.d2.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.d2.plugins.pay.PayInfo;
import com.d2.plugins.pay.RepayInfo;
import com.d2.sdkbase.callback.IPlatPayCallBack;
import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.d2.sdkbase.callback.IPlatSdkLoginCallBack;
import com.d2.sdkbase.common.Config;
import com.d2.sdkbase.utils.DataManager;
import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.StringUtils;
import com.d2.sdkbase.utils.SystemUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Google extends IPlugin {
    /**
     * Debounce window for onPay, in milliseconds: a call less than 3000 ms after the last accepted
     * one is dropped.
     */
    private static final long PAY_CLICK_INTERVAL_TIME = 3000;
    /**
     * Set only in onCreate; onPay checks it before paying. initPlugin uses it to read the manifest
     * fallback token, so that call throws NullPointerException if onCreate has not run.
     */
    private Activity mActivity;
    /**
     * Starts at 0, so the first onPay always passes the debounce check. It is updated before the
     * parameters are validated, so a call that then fails validation still blocks retries for the
     * window.
     */
    private long mLastPayClickTime;
    /**
     * Set once in onCreate. Gates Firebase use in initPlugin, getNotifyDeviceId and notifyMessage.
     */
    private boolean hasFirebase = false;


    /**
     * Application-level setup: AppFlyerManager is initialized here, before any activity exists.
     */
    @Override
    public void initApplication(Application app) {
        super.initApplication(app);
        //初始化Appsflyer SDK
        AppFlyerManager.getInstance().initApplication(app);
    }

    /**
     * Unlike the other activity callbacks, this one does not call super; it only forwards the
     * intent to both SDK wrappers.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GoogleSdkApi.defaultSDK().onNewIntent(activity, intent);
        FacebookSdkApi.defaultSDK().onNewIntent(activity, intent);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        mActivity = activity;
        //通过PluginStr判断是否包含Firebase插件
        String pluginStr = SystemUtils.getMetaDataValue(mActivity.getApplicationContext(), "PluginStr");
        if (!StringUtils.isEmpty(pluginStr)) {
            // Plain substring match, so a value such as "Google,Firebase" enables the Firebase
            // path.
            if (pluginStr.contains("Firebase")) {
                Log.e("包含Firebase插件");
                hasFirebase = true;
            }
        }

        GoogleSdkApi.defaultSDK().onCreate(activity, savedInstanceState);
        FacebookSdkApi.defaultSDK().onCreate(activity, savedInstanceState);

        //初始Appsflyer Activity
        AppFlyerManager.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * The lifecycle callbacks from here to onDestroy only log, then forward to GoogleSdkApi and
     * then FacebookSdkApi, without calling super.
     */
    @Override
    public void onStart(Activity activity) {
        Log.e("------------Google onStart---------------");
        GoogleSdkApi.defaultSDK().onStart(activity);
        FacebookSdkApi.defaultSDK().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.e("------------Google onRestart---------------");
        GoogleSdkApi.defaultSDK().onRestart(activity);
        FacebookSdkApi.defaultSDK().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.e("------------Google onPause---------------");
        GoogleSdkApi.defaultSDK().onPause(activity);
        FacebookSdkApi.defaultSDK().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.e("------------Google onResume---------------");
        GoogleSdkApi.defaultSDK().onResume(activity);
        FacebookSdkApi.defaultSDK().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.e("------------Google onStop---------------");
        GoogleSdkApi.defaultSDK().onStop(activity);
        FacebookSdkApi.defaultSDK().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.e("------------Google onDestroy---------------");
        GoogleSdkApi.defaultSDK().onDestroy(activity);
        FacebookSdkApi.defaultSDK().onDestroy(activity);
    }

    /**
     * Both wrappers receive every result, whatever the requestCode, and each must ignore codes
     * that are not its own.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e("------------Google onActivityResult---------------");
        GoogleSdkApi.defaultSDK().onActivityResult(activity, requestCode, resultCode, data);
        FacebookSdkApi.defaultSDK().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 初始化
     */
    @Override
    public void initPlugin(String configJson, final IPlatSdkInitCallBack initCallBack) {
        Log.e("------------------Google initPlugin--------------");
        try {
            JSONObject params = new JSONObject(configJson);
            final String fbAppid = (String) StringUtils.listJson(params, "fbAppId");
            String googleRequestToken = (String) StringUtils.listJson(params, "request_token");
            //从清单中读取
            if (StringUtils.isEmpty(googleRequestToken)) {
                googleRequestToken = SystemUtils.getMetaDataValue(mActivity.getApplicationContext(), "REQUEST_ID_TOKEN");
            }
            if (StringUtils.isEmpty(fbAppid)) {
                initCallBack.onFailed(Config.CODE_ERROR, "facebook appid is null");
                return;
            }
            if (StringUtils.isEmpty(googleRequestToken)){
                initCallBack.onFailed(Config.CODE_ERROR, "google request token is null");
                return;
            }
            // With Firebase, the Facebook and Google SDKs are initialized only after Firebase
            // succeeds. A Firebase failure fails the whole init, and neither login SDK is started.
            if(hasFirebase){
                // googleRequestToken may be reassigned above, so the anonymous callback needs this
                // final copy to capture it.
                final String finalGoogleRequestToken = googleRequestToken;
                Firebase.getInstance().initPlugin(configJson, new IPlatSdkInitCallBack() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        // Results from both login SDK inits are ignored. Success is reported to
                        // the caller as soon as both inits are started, without waiting for them
                        // to finish.
                        FacebookSdkApi.defaultSDK().initPlugin(fbAppid, new IPlatSdkInitCallBack() {
                            @Override
                            public void onSuccess(int code, String msg) {
                                //不做回调
                            }

                            @Override
                            public void onFailed(int code, String err) {
                                //不做回调
                            }
                        });
                        GoogleSdkApi.defaultSDK().initPlugin(finalGoogleRequestToken, new IPlatSdkInitCallBack() {
                            @Override
                            public void onSuccess(int code, String msg) {
                                //不做初始化回调，完成即可
                            }

                            @Override
                            public void onFailed(int code, String err) {
                                //不做初始化回调，完成即可
                            }
                        });
                        JSONObject object = new JSONObject();
                        try {
                            // The message from the Firebase success callback becomes notifyToken
                            // in the JSON sent to the caller.
                            object.put("notifyToken",msg);
                            initCallBack.onSuccess(Config.CODE_SUCCESS, object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            initCallBack.onFailed(Config.CODE_ERROR, "Google plat init error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(int code, String err) {
                        initCallBack.onFailed(Config.CODE_ERROR, "Google plat init error:" + err);
                    }
                });
            }else{
                FacebookSdkApi.defaultSDK().initPlugin(fbAppid, new IPlatSdkInitCallBack() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        //不做回调
                    }

                    @Override
                    public void onFailed(int code, String err) {
                        //不做回调
                    }
                });
                GoogleSdkApi.defaultSDK().initPlugin(googleRequestToken, new IPlatSdkInitCallBack() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        //不做初始化回调，完成即可
                    }

                    @Override
                    public void onFailed(int code, String err) {
                        //不做初始化回调，完成即可
                    }
                });
                JSONObject object = new JSONObject();
                try {
                    // Without Firebase there is no push token, so notifyToken is sent as an empty
                    // string to keep the same result shape.
                    object.put("notifyToken","");
                    initCallBack.onSuccess(Config.CODE_SUCCESS, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    initCallBack.onFailed(Config.CODE_ERROR, "Google plat init error:" + e.getMessage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            initCallBack.onFailed(Config.CODE_ERROR, "Google plugin init error:" + e.getMessage());
        }
    }

    @Override
    public void onLogin(String loginType, IPlatSdkLoginCallBack loginCallBack) {
        Log.e("------------------Google onLogin--------------");
        // Only the exact strings "FB_Login" and "Google_Login" are routed; anything else fails
        // through the callback. A null loginType throws NullPointerException from the string
        // switch.
        switch (loginType) {
            case "FB_Login":
                FacebookSdkApi.defaultSDK().login(loginCallBack);
                break;
            case "Google_Login":
                GoogleSdkApi.defaultSDK().login(loginCallBack);
                break;
            default:
                loginCallBack.onFailed(Config.CODE_ERROR, "undefined type of login");
                break;
        }

    }

    @Override
    public void onLogEvent(String params) {
        // The base class sees every event, including empty ones, before the empty check returns.
        super.onLogEvent(params);
        if (StringUtils.isEmpty(params)) {
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(params);
            // Only well-formed JSON reaches AppFlyerManager. Malformed input is logged, and the
            // caller is not told.
            AppFlyerManager.getInstance().onLogEvent(object);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Google onLogEvent:" + e.getMessage());
        }

    }

    /**
     * 设备ID
     */
    @Override
    public String getNotifyDeviceId() {
        // Stays empty when Firebase is disabled, so callers get "" and never null.
        String token = "";
        if (hasFirebase) {
            token = Firebase.getInstance().getNotifyDeviceId();
        }
        return token;
    }

    /**
     * 通过Google 支付补单操作
     */
    @Override
    public String hasRepayOrder() {
        // Reads the RepayInfo saved under the key "repayOrder". This method only reports it; it
        // does not clear it.
        RepayInfo repayOrder = (RepayInfo) DataManager.getInstance().getClassData("repayOrder", RepayInfo.class);
        JSONObject result = new JSONObject();
        try {
            // A stored record with an empty order id counts as no pending order, giving code 0.
            if (repayOrder != null && !StringUtils.isEmpty(repayOrder.getOrderid())) {
                result.put("code", 1);
                JSONObject data = new JSONObject();
                data.put("productId", repayOrder.getProductId());
                data.put("orderid", repayOrder.getOrderid());
                data.put("amount", repayOrder.getAmount());
                data.put("purchaseData", repayOrder.getPurchaseData());
                data.put("dataSignature", repayOrder.getDataSignature());
                data.put("notifyUrl", repayOrder.getNotifyUrl());
                result.put("data", data);
                result.put("msg", "有一份订单需要做补单处理");
                // For a pending order, extraType comes from the stored pay channel; when there is
                // none, "google" is always used.
                result.put("extraType", repayOrder.getPayChannel());
                Log.e("有补单情况存在，通知游戏进行补单:" + result.toString());
            } else {
                result.put("code", 0);
                result.put("msg", "当前没有订单需要做补单处理");
                result.put("extraType", "google");
            }
        } catch (JSONException e) {
            // A JSONException is only printed, so the returned string may hold just the fields put
            // before the failure.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Google支付下单流程
     */
    @Override
    public void onPay(String payStr, IPlatPayCallBack iPlatPayCallBack) {
        // The payload is passed to the base class and parsed by Gson before the debounce and null
        // checks below.
        super.onPay(payStr, iPlatPayCallBack);
        Gson gson = new Gson();
        PayInfo payInfo = gson.fromJson(payStr, PayInfo.class);
        //去掉3s内的重复单击操作
        long currentTime = System.currentTimeMillis();
        // Example: an accepted call at t=10000 makes a call at 12500 (2500 < 3000) return with no
        // callback at all. A call at 13000 (3000, not less) is accepted.
        if ((currentTime - mLastPayClickTime) < PAY_CLICK_INTERVAL_TIME) {
            return;
        }
        mLastPayClickTime = currentTime;

        // With no callback, the failure can only be logged.
        if (iPlatPayCallBack == null) {
            Log.e("pay params is null,please check");
        } else if (StringUtils.isEmpty(payStr)) {
            iPlatPayCallBack.onFailed(Config.CODE_ERROR, "pay params is null,please check");
        } else if (mActivity == null) {
            iPlatPayCallBack.onFailed(Config.CODE_ERROR, "Context 上下文不存在");
        } else if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            iPlatPayCallBack.onFailed(Config.CODE_ERROR, "Context 上下文不存在");
        } else {
            // Case-sensitive: only a payChannel of exactly "google" reaches googlePay; any other
            // channel fails through the callback.
            if ("google".equals(payInfo.getPayChannel())) {
                GoogleSdkApi.defaultSDK().googlePay(payInfo, iPlatPayCallBack);
            } else {
                Log.e("pay channel is " + payInfo.getPayChannel() + " ," + "bu need google,please check it!");

                iPlatPayCallBack.onFailed(Config.CODE_ERROR, "pay channel is " + payInfo.getPayChannel() + " ," + "bu need google,please check it!");
            }
        }
    }

    /**
     * 收取订单之后通知当前商品消耗完成
     */
    @Override
    public void payOver(String orderInfo) {
        // An empty orderInfo or a missing productId is only logged; there is no callback to report
        // failure.
        if (StringUtils.isEmpty(orderInfo)) {
            Log.e("订单信息异常，请排查");
            return;
        }
        try {
            JSONObject object = new JSONObject(orderInfo);
            String productId = (String) StringUtils.listJson(object, "productId");
            if (StringUtils.isEmpty(productId)) {
                Log.e("订单信息异常，请排查");
                return;
            }
            // Only the productId is passed on; the other fields in orderInfo are not used here.
            GoogleSdkApi.defaultSDK().payOver(productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void notifyMessage(String ntfMsg) {
        // Without Firebase the message is dropped.
        if (hasFirebase) {
            Firebase.getInstance().notifyMessage(ntfMsg);
        }
    }
}

/*
 * Bridges calls from a Unity game to the SdkManager singleton and reports the results back to
 * Unity as JSON strings. Results of init, login and pay arrive asynchronously through callbacks.
 * Each result is built by StringUtils.getJsonData, tagged with the calling method's name and sent
 * to the Unity function "getAndroidData" through sendUnityMessage. That delivery is posted to the
 * activity's UI thread and calls UnityPlayer.UnitySendMessage by reflection, aimed at the game
 * object name stored by create. Login is gated on mIsInitOk, which only initSDK's success callback
 * sets, so initSDK must succeed first.
 */
package com.d2.sdk;

import android.app.Activity;

import com.d2.plugins.pay.PayInfo;
import com.d2.sdk.base.IUnityApi;
import com.d2.sdkbase.SdkManager;
import com.d2.sdkbase.callback.IPlatPayCallBack;
import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.d2.sdkbase.callback.IPlatSdkLoginCallBack;
import com.d2.sdkbase.common.Config;
import com.d2.sdkbase.utils.Log;
import com.d2.sdkbase.utils.SdkHelper;
import com.d2.sdkbase.utils.StringUtils;
import com.d2.sdkbase.utils.SystemUtils;
import com.d2.sdkbase.utils.ToastUtil;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity2Android implements IUnityApi {

    /** 单例 */
    private static volatile Unity2Android instance = null;

    /** 获取实例对象 */
    public static Unity2Android getInstance(){
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance. This relies on the field
        // being volatile.
        if (instance == null){
            synchronized(Unity2Android.class){
                if (instance == null){
                    instance = new Unity2Android();
                }
            }
        }
        return instance;
    }

    /**
     * Filled on the first getActivity call that finds UnityPlayer.currentActivity non-null, then
     * reused without further lookups.
     */
    private Activity mActivity;
    /**
     * Stays null until create is called; callUnity then falls back to "$Game".
     */
    private String unityObjName;
    /**
     * Written only by the initSDK success callback and read by platLogin; nothing shown resets it.
     */
    private boolean mIsInitOk = false;

    @Override
    public Activity getActivity() {
        // Reflection runs only while the cache is empty. A failed lookup is logged and null is
        // returned, so the next call tries again.
        if (mActivity == null){
            try {
                Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
                // currentActivity is static on UnityPlayer, so Field.get ignores its argument and
                // passing the Class object works.
                Field currentActivity = unityPlayer.getDeclaredField("currentActivity");
                mActivity = (Activity) currentActivity.get(unityPlayer);
            } catch (ClassNotFoundException e) {
                Log.e(""+e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(""+e.getMessage());
            } catch (NoSuchFieldException e) {
                Log.e(""+e.getMessage());
            }
        }
        return mActivity;
    }

    /**
     * unity 使用
     * 设置unity3d的GameObject游戏对象名字
     */
    @Override
    public void create(String unityObjName) {
        this.unityObjName = unityObjName;
    }

    @Override
    public String getDeviceInfo() {
        String info = SdkHelper.getInstance().getDeviceInfo(getActivity());
        Log.d("device info:"+info);
        return info;
    }

    /**
     * SDK初始化
     */
    @Override
    public void initSDK(String config) {
        Log.e("unity call android method : initSDK()");
        //向SDK传递配置参数
        SdkManager.getInstance().initPlugin(config, new IPlatSdkInitCallBack() {
            @Override
            public void onFailed(int code, String msg) {
                String data = StringUtils.getJsonData(code, null, msg, "initSDK", null);
                Log.e("initSDK:"+data);
                sendUnityMessage("getAndroidData",data);
            }

            @Override
            public void onSuccess(int code, String msg) {
                // Set before the success message is queued, so a login that Unity sends in
                // response already passes the gate.
                mIsInitOk = true;
                String data = StringUtils.getJsonData(code, msg, "初始化成功", "initSDK", null);
                Log.e("initSDK:"+data);
                sendUnityMessage("getAndroidData",data);
            }
        });
    }

    /**
     * 登录SDK
     */
    @Override
    public void platLogin(String json) {
        // Without a successful initSDK the SDK is not called. Unity instead gets a "platLogin"
        // result with Config.CODE_ERROR.
        if (mIsInitOk) {
            SdkManager.getInstance().onLogin(json, new IPlatSdkLoginCallBack() {
                @Override
                public void onSuccess(int code, String msg) {
                    // The success, failure and cancel results carry the stored "loginType" extend
                    // data as their last field. The logout result below carries null there.
                    String data = StringUtils.getJsonData(code, msg, "登录成功", "platLogin", getExtendData("loginType"));
                    Log.e("platLogin:"+data);
                    sendUnityMessage("getAndroidData",data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    String data = StringUtils.getJsonData(code, null, msg, "platLogin", getExtendData("loginType"));
                    Log.e("platLogin:"+data);
                    sendUnityMessage("getAndroidData",data);
                }

                @Override
                public void onCancel(int code, String msg) {
                    String data = StringUtils.getJsonData(code, null, msg, "platLogin", getExtendData("loginType"));
                    Log.e("platLogin:"+data);
                    sendUnityMessage("getAndroidData",data);
                }

                @Override
                public void onLoginOut(int code, String msg) {
                    // A logout raised by the SDK is reported under the same "platLogin" tag, so
                    // Unity tells it apart by code or message.
                    String data = StringUtils.getJsonData(code, null, msg, "platLogin", null);
                    Log.e("platLogin:"+data);
                    sendUnityMessage("getAndroidData",data);
                }
            });
        }else {
            String data = StringUtils.getJsonData(Config.CODE_ERROR, null, "登录失败，请先初始化", "platLogin", getExtendData("loginType"));
            Log.e("platLogin:"+data);
            sendUnityMessage("getAndroidData",data);
        }
    }

    /**
     * 补单
     */
    @Override
    public String hasRepayOrder() {
        // Returned directly to the Unity caller rather than sent through getAndroidData.
        String data = SdkManager.getInstance().hasRepayOrder();
        Log.e("当前的补单信息：" + data);
        return data;
    }

    /**
     * 支付操作
     */
    @Override
    public void onPay(String payInfo) {
        final PayInfo payData;
        Log.e("onPay 支付:"+payInfo);
        try {
            // Parsed only to validate the input and to read payChannel for the callbacks.
            // SdkManager.onPay receives the raw string. Gson returns null for empty input such as
            // "", which is reported as a malformed order.
            payData = new Gson().fromJson(payInfo,PayInfo.class);
            if (payData == null) {
                String data = StringUtils.getJsonData(Config.CODE_ERROR, null, "订单数据结构异常", "onPay", null);
                Log.e("onPay:"+data);
                sendUnityMessage("getAndroidData", data);
                return;
            }
            SdkManager.getInstance().onPay(payInfo, new IPlatPayCallBack() {
                @Override
                public void onSuccess(int code, String msg) {
                    String data = StringUtils.getJsonData(code, msg, "支付成功,准备验证签名", "onPay", payData.getPayChannel());
                    Log.e("onPay:"+data);
                    sendUnityMessage("getAndroidData", data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    String data = StringUtils.getJsonData(code, null, msg, "onPay", payData.getPayChannel());
                    Log.e("onPay:"+data);
                    sendUnityMessage("getAndroidData", data);
                }

                @Override
                public void onCancel(int code, String msg) {
                    // On cancel the SDK's message is replaced by a fixed text, while success and
                    // failure keep it.
                    String data = StringUtils.getJsonData(code, null, "支付取消", "onPay", payData.getPayChannel());
                    Log.e("onPay:"+data);
                    sendUnityMessage("getAndroidData", data);
                }
            });
        }catch (Exception e) {
            String data = StringUtils.getJsonData(Config.CODE_ERROR, null, e.getMessage(), "onPay", null);
            Log.e("onPay:"+data);
            sendUnityMessage("getAndroidData", data);
        }
    }

    /**
     * 消耗订单
     */
    @Override
    public void payOver(String data) {
        Log.e("payOver 消费订单:"+data);
        // Forwarded with no callback, so Unity gets no result message for this call.
        SdkManager.getInstance().payOver(data);
    }

    /**
     * 通用吐司
     * @param msg 要显示的吐司内容
     */
    @Override
    public void showMsg(final String msg) {
        // The toast is shown from a runnable posted to the activity's UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getActivity(),msg);
            }
        });
    }

    /**
     * 发送给unity的通用接口
     * @param funName 被调函数的名字
     * @param msg 携带的数据
     */
    @Override
    public void sendUnityMessage(final String funName, final String msg) {
        // Delivery is posted to the UI thread, so this method returns before Unity is called. The
        // boolean from callUnity is only logged, never returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean sent = callUnity(unityObjName, funName, msg);
                Log.d("調用unity的"+funName+"的结果："+sent);
            }
        });
    }

    /**
     * 记录渠道数据
     *
     * @param logData 日志上传数据
     */
    @Override
    public void onLogEvent(final String logData) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted runnable, so empty data is dropped on the UI thread
                // without reaching SdkManager.
                if (StringUtils.isEmpty(logData)) {
                    Log.d("onLogEvent:参数数据异常为空");
                    return;
                }
                SdkManager.getInstance().onLogEvent(logData);
                Log.d("onLogEvent:" + logData);
            }
        });
    }

    /**
     * 获取设备标示
     */
    @Override
    public String getNotifyDeviceId() {
        String result = SdkManager.getInstance().getNotifyDeviceId();
        Log.e("NotifyDeviceId :" + result);
        return result;
    }

    /**
     * 通知消息收发
     */
    @Override
    public void notifyMessage(String data) {
        SdkManager.getInstance().notifyMessage(data);
    }

    /**
     * 获取本地语言
     */
    @Override
    public String getLocalLanguage() {
        return SystemUtils.getLocalLanguage();
    }

    /**
     * 保存用户的数据到SDK
     * json字符串格式{key:value,key2:value2}
     */
    @Override
    public String setExtendData(String data) {
        // Empty or non-JSON input yields the string "false" rather than an exception. Otherwise
        // SdkManager's own result string is returned.
        if (StringUtils.isEmpty(data)) {
            Log.e("保存的数据对象空，请检查");
            return "false";
        }
        try {
            JSONObject json = new JSONObject(data);
            String msg = SdkManager.getInstance().setExtendData(json);
            Log.e("保存数据结果："+msg);
            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "false";
    }

    /**
     * 根据保存数据的key提取数据的内容
     */
    @Override
    public String getExtendData(String key) {
        String result = SdkManager.getInstance().getExtendData(key);
        Log.e("提取内容结果："+result);
        return StringUtils.emptyString(result);
    }

    /**
     * 安卓调用unity
     * @return 是否调成功 true or false
     */
    private boolean callUnity(String unityObjName, String methodName, String param) {
        try {
            // Covers create never having been called as well as an empty name.
            if (StringUtils.isEmpty(unityObjName)){
                unityObjName = "$Game";
            }
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            // UnitySendMessage is looked up on every call. As a static method its invoke receiver
            // is ignored.
            Method unitySendMessage = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            unitySendMessage.invoke(unityPlayer, unityObjName, methodName, param);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(""+e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(""+e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(""+e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(""+e.getMessage());
        }
        // Reached on any reflection failure; sendUnityMessage only logs this.
        return false;
    }
}

/*
 * Wraps Facebook login as a plugin. initPlugin sets the app id, creates mCallbackManager and
 * registers one login callback with LoginManager; login stores the caller's listener and opens the
 * Facebook login screen on the UI thread; onActivityResult passes that screen's result to
 * mCallbackManager, which fires the registered callback. initPlugin must run first: until then
 * mCallbackManager is null and results are dropped. Every outcome goes to the listener of the
 * latest login call.
 */
package com.d2.plugins;

import android.app.Activity;
import android.content.Intent;

import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.d2.sdkbase.callback.IPlatSdkLoginCallBack;
import com.d2.sdkbase.common.Config;
import com.d2.sdkbase.utils.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook login beside GoogleSdkApi. The Google plugin starts it and hands on the activity's
 * lifecycle; a successful login answers {"userId","token"} like Google's.
 */
public class FacebookSdkApi extends IPlugin {

    /**
     * Single shared instance, made on the first defaultSDK call; the second null check inside the
     * lock stops two racing threads from each creating one.
     */
    private static FacebookSdkApi facebookSdkApi;
    public static FacebookSdkApi defaultSDK(){
        if(facebookSdkApi == null){
            synchronized (FacebookSdkApi.class){
                if(facebookSdkApi == null){
                    facebookSdkApi = new FacebookSdkApi();
                }
            }
        }
        return facebookSdkApi;
    }

    /**
     * Set by each login call and read by the one callback registered in initPlugin; while it is
     * null, every outcome is ignored.
     */
    private IPlatSdkLoginCallBack mPlatLoginSdkCallBackListener;
    /**
     * Stays null until initPlugin runs, so onActivityResult forwards nothing before init.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void initPlugin(String appId, IPlatSdkInitCallBack callBackListener) {
        FacebookSdk.setApplicationId(appId);
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (mPlatLoginSdkCallBackListener != null) {
                    JSONObject obj = new JSONObject();
                    // A JSONException only prints its trace, and the listener still gets
                    // CODE_SUCCESS with whatever fields were put, e.g.
                    // {"userId":"123","token":"abc"}.
                    try {
                        obj.put("userId", loginResult.getAccessToken().getUserId());
                        obj.put("token", loginResult.getAccessToken().getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mPlatLoginSdkCallBackListener.onSuccess(Config.CODE_SUCCESS, obj.toString());
                }
            }

            @Override
            public void onCancel() {
                if (mPlatLoginSdkCallBackListener != null) {
                    mPlatLoginSdkCallBackListener.onCancel(Config.CODE_CANCEL, "facebook login cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("facebookSdk: " + error.getMessage());
                if (mPlatLoginSdkCallBackListener != null) {
                    // String.valueOf turns a null error message into the text "null".
                    mPlatLoginSdkCallBackListener.onFailed(Config.CODE_ERROR, String.valueOf(error.getMessage()));
                }
            }
        });

        // The init listener may be null; registration above happens either way.
        if (callBackListener != null)
            callBackListener.onSuccess(Config.CODE_SUCCESS, "facebook plugin init ok");
    }

    public void login(IPlatSdkLoginCallBack callBackListener) {
        mPlatLoginSdkCallBackListener = callBackListener;
        // The login screen is started from the UI thread, whatever thread called login.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base class sees the result first; Facebook then gets it only if init created the
        // manager.
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Login result callback that adds cancel and logout outcomes to failure and success.
 */
package com.d2.sdkbase.callback;

public interface IPlatSdkLoginCallBack extends ICallBack {

    public void onCancel(int code, String msg);
    public void onLoginOut(int code, String msg);

}

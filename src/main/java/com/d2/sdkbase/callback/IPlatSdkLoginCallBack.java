package com.d2.sdkbase.callback;

/**
 * Login callback; besides cancel, it also reports a logout through onLoginOut.
 */
public interface IPlatSdkLoginCallBack extends ICallBack {

    public void onCancel(int error, String msg);
    public void onLoginOut(int error, String msg);

}

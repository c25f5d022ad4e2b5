/*
 * Base result callback: failure or success, each with code and message.
 */
package com.d2.sdkbase.callback;

public interface ICallBack {

    public void onFailed(int code, String msg);
    public void onSuccess(int code, String msg);

}

/*
 * Share result callback that adds a cancel outcome to failure and success.
 */
package com.d2.sdkbase.callback;

public interface IPlatShareCallBack extends ICallBack{

    public void onCancel(int code, String msg);

}

/*
 * Payment result callback that adds a cancel outcome to failure and success.
 */
package com.d2.sdkbase.callback;

public interface IPlatPayCallBack extends ICallBack {

    public void onCancel(int code, String msg);

}

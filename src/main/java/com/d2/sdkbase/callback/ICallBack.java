package com.d2.sdkbase.callback;

/**
 * Base result callback; every platform callback below extends it.
 */
public interface ICallBack {

    public void onFailed(int error, String msg);
    public void onSuccess(int error, String msg);

}

/*
 * SDK init callback that reports only the inherited failure and success outcomes.
 */
package com.d2.sdkbase.callback;

public interface IPlatSdkInitCallBack extends ICallBack {
}

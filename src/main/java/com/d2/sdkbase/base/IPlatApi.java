/*
 * Declares platform calls for init, login, pay, event logging, extended data, messages and device
 * or language queries. Every argument and every return value is a `String`.
 */
package com.d2.sdkbase.base;

public interface IPlatApi {
    public String getNotifyDeviceId();

    public void notifyMessage(String msg);

    public void create(String json);

    public String setExtendData(String json);

    public String getExtendData(String key);

    public String getDeviceInfo();

    public void showMsg(String msg);

    public String getLocalLanguage();

    public void platLogin(String json);

    public void onPay(String payParam);

    public void payOver(String orderInfo);

    public void onLogEvent(String eventName);

    public void initSDK(String initParam);
}

package com.d2.sdk.base;

import android.app.Activity;

import com.d2.sdkbase.base.IPlatApi;

/**
 * Calls Unity makes into Android, on top of the shared platform calls in IPlatApi.
 */
public interface IUnityApi extends IPlatApi {

    Activity getActivity();

    /**
     * 有待处理订单
     * @return 待处理订单
     */
    String hasRepayOrder();

    /**
     * 发送给unity的通用接口
     * @param funName 被调函数的名字
     * @param values 携带的数据
     */
    void sendUnityMessage(String funName, String values);

}

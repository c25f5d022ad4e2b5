/*
 * Shared string keys plus integer result codes: small values from -2 (logout) to 3 (pay consume)
 * for outcomes, and 400 and 500 for network timeout and network error.
 */
package com.d2.sdkbase.common;

public class Config {

    public static final String Key_PayType = "payType";
    public static final String Key_LoginType = "loginType";
    public static final String Key_Repay_Order = "repayOrder";

    public static final int CODE_LOGIN_OUT = -2;
    public static final int CODE_ERROR = -1;
    public static final int CODE_SIGN_ORDER = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_PAY_CONSUME = 3;
    public static final int CODE_NET_ERROR = 500;
    public static final int CODE_NET_TIMEOUT = 400;


}

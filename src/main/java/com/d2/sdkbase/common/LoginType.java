/*
 * String constants for the Google and FB login type values.
 */
package com.d2.sdkbase.common;

public interface LoginType {

    public static final String Google_Login_TYPE = "Google_Login";
    public static final String FB_Login_TYPE = "FB_Login";

}

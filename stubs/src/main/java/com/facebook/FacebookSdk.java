// Stand-in for the Facebook SDK (Facebook login can't be had here): it keeps the app id.
package com.facebook;

public class FacebookSdk {

    private static String applicationId;

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}

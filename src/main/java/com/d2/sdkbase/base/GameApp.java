/*
 * Starts plugin loading from the application's `onCreate`, before any activity exists.
 */
package com.d2.sdkbase.base;

import android.support.multidex.MultiDexApplication;

import com.d2.sdkbase.SdkManager;
import com.d2.sdkbase.utils.Log;

public class GameApp extends MultiDexApplication  {

    @Override
    public void onCreate() {
        super.onCreate();
        if (null != SdkManager.getInstance()) {
            Log.e("初始化Application onCreate");
            SdkManager.getInstance().initApplication(this);
        }
    }

}

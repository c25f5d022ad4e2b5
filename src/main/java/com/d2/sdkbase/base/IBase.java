/*
 * Declares the application and activity lifecycle hooks, activity result, and permission-result
 * hooks that `SdkManager` overrides with the same signatures and forwards to each loaded plugin,
 * passing along the current `Activity`.
 */
package com.d2.sdkbase.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public interface IBase {
    public void onCreate(Activity context, Bundle savedInstanceState);

    public void onNewIntent(Activity context, Intent intent);

    public void onStart(Activity context);

    public void onPause(Activity context);

    public void onResume(Activity context);

    public void onStop(Activity context);

    public void onDestroy(Activity context);

    public void onRestart(Activity context);

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    public void initApplication(Application context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}

/*
 * Extends Unity's player activity and forwards each lifecycle callback, new intents, activity
 * results and permission results to the SdkManager singleton, passing itself wherever the SDK call
 * takes an activity. Every override calls the superclass first, so Unity's handling runs before
 * the SDK sees the event.
 */
package com.d2.sdk.base;

import android.content.Intent;
import android.os.Bundle;

import com.d2.sdkbase.SdkManager;
import com.unity3d.player.UnityPlayerActivity;

public class UnityGameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The saved-state bundle is passed through unchanged; it is null on a fresh start.
        SdkManager.getInstance().onCreate(this, bundle);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        SdkManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.getInstance().onStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().onDestroy(this);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
            permissions,
            grantResults);
        
        // Unlike the other forwards, this one passes no activity reference to SdkManager.
        SdkManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}

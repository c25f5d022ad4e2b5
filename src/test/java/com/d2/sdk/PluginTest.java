/*
 * Tests callMethod, which SdkManager and the first plugin resolve by method name, and checks that
 * Google sign-out runs without throwing after initSDK.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.d2.plugins.GoogleSdkApi;
import com.d2.plugins.IPlugin;
import com.d2.sdkbase.SdkManager;
import com.d2.sdkbase.callback.IPlatSdkInitCallBack;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PluginTest extends SdkTestBase {

    @Test
    public void callMethodFindsTheMethodForPrimitiveAndCallbackArguments() throws Exception {
        startActivity();
        // The boxed 0 has to match an int parameter for the call to land, and permissionChecked
        // turning true shows that it did.
        SdkManager.getInstance().callMethod("onRequestPermissionsResult", 0,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertTrue((Boolean) field(SdkManager.getInstance(), "permissionChecked"));

        // The first plugin in SdkManager's list is the one used as the Google plugin.
        IPlugin google = (IPlugin) ((List<?>) field(SdkManager.getInstance(), "plugins")).get(0);
        final String[] answer = new String[1];
        google.callMethod("initPlugin", CONFIG, new IPlatSdkInitCallBack() {
            @Override
            public void onSuccess(int code, String msg) {
                answer[0] = msg;
            }

            @Override
            public void onFailed(int code, String msg) {
                answer[0] = "failed " + msg;
            }
        });
        // initPlugin answers onSuccess with a JSON msg whose notifyToken is the Firebase instance
        // id.
        assertEquals(FirebaseInstanceId.getInstance().getId(), new JSONObject(answer[0]).getString("notifyToken"));
        assertEquals(FirebaseInstanceId.getInstance().getId(), google.callMethod("getNotifyDeviceId"));
        // An unknown method name gives null rather than an exception.
        assertNull(google.callMethod("noSuchMethod", 1));
    }

    @Test
    public void signOutRunsThroughTheGoogleApiClient() throws Exception {
        startActivity();
        unity().initSDK(CONFIG);
        // The test passes if signOut returns without throwing.
        GoogleSdkApi.defaultSDK().signOut();
    }
}

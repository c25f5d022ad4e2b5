/*
 * Tests what starts with the app and its activity. The plugin list built from the PluginStr
 * meta-data holds Google, then Firebase, and AppsFlyer is started with the dev key. Activity
 * pause, stop and resume reach the Google API client through the plugins. SdkTestBase provides the
 * controller, reflective field access and looper idling.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.d2.plugins.Firebase;
import com.d2.plugins.Google;
import com.d2.plugins.GoogleSdkApi;
import com.d2.sdkbase.SdkManager;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends SdkTestBase {

    @Test
    public void appStartLoadsThePluginsNamedInPluginStrAndStartsTracking() throws Exception {
        // Read reflectively, since the plugin list is a private field.
        List<?> plugins = (List<?>) field(SdkManager.getInstance(), "plugins");

        assertEquals(2, plugins.size());
        assertTrue(plugins.get(0) instanceof Google);
        assertTrue(plugins.get(1) instanceof Firebase);
        // The init line is the first AppsFlyer log, written at app start without any Unity call.
        assertEquals("init sampleAppsFlyerDevKey for com.d2.sdk", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
    }

    @Test
    public void activityLifecycleReachesTheGoogleApiClientThroughThePlugins() throws Exception {
        startActivity();
        unity().initSDK("{\"plat\":\"Google\",\"fbAppId\":\"42\"}");
        idle();
        // Taken by reflection, so the test checks the plugin's own client.
        GoogleApiClient client = (GoogleApiClient) field(GoogleSdkApi.defaultSDK(), "mGoogleApiClient");

        // Clearing the log makes lastLog see only lines from this lifecycle pass.
        ShadowLog.clear();
        controller.pause().stop().restart().start().resume();
        assertTrue(client.isConnected());
        assertEquals("------------Google onResume---------------", lastLog("D2Sdk"));
        // After stop the client must be disconnected again.
        controller.pause().stop();
        assertFalse(client.isConnected());
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws IndexOutOfBoundsException when the tag has no lines, since the index would be -1.
        return logs.get(logs.size() - 1).msg;
    }
}

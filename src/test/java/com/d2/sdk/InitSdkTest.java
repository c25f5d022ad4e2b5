/*
 * Tests initSDK end to end. The answer goes to the Unity object named by create, and bad configs
 * fail with code -1 to the default $Game object. The Google sign-in server client id comes from
 * the config's request_token, else from the manifest. The notify token depends on Firebase being
 * in PluginStr and giving an id within its retries.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.d2.sdkbase.utils.FileUtis;
import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class InitSdkTest extends SdkTestBase {

    @Test
    public void initSdkAnswersTheFirebaseIdToTheCreatedObject() throws Exception {
        startActivity();
        // create names the Unity object that later answers go to.
        unity().create("GameManager");
        unity().initSDK(CONFIG);

        String id = FirebaseInstanceId.getInstance().getId();
        String message = unityMessages().get(0);
        assertTrue(message.startsWith("GameManager.getAndroidData "));
        JSONObject answer = answer("initSDK");
        assertEquals(1, answer.getInt("code"));
        assertEquals(id, answer.getJSONObject("data").getString("notifyToken"));
        // The id is also written to fire_base_token.txt, with the "firebase_token:" prefix.
        assertEquals("firebase_token:" + id, FileUtis.readFile(FileUtis.getBasePath() + "fire_base_token.txt"));
    }

    @Test
    public void badConfigsFailToTheDefaultObject() throws Exception {
        startActivity();
        unity().initSDK("");
        assertEquals("init params is null,please check!!!", ShadowToast.getTextOfLatestToast());
        // An empty config only shows a toast; Unity gets no answer.
        assertTrue(unityMessages().isEmpty());

        // Each pair is a config and the start of the expected msg, from unparseable JSON through a
        // missing or unknown plat to Google without fbAppId.
        String[][] cases = {
                {"{plat", "init SDK param json error"},
                {"{}", "plat param is null"},
                {"{\"plat\":\"\"}", "plat param is null"},
                {"{\"plat\":\"Vivo\"}", "init error,can't load Vivo module,please check!"},
                {"{\"plat\":\"Google\"}", "facebook appid is null"},
        };
        for (String[] c : cases) {
            unity().initSDK(c[0]);
            JSONObject answer = answer("initSDK");
            assertEquals(c[0], -1, answer.getInt("code"));
            assertTrue(c[0] + " " + answer, answer.getString("msg").startsWith(c[1]));
        }
        // create was never called, so the answers went to $Game.
        assertTrue(unityMessages().get(0).startsWith("$Game.getAndroidData "));
    }

    @Test
    public void requestTokenComesFromTheConfigElseFromTheManifest() throws Exception {
        startActivity();
        // Google_Login makes platLogin open the Google sign-in screen.
        unity().setExtendData("{\"loginType\":\"Google_Login\"}");
        unity().initSDK(CONFIG);
        unity().platLogin("{}");
        idle();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Without request_token, the id comes from the manifest meta-data.
        assertEquals("sample-server-client-id.apps.googleusercontent.com", signIn.getStringExtra("serverClientId"));

        unity().initSDK("{\"plat\":\"Google\",\"fbAppId\":\"42\",\"request_token\":\"given-id\"}");
        unity().platLogin("{}");
        idle();
        signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("given-id", signIn.getStringExtra("serverClientId"));
    }

    @Test
    public void withoutFirebaseInPluginStrTheTokenAndDeviceIdAreEmpty() throws Exception {
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.d2.sdk").applicationInfo.metaData;
        // The meta-data is changed before the activity starts, so Firebase is not loaded.
        metaData.putString("PluginStr", "Google");
        startActivity();
        unity().initSDK(CONFIG);

        assertEquals("", answer("initSDK").getJSONObject("data").getString("notifyToken"));
        assertEquals("", unity().getNotifyDeviceId());
    }

    @Test
    public void initSdkFailsWhenFirebaseGivesNoIdAfterItsRetries() throws Exception {
        startActivity();
        // An empty Firebase id makes initSDK keep retrying.
        setField(FirebaseInstanceId.getInstance(), "id", "");
        unity().initSDK(CONFIG);
        // No answer comes at once, because the retries wait on the main looper.
        assertNull(answer("initSDK"));

        // One second of looper time uses up the retries, so the failure answer is sent.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        JSONObject answer = answer("initSDK");
        assertEquals(-1, answer.getInt("code"));
        assertEquals("Google plat init error:firebase init notify token error", answer.getString("msg"));
    }
}

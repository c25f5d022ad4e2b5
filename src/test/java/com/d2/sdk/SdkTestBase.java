/*
 * Supplies the steps the tests here are built from. startActivity creates the activity, unity()
 * reaches the Unity bridge, idle drains the main looper so posted callbacks run, answerScreen
 * returns a result to a screen opened for one, and answer reads back what Unity received. field
 * and setField reach private fields by reflection, static ones included. clearSingletons uses them
 * to reset state, the billing stub and some files after each test.
 */
package com.d2.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.d2.plugins.AppFlyerManager;
import com.d2.plugins.FacebookSdkApi;
import com.d2.plugins.Firebase;
import com.d2.plugins.GoogleSdkApi;
import com.d2.sdk.base.UnityGameActivity;
import com.d2.sdkbase.base.BaseManager;
import com.d2.sdkbase.utils.FileUtis;
import com.d2.sdkbase.utils.SdkHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric creates GameApp from the manifest before each test; a test starts UnityGameActivity
 * and plays Unity through Unity2Android. The SDK's singletons outlive a test in Robolectric's
 * sandbox, so they are cleared after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The config each initSDK call in these tests uses: platform Google and a Facebook app id.
     */
    protected static final String CONFIG = "{\"plat\":\"Google\",\"fbAppId\":\"42\"}";
    /**
     * The stub's default purchase screen, saved once so that clearSingletons can put it back after
     * a test replaces it.
     */
    private static final BillingClient.PurchaseScreen STORE_SCREEN = BillingClient.purchaseScreen;

    protected ActivityController<UnityGameActivity> controller;
    protected UnityGameActivity activity;

    protected UnityGameActivity startActivity() {
        // setup() runs the activity through create, start and resume, so its start-up work has run
        // by the time this returns.
        controller = Robolectric.buildActivity(UnityGameActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Answers the screen that was opened for a result last. */
    protected void answerScreen(int resultCode, Intent data) {
        // Takes the next screen opened for a result, and fails with NullPointerException if there
        // is none. Answering it runs the activity's result handling, and idle then runs whatever
        // that posted.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(opened.intent, resultCode, data);
        idle();
    }

    protected static Unity2Android unity() {
        return Unity2Android.getInstance();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity received, "object.method json" each. */
    protected static List<String> unityMessages() {
        // Idles first, so answers posted to the main looper are logged before the log is read.
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last getAndroidData answer that Unity received for method, or null. */
    protected static JSONObject answer(String method) throws Exception {
        JSONObject last = null;
        for (String message : unityMessages()) {
            // Everything after the first space is parsed as JSON, and a message with no space is
            // parsed whole. A later match replaces an earlier one, so the last answer wins.
            JSONObject json = new JSONObject(message.substring(message.indexOf(' ') + 1));
            if (method.equals(json.optString("method"))) {
                last = json;
            }
        }
        return last;
    }

    protected static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = null;
        // Walks up the superclasses until the field is found, and rethrows NoSuchFieldException
        // once the top is reached without it. A Class owner means a static field, read with a null
        // instance.
        for (; field == null; type = type.getSuperclass()) {
            try {
                field = type.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // Unlike field, this looks only in the owner's own class, so the field must be declared
        // there.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    @After
    public void clearSingletons() throws Exception {
        setField(Unity2Android.class, "instance", null);
        setField(BaseManager.class, "mSdkManager", null);
        setField(GoogleSdkApi.class, "googleSdkApi", null);
        setField(FacebookSdkApi.class, "facebookSdkApi", null);
        setField(Firebase.class, "instance", null);
        setField(AppFlyerManager.class, "instance", null);
        setField(SdkHelper.class, "mHelper", null);
        setField(FirebaseInstanceId.class, "instance", null);
        setField(UnityPlayer.class, "currentActivity", null);
        ((List<?>) field(BillingClient.class, "ownedPurchases")).clear();
        BillingClient.purchaseScreen = STORE_SCREEN;
        new File(FileUtis.getBasePath() + "fire_base_token.txt").delete();
        new File(FileUtis.getBasePath() + "TigerGame/device.log").delete();
    }
}

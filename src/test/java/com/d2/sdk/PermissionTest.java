/*
 * Tests the permission request the activity opens at start, and SdkHelper's own request.
 * answerPermissions answers the start request through its result Intent. Before that, it sets what
 * shouldShowRequestPermissionRationale reports, and that value decides whether a denial leads to
 * the retry dialog or to the app-settings screen. nextScreen takes the next screen opened for a
 * result, so calling it also discards that screen.
 */
package com.d2.sdk;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.d2.sdkbase.SdkManager;
import com.d2.sdkbase.utils.SdkHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pub.devrel.easypermissions.AppSettingsDialog;

public class PermissionTest extends SdkTestBase {

    private static final String[] ASKED = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    /**
     * The start permission request as nextScreen formats it: the system action with request code
     * 0.
     */
    private static final String PERMISSION_REQUEST = PackageManager.ACTION_REQUEST_PERMISSIONS + " 0";

    /** The screen opened for a result last, as "action requestCode", or null. */
    private String nextScreen() {
        // getNextStartedActivityForResult removes the screen it returns, so each call sees the
        // next one, and it gives null when none is left.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        return opened == null ? null : opened.intent.getAction() + " " + opened.requestCode;
    }

    /** Answers the permission request opened at start, as the system's permission screen does. */
    private void answerPermissions(boolean mayAskAgain, int... results) {
        // With false for every permission, a denial counts as one that can't be asked again, and
        // this sends the user to app settings instead of the retry dialog.
        for (String permission : ASKED) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, mayAskAgain);
        }
        // Names and results pair by index, so the results follow the order of ASKED.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ASKED)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        answerScreen(Activity.RESULT_OK, answer);
    }

    @Test
    public void permissionsAreAskedAtStartAndAGrantSetsPermissionChecked() throws Exception {
        startActivity();
        answerPermissions(true, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertTrue((Boolean) field(SdkManager.getInstance(), "permissionChecked"));
    }

    @Test
    public void aDenialShowsTheRetryDialogWhoseContinueAsksAgain() {
        startActivity();
        answerPermissions(true, PERMISSION_DENIED, PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        assertEquals("由于拒绝电话、存储权限，暂时不能使用,是否继续", shadowOf(dialog).getMessage().toString());
        // The denial opens no new request and only shows the dialog.
        assertNull(nextScreen());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing Continue shows a second dialog with a different message.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用需要电话、存储权限，请允许", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aDenialForGoodOpensAppSettingsAndComingBackAsksAgain() {
        startActivity();
        answerPermissions(false, PERMISSION_DENIED, PERMISSION_DENIED);

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.intent.getComponent().getClassName());
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, settings.requestCode);
        // Coming back from settings, even with a cancel, opens a new permission request.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(PERMISSION_REQUEST, nextScreen());
    }

    @Test
    public void sdkHelperRequestsOnlyThePermissionsNotYetGranted() {
        startActivity();
        // Discards the request opened at start, so the final null check sees only what the second
        // helper call opens.
        nextScreen();
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, READ_SMS);
        SdkHelper.getInstance().requestPermissions(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // SdkHelper uses request code 1 and leaves out the two permissions already granted.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Discards the screen opened by the first helper request.
        nextScreen();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        SdkHelper.getInstance().requestPermissions(activity);
        assertNull(nextScreen());
    }
}

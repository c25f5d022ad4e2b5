/*
 * Tests event tracking, the notify device id and local notifications. Events sent before initSDK
 * are not tracked. After it, only JSON object text is tracked, under its type with every field as
 * a value. The Firebase id and notifications appear only once a plat is chosen.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EventsTest extends SdkTestBase {

    @Test
    public void onLogEventTracksTheTypeWithAllFieldsAsValues() {
        startActivity();
        unity().onLogEvent("{\"type\":\"level_up\",\"level\":5}");
        idle();
        // Before initSDK no event reaches AppsFlyer.
        assertEquals(0, tracked().size());

        unity().initSDK(CONFIG);
        unity().onLogEvent("{\"type\":\"level_up\",\"level\":5}");
        unity().onLogEvent("");
        unity().onLogEvent("not json");
        // Empty and non-JSON events are dropped, leaving just the one level_up.
        idle();
        List<String> tracked = tracked();
        assertEquals(1, tracked.size());
        String event = tracked.get(0);
        assertTrue(event, event.startsWith("trackEvent level_up {"));
        // The field order is not fixed, so the fields are checked with contains.
        assertTrue(event, event.contains("level=5") && event.contains("type=level_up"));
    }

    private static List<String> tracked() {
        List<String> events = new ArrayList<>();
        // AppsFlyer also logs its init line under this tag, so only trackEvent lines are kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.startsWith("trackEvent")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void notifyDeviceIdIsTheFirebaseIdOnceAPlatIsChosen() {
        startActivity();
        // No plat has been chosen yet, so the id is "".
        assertEquals("", unity().getNotifyDeviceId());
        unity().initSDK(CONFIG);
        assertEquals(FirebaseInstanceId.getInstance().getId(), unity().getNotifyDeviceId());
    }

    @Test
    public void notifyMessageShowsTheTextAsANotification() {
        startActivity();
        unity().initSDK(CONFIG);
        unity().notifyMessage("Your energy is full");

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // One call gives one notification, titled "D2 SDK", with the text as its body.
        assertEquals(1, shown.size());
        assertEquals("D2 SDK", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your energy is full", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}

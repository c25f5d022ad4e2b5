/*
 * Tests device info, language, toasts, the text table, FileUtis and DataManager. getDeviceInfo
 * returns an existing device.log as it is; otherwise it builds the info, using an imei already
 * saved in DataManager, and writes that JSON to device.log. FileUtis appends without line breaks,
 * and DataManager keeps each value's type.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.d2.plugins.pay.RepayInfo;
import com.d2.sdkbase.utils.DataManager;
import com.d2.sdkbase.utils.FileUtis;
import com.d2.sdkbase.utils.SdkHelper;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends SdkTestBase {

    @Test
    public void deviceInfoIsKeptInPreferencesAndDeviceLog() throws Exception {
        startActivity();
        JSONObject info = new JSONObject(unity().getDeviceInfo());
        assertEquals("com.d2.sdk", info.getString("packname"));
        assertEquals("1.0", info.getString("packver"));
        assertEquals(Build.MODEL, info.getString("devicetype"));
        // Under Robolectric the imei is the text "null", and that same text is saved in
        // DataManager.
        assertEquals("null", info.getString("imei"));
        assertEquals("null", DataManager.getInstance().getData("imei", ""));
        String folder = FileUtis.getBasePath() + "TigerGame" + File.separator;
        // The file holds exactly the JSON text, with no line break after it.
        assertEquals(info.toString(), FileUtis.readFile(folder + "device.log"));

        new File(folder + "device.log").delete();
        FileUtis.writeToFile("{\"kept\":1}", folder, "device.log");
        // An existing device.log wins even when its content is not device info.
        assertEquals("{\"kept\":1}", unity().getDeviceInfo());

        new File(folder + "device.log").delete();
        // With the file gone, the saved imei is put in the rebuilt info.
        DataManager.getInstance().saveData("imei", "stored-imei");
        assertEquals("stored-imei", new JSONObject(unity().getDeviceInfo()).getString("imei"));
    }

    @Test
    public void languageToastAndTextTable() {
        startActivity();
        assertEquals(Locale.getDefault().getLanguage(), unity().getLocalLanguage());
        unity().showMsg("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals("登录成功", SdkHelper.getInstance().getLanguageContent(activity, 1001));
        // A code missing from the text table gives "".
        assertEquals("", SdkHelper.getInstance().getLanguageContent(activity, 42));
    }

    @Test
    public void filesAppendAndReadBackWithoutLineBreaks() {
        String folder = RuntimeEnvironment.getApplication().getCacheDir().getPath() + File.separator + "notes" + File.separator;
        FileUtis.writeToFile("a", folder, "t.txt");
        FileUtis.writeToFile("b", folder, "t.txt");
        // Two writes append, so "a" then "b" reads back as "ab".
        assertEquals("ab", FileUtis.readFile(folder + "t.txt"));
        assertEquals("", FileUtis.readFile(folder + "missing.txt"));
        // Reading a folder, like a missing file, gives "".
        assertEquals("", FileUtis.readFile(folder));
    }

    @Test
    public void dataManagerKeepsEachTypeAndObjectsAsJson() {
        DataManager data = DataManager.getInstance();
        data.saveData("i", 7);
        data.saveData("b", true);
        data.saveData("f", 1.5f);
        data.saveData("l", 9L);
        data.saveData("s", "x");
        RepayInfo order = new RepayInfo();
        order.setOrderid("order-1");
        data.saveData("o", order);

        assertEquals(Integer.valueOf(7), data.getData("i", 0));
        assertEquals(Boolean.TRUE, data.getData("b", false));
        assertEquals(Float.valueOf(1.5f), data.getData("f", 0f));
        assertEquals(Long.valueOf(9L), data.getData("l", 0L));
        assertEquals("x", data.getData("s", ""));
        // A default that is not a primitive wrapper or String gives null even though "o" holds a
        // saved object; getClassData is the way to read it.
        assertNull(data.getData("o", new Object()));
        assertEquals("order-1", ((RepayInfo) data.getClassData("o", RepayInfo.class)).getOrderid());
        assertNull(data.getClassData("missing", RepayInfo.class));

        data.removeKey("s");
        assertEquals("gone", data.getData("s", "gone"));
        // An empty key gives the default.
        assertEquals("default", data.getData("", "default"));
    }
}

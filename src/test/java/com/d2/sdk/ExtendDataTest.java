/*
 * Tests setExtendData and getExtendData. Nested objects and arrays of objects are flattened so
 * that each leaf key can be read by its own name, and an empty key is dropped. Text that is not a
 * JSON object answers "false" and stores nothing.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;

import com.d2.sdkbase.SdkManager;

import org.json.JSONArray;
import org.junit.Test;

public class ExtendDataTest extends SdkTestBase {

    @Test
    public void setExtendDataFlattensTheJsonAndGetExtendDataGivesEachValuesText() {
        assertEquals("true", unity().setExtendData(
                "{\"level\":3,\"vip\":true,\"user\":{\"loginType\":\"FB_Login\",\"tags\":[{\"guild\":\"x\"}]},\"\":\"dropped\"}"));

        assertEquals("3", unity().getExtendData("level"));
        assertEquals("true", unity().getExtendData("vip"));
        assertEquals("FB_Login", unity().getExtendData("loginType"));
        assertEquals("x", unity().getExtendData("guild"));
        // Empty and unknown keys both give "".
        assertEquals("", unity().getExtendData(""));
        assertEquals("", unity().getExtendData("missing"));
    }

    @Test
    public void setExtendDataAnswersFalseForNoObject() throws Exception {
        assertEquals("false", unity().setExtendData(""));
        assertEquals("false", unity().setExtendData("[{\"a\":1}]"));
        assertEquals("", unity().getExtendData("a"));

        // Given a JSONArray directly, SdkManager answers "false" but still stores the keys of the
        // objects inside, so "a" reads "1".
        assertEquals("false", SdkManager.getInstance().setExtendData(new JSONArray("[{\"a\":1}]")));
        assertEquals("1", unity().getExtendData("a"));
    }
}

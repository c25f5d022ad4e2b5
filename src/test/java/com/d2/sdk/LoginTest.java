/*
 * Checks platLogin as Unity drives it: a test sets loginType in the extend data, calls initSDK and
 * platLogin, answers the sign-in screen the SDK opened for a result, then reads the last platLogin
 * answer Unity received. A success answers code 1, with the account's userId and token in data and
 * the login type as extraType. A Google cancel answers -1, while a Facebook cancel answers 2.
 */
package com.d2.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends SdkTestBase {

    /**
     * idle runs the posted work, so the sign-in screen has already been started when answerScreen
     * looks for it.
     */
    private void initWithLogin(String loginType) {
        startActivity();
        unity().setExtendData("{\"loginType\":\"" + loginType + "\"}");
        unity().initSDK(CONFIG);
        unity().platLogin("{}");
        idle();
    }

    /**
     * The result Intent a sign-in screen returns; its userId and token extras come back in the
     * answer's data.
     */
    private static Intent account(String userId, String token) {
        return new Intent().putExtra("userId", userId).putExtra("token", token);
    }

    @Test
    public void googleLoginAnswersTheAccountOfTheSignInScreen() throws Exception {
        initWithLogin("Google_Login");
        answerScreen(Activity.RESULT_OK, account("1001", "id-token"));

        JSONObject answer = answer("platLogin");
        assertEquals(1, answer.getInt("code"));
        assertEquals("1001", answer.getJSONObject("data").getString("userId"));
        assertEquals("id-token", answer.getJSONObject("data").getString("token"));
        assertEquals("Google_Login", answer.getString("extraType"));
    }

    @Test
    public void facebookLoginAnswersTheAccessTokenOrACancel() throws Exception {
        initWithLogin("FB_Login");
        answerScreen(Activity.RESULT_OK, account("fb-7", "fb-token"));
        JSONObject answer = answer("platLogin");
        assertEquals("fb-7", answer.getJSONObject("data").getString("userId"));
        assertEquals("fb-token", answer.getJSONObject("data").getString("token"));

        // answerScreen used up the first screen, so a second login needs its own platLogin and
        // idle.
        unity().platLogin("{}");
        idle();
        answerScreen(Activity.RESULT_CANCELED, null);
        answer = answer("platLogin");
        assertEquals(2, answer.getInt("code"));
        assertEquals("FB_Login", answer.getString("extraType"));
    }

    @Test
    public void aCancelledOrEmptyGoogleSignInFails() throws Exception {
        initWithLogin("Google_Login");
        answerScreen(Activity.RESULT_CANCELED, null);
        assertEquals(-1, answer("platLogin").getInt("code"));

        unity().platLogin("{}");
        idle();
        // RESULT_OK with an Intent that carries no extras is still a failure.
        answerScreen(Activity.RESULT_OK, new Intent());
        assertEquals(-1, answer("platLogin").getInt("code"));
    }

    @Test
    public void loginIsRefusedBeforeInitSdkAndWithoutAKnownLoginType() throws Exception {
        startActivity();
        unity().platLogin("{}");
        assertEquals("登录失败，请先初始化", answer("platLogin").getString("msg"));

        unity().initSDK(CONFIG);
        unity().platLogin("{}");
        // With no loginType set, the message differs from the one given for an unknown type below.
        assertEquals("undefined type of login,please check!", answer("platLogin").getString("msg"));

        unity().setExtendData("{\"loginType\":\"Twitter_Login\"}");
        unity().platLogin("{}");
        JSONObject answer = answer("platLogin");
        assertEquals(-1, answer.getInt("code"));
        assertEquals("undefined type of login", answer.getString("msg"));

        unity().setExtendData("{\"loginType\":7}");
        unity().platLogin("{}");
        assertEquals("undefined type of login", answer("platLogin").getString("msg"));

        // This time the argument is not JSON, and the extend data still holds loginType 7.
        unity().platLogin("{not json");
        assertEquals(-1, answer("platLogin").getInt("code"));
    }
}

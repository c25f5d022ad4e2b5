import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.d2.sdk.Unity2Android;
import com.d2.sdk.base.UnityGameActivity;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays Android and creates GameApp and UnityGameActivity from the manifest;
 * this class plays Unity. It reads the file named by -Dcalls, one "method argument" a line, calls
 * that method of Unity2Android and prints what it returns. A line "result CODE {extras}" answers
 * the screen last opened for a result (a sign-in screen). What Unity receives is printed as
 * "Unity object.getAndroidData {json}".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        UnityGameActivity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        int shown = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            String[] call = line.split(" ", 2);
            String argument = call.length > 1 ? call[1] : "";
            if (call[0].equals("result")) {
                answerScreen(activity, argument);
            } else {
                for (Method method : Unity2Android.class.getMethods()) {
                    if (method.getName().equals(call[0])) {
                        Object returned = method.getParameterCount() == 1
                                ? method.invoke(Unity2Android.getInstance(), argument)
                                : method.invoke(Unity2Android.getInstance());
                        if (method.getReturnType() != void.class) {
                            System.out.println("< " + returned);
                        }
                        break;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
            for (; shown < sent.size(); shown++) {
                System.out.println("Unity " + sent.get(shown).msg);
            }
        }
    }

    private static void answerScreen(UnityGameActivity activity, String argument) throws Exception {
        String[] result = argument.split(" ", 2);
        Intent data = null;
        if (result.length > 1) {
            data = new Intent();
            JSONObject extras = new JSONObject(result[1]);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.putExtra(key, extras.getString(key));
            }
        }
        // Robolectric gives the screen opened last first.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        if (opened == null) {
            System.out.println("< no screen is open for a result");
            return;
        }
        shadowOf(activity).receiveResult(opened.intent, Integer.parseInt(result[0]), data);
    }
}

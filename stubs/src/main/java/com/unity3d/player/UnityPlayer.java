// Stand-in for the Unity engine's UnityPlayer: Unity can't be had here. It keeps the current
// activity and logs every message sent to a Unity object (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}

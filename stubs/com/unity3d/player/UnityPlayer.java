// Stand-in for the Unity engine's UnityPlayer, which is not part of this project. It holds only
// what the Java side calls: the current activity, and UnitySendMessage, which logs each message
// under the tag "Unity" so that a run shows what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}

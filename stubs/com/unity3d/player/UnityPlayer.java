// Stand-in for the Unity engine: UnitySendMessage logs each message under the tag "Unity" instead
// of calling into a C# script, so runs and tests can read what Unity received.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String objectName, String method, String params) {
        // Logs at once on the calling thread, whereas Unity's UnitySendMessage queues the call for
        // a method on the engine's main thread.
        Log.i(TAG, objectName + "." + method + ": " + params);
    }
}

/*
 * Provides static, app-wide Android helpers for the Unity bridge. `init` captures the Application,
 * and every toast reads its context from it. A list of activities is kept in order, and the last
 * entry counts as the current one. Other helpers post work to the main thread and forward named
 * calls to the current UnityPlayerActivity. Callers add each activity on entry and remove it on
 * exit, so that messages go to the last-added activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

final class ActivityMgr {
    private static ActivityMgr sInstance = new ActivityMgr();
    /**
     * Entries are appended in arrival order, and the last element is treated as the foreground
     * activity.
     */
    private static List<Activity> activityList = new ArrayList<>();
    private static Application sApp = null;
    public static Boolean Initialized = false;

    static void init(Activity activity) {
        sApp = activity.getApplication();
    }

    static Context getAppContext() {
        // `init` must have run first, because `sApp` starts as null and this call would then throw
        // `NullPointerException`.
        return sApp.getApplicationContext();
    }

    // 添加Activity到容器中
    static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    static void removeActivity(Activity activity) {
        // Removes the first entry equal to the given activity. Removing an activity that is not in
        // the list changes nothing.
        activityList.remove(activity);
    }

    // 获取当前的Activity
    static Activity getCurrentActivity() {
        if (activityList.isEmpty()) {
            return null;
        }
        // Example: after adding A and then B, this returns B. Once B is removed, it returns A
        // again.
        return activityList.get(activityList.size() - 1);
    }

    public static void runOnUIThread(Runnable runnable) {
        // Each call creates a Handler on the main looper. The runnable is queued to run later on
        // the UI thread, not run inline, even when the caller is already on that thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    public static void showToast(String msg, int gravity, boolean longDuration) {
        Toast toast = Toast.makeText(getAppContext(), msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // The gravity is applied with zero x and y offsets.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToast(String msg, boolean longDuration) {
        Toast.makeText(getAppContext(), msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId, boolean longDuration) {
        Toast.makeText(getAppContext(), getAppContext().getString(resId), longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(getAppContext(), getAppContext().getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void SendMessageToUnity(String msg, String params)
    {
        if (getCurrentActivity() instanceof UnityPlayerActivity) {
            UnityPlayerActivity act = (UnityPlayerActivity)getCurrentActivity();
            // Null and empty params are both sent as an empty string, so Unity always receives a
            // non-null argument.
            if (params == null || params.length() == 0) {
                Log.d("[QC]", String.format("SendMessageToUnity, funcName: %s", msg));
                // The activity's `ObjectName` names the receiving Unity object, and `msg` names
                // the method to invoke on it.
                UnityPlayer.UnitySendMessage(act.ObjectName, msg, "");
            }
            else {
                Log.d("[QC]", String.format("SendMessageToUnity, funcName: %s, json: %s", msg, params));
                UnityPlayer.UnitySendMessage(act.ObjectName, msg, params);
            }
        }
        else {
            Log.e("[QC]", "SendMessageToUnity: 当前Activity不是UnityPlayerActivity");
        }
    }
}

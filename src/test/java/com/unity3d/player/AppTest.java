/*
 * Base for the app tests: each gets a freshly launched UnityPlayerActivity and a cleared log, and
 * the helpers idle the main looper before reading log-based output, because messages and ad loads
 * are posted there.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.qcplay.qcsdk.abroad.QCPlatform;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the app as Android does; each test then starts from a clean log. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Kept so that stop() can destroy the same activity that start() launched.
     */
    ActivityController<? extends Activity> app;
    UnityPlayerActivity activity;

    @Before
    public void start() throws Exception {
        app = launch();
        // The cast holds only while the manifest's launcher activity is UnityPlayerActivity.
        activity = (UnityPlayerActivity) app.get();
        // Clearing after launch drops the startup messages, so each assertion sees only what the
        // test itself caused.
        ShadowLog.clear();
    }

    @After
    public void stop() {
        // Destroying removes the activity from ActivityMgr. QCPlatform is one static instance, so
        // without the reset a paid flag set by one test would carry into the next.
        app.destroy();
        QCPlatform.getInstance().setPaid(false);
    }

    /** Resolves the manifest's launcher intent and launches the activity that it names. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry; asSubclass throws ClassCastException
        // if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, as a real launch does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs work that onCreate posted, such as the first rewarded-video load.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs what is posted to the main looper, then gives the messages that Unity received. */
    static List<String> unity() {
        return logs(UnityPlayer.TAG);
    }

    /**
     * ShadowLog keeps every entry since the last clear, so each call returns earlier entries as
     * well; tests index into the result for that reason.
     */
    static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The params of a message as "object.method: params". */
    static JSONObject params(String message) throws Exception {
        // For example, "SDKManager.OnLevel: {\"level\":2}" gives {"level":2}; a message with empty
        // params throws JSONException.
        return new JSONObject(message.substring(message.indexOf(": ") + 2));
    }

    static SkuDetails detail(String sku, long micros) throws Exception {
        // Builds a Play billing detail in USD: 990000 micros is a price of 0.99.
        return new SkuDetails(new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price_amount_micros", micros).put("price_currency_code", "USD").toString());
    }
}

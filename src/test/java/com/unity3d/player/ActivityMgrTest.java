/*
 * Checks ActivityMgr against the activity that AppTest launches: message routing through the
 * current activity, the toast overloads, the activity stack and posting to the UI thread. Unity
 * messages and toasts are read back through Robolectric's shadows.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityMgrTest extends AppTest {
    @Test
    public void sendMessageReachesTheObjectOfTheCurrentActivity() {
        // The expected messages use GameRoot, so the object name is read from the current activity
        // when each message is sent, not fixed at startup.
        activity.ObjectName = "GameRoot";
        ActivityMgr.SendMessageToUnity("OnLevel", "{\"level\":2}");
        // Null and empty params both show as nothing after the colon, so a null payload is
        // expected to go out as an empty string rather than as "null".
        ActivityMgr.SendMessageToUnity("OnPing", null);
        ActivityMgr.SendMessageToUnity("OnPong", "");
        assertEquals(List.of("GameRoot.OnLevel: {\"level\":2}", "GameRoot.OnPing: ", "GameRoot.OnPong: "), unity());
    }

    @Test
    public void sendMessageWithNoUnityActivityOnlyLogsAnError() {
        // A plain Activity on top makes the current activity one with no ObjectName, so there is
        // nothing to address.
        Activity other = Robolectric.buildActivity(Activity.class).get();
        ActivityMgr.addActivity(other);
        ActivityMgr.SendMessageToUnity("OnLevel", "{}");
        ActivityMgr.removeActivity(other);
        // With both removed the stack is empty; this case and the plain-activity case give the two
        // [QC] errors asserted below, and Unity gets nothing.
        ActivityMgr.removeActivity(activity);
        ActivityMgr.SendMessageToUnity("OnLevel", "{}");
        assertEquals(List.of(), unity());
        assertEquals(2, logs("[QC]").size());
    }

    @Test
    public void toastsShowTextOrResourceWithDurationAndGravity() {
        ActivityMgr.showToast("top", Gravity.TOP, true);
        assertEquals("top", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ActivityMgr.showToast("long", true);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // A resource id with false gives LENGTH_SHORT; the one-argument forms below also default
        // to short.
        ActivityMgr.showToast(android.R.string.ok, false);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ActivityMgr.showToast("short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ActivityMgr.showToast(android.R.string.cancel);
        assertEquals(activity.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast());
        // Five calls and five toasts: each overload shows exactly one.
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void lastAddedActivityIsCurrentAndUiWorkRunsLater() {
        Activity other = Robolectric.buildActivity(Activity.class).get();
        ActivityMgr.addActivity(other);
        // The last added activity is current, and removing it falls back to the one added before.
        assertSame(other, ActivityMgr.getCurrentActivity());
        ActivityMgr.removeActivity(other);
        assertSame(activity, ActivityMgr.getCurrentActivity());
        ActivityMgr.removeActivity(activity);
        // An empty stack gives null rather than throwing.
        assertNull(ActivityMgr.getCurrentActivity());

        AtomicBoolean ran = new AtomicBoolean();
        ActivityMgr.runOnUIThread(() -> ran.set(true));
        // The task is posted to the main looper even though the test runs on the main thread, so
        // nothing has run until the looper is idled.
        assertFalse(ran.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}

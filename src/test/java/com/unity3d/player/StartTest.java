/*
 * Checks a launch on its own, without AppTest's log clearing, so the startup messages stay
 * readable.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheAppAndInitReachesUnity() throws Exception {
        ActivityController<? extends Activity> app = AppTest.launch();
        UnityPlayerActivity activity = (UnityPlayerActivity) app.get();

        assertSame(activity, ActivityMgr.getCurrentActivity());
        assertTrue(ActivityMgr.Initialized);
        // The Facebook activate-app event is logged once during the launch.
        assertEquals(List.of("logEvent: fb_mobile_activate_app"), AppTest.logs("AppEventsLogger"));
        // Init success reaches Unity during the launch, addressed to the activity's ObjectName.
        assertEquals(List.of(activity.ObjectName + ".OnInitSuccess: "), AppTest.unity());
        app.destroy();
        // Destroying pops the only activity, so none is current.
        assertNull(ActivityMgr.getCurrentActivity());
    }
}

/*
 * Launches the app with Robolectric's log copied to standard output, so the startup sequence can
 * be read; it asserts nothing.
 */
package com.unity3d.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and prints its log (README: mvn test -Dtest=StartExample). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppTest.launch();
    }
}

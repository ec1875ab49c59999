// Stand-in for Facebook's analytics logger, whose package needs an initialised Facebook SDK to run:
// logEvent only writes the event to the log.
package com.facebook.appevents;

import android.util.Log;

/**
 * This public constructor has no counterpart in the Facebook SDK, where a logger comes from
 * AppEventsLogger.newLogger(context).
 */
public class AppEventsLogger {
    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", "logEvent: " + eventName);
    }
}

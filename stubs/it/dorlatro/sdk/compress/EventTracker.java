// Stand-in for the tracking SDK's tracker and its server, which are not part of this project.
// The server is the log: each event sent is one line under the tag "EventTracker", its name or
// code and then its parameters as JSON.
package it.dorlatro.sdk.compress;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public final class EventTracker {
    public static void track(String eventName) {
        track(eventName, Collections.emptyMap());
    }

    public static void track(int eventCode) {
        track(eventCode, Collections.emptyMap());
    }

    public static void track(EventPayload payload) {
        track(payload.getName(), payload.getParameters());
    }

    public static void track(int eventCode, Map parameters) {
        track(String.valueOf(eventCode), parameters);
    }

    public static void track(String eventName, Map parameters) {
        Log.i("EventTracker", eventName + " " + new JSONObject(parameters));
    }

    // The log server sends each event at once, so whether a send is running changes nothing here.
    public static void setRunning(boolean isRunning) {
    }
}

/*
 * Runs one SDK tracking action on its own thread, and the constructor picks the action by setting
 * a mode number that run() switches on. Modes 1 and 4 track "start_event", start the session and
 * mark the tracker running. Mode 4 also attaches the intent's data URI as JSON. Modes 2, 3 and 5
 * track a code, name or payload event only when SdkSession.isReady(), then mark the tracker not
 * running.
 */
package it.dorlatro.sdk.compress;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventSendThread extends Thread {

    /**
     * Mode values: 1 plain start, 2 single event, 3 payload, 4 start with intent data, 5 event
     * with parameters. Every constructor sets it, and run() only reads it.
     */
    private int mode = 0;

    /**
     * A value of 0 means "no code": run() falls back to eventName, so an event code of 0 itself
     * can never be tracked.
     */
    private int eventCode = 0;
    private String eventName = null;
    private Intent intent = null;

    private Map parameters = null;

    private EventPayload payload = null;

    public EventSendThread(int eventCode) {
        mode = 2;
        this.eventCode = eventCode;
    }

    public EventSendThread(String eventName) {
        mode = 2;
        this.eventName = eventName;
    }

    public EventSendThread() {
        this.mode = 1;
    }

    /**
     * An intent with no scheme or no data becomes a plain start (mode 1). So mode 4 always holds
     * an intent whose getData() was non-null at construction.
     */
    public EventSendThread(Intent intent) {
        if (intent == null ||
            intent.getScheme() == null ||
            intent.getData() == null) {
            this.mode = 1;
        } else {
            this.mode = 4;
            this.intent = intent;
        }
    }

    public EventSendThread(EventPayload payload) {
        mode = 3;
        this.payload = payload;
    }

    public EventSendThread(int eventCode, Map parameters) {
        mode = 5;
        this.eventCode = eventCode;
        this.parameters = parameters;
    }

    public EventSendThread(String eventName, Map parameters) {
        mode = 5;
        this.eventName = eventName;
        this.parameters = parameters;
    }

    @Override
    public final void run() {

        switch (mode) {

            case 1:
                EventTracker.track("start_event");
                SdkSession.startSession();

                EventTracker.setRunning(true);
                break;

            case 2:
                // When the session is not ready the event is dropped, not queued, and the running
                // flag is left unchanged.
                if (SdkSession.isReady()) {
                    if (eventCode != 0) {
                        EventTracker.track(eventCode);

                        EventTracker.setRunning(false);
                    } else if (eventName != null) {
                        EventTracker.track(eventName);

                        EventTracker.setRunning(false);
                    }
                }
                break;

            case 3:
                if (SdkSession.isReady() && payload != null) {
                    EventTracker.track(payload);

                    EventTracker.setRunning(false);
                }
                break;

            case 4:
                // Example: data "myapp:open" gives parameters {"parameters":
                // "{\"url_scheme\":\"myapp:open\"}"}, a JSON string nested as a map value.
                String data = intent.getData().toString();

                Map parameters = new HashMap();

                if (data != null && data.length() > 0) {
                    JSONObject json = new JSONObject();

                    try {
                        json.put("url_scheme", data);

                        parameters.put("parameters", json.toString());
                    } catch (JSONException e) {}
                }

                EventTracker.track("start_event", parameters);
                SdkSession.startSession();

                EventTracker.setRunning(true);
                break;

            case 5:
                // A null or empty map skips tracking entirely, even when a code or name is set.
                if (SdkSession.isReady() && this.parameters != null && !this.parameters.isEmpty()) {
                    if (eventCode != 0) {
                        EventTracker.track(eventCode, this.parameters);

                        EventTracker.setRunning(false);
                    } else if (eventName != null) {
                        EventTracker.track(eventName, this.parameters);

                        EventTracker.setRunning(false);
                    }
                }
                break;

        }

    }
}

/*
 * Robolectric tests that EventSendThread sends events only once a start event has opened the
 * session. They read what was sent from the EventTracker log, where each event is expected as its
 * name followed by its parameters as JSON. Each thread is started and joined before any assertion
 * runs. The static SdkSession flag is reset before every test so that results do not depend on
 * test order.
 */
package it.dorlatro.sdk.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventSendThreadTest {

    /** Each test starts as a new process does: no session open yet. */
    @Before
    public void noSessionYet() throws Exception {
        // Setting the field with a null target works because it is static; without this reset a
        // session opened by an earlier test would carry into later ones.
        Field ready = SdkSession.class.getDeclaredField("ready");
        ready.setAccessible(true);
        ready.set(null, false);
    }

    private static void send(EventSendThread thread) throws InterruptedException {
        // Joining makes the send finish before the caller reads the log, so assertions never race
        // the thread.
        thread.start();
        thread.join();
    }

    private static List<String> sent() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            events.add(item.msg);
        }
        return events;
    }

    private static Map<String, String> level(String value) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("level", value);
        return parameters;
    }

    @Test
    public void startOpensTheSessionWithTheLaunchUri() throws Exception {
        send(new EventSendThread());
        assertTrue(SdkSession.isReady());
        // A view intent's data URI is expected inside a parameters JSON string under url_scheme,
        // while a main intent without data gives empty parameters.
        send(new EventSendThread(new Intent(Intent.ACTION_VIEW, Uri.parse("chronodragon://open?shop=gem"))));
        send(new EventSendThread(new Intent(Intent.ACTION_MAIN)));

        List<String> sent = sent();
        assertEquals(3, sent.size());
        assertEquals("start_event {}", sent.get(0));
        assertTrue(sent.get(1).startsWith("start_event "));
        // Strips the event name, then parses the nested parameters string a second time to reach
        // url_scheme.
        JSONObject parameters = new JSONObject(sent.get(1).substring("start_event ".length()));
        assertEquals("chronodragon://open?shop=gem",
                new JSONObject(parameters.getString("parameters")).getString("url_scheme"));
        assertEquals("start_event {}", sent.get(2));
    }

    @Test
    public void eventsAfterTheStartAreSentAsGiven() throws Exception {
        send(new EventSendThread());
        send(new EventSendThread("tutorial_done"));
        // An int event id is expected to appear as its decimal text, so 7 gives the message 7 {}.
        send(new EventSendThread(7));
        send(new EventSendThread("level_up", level("5")));
        send(new EventSendThread(8, level("6")));
        send(new EventSendThread(new EventPayload("purchase", level("7"))));

        assertEquals(Arrays.asList("start_event {}", "tutorial_done {}", "7 {}", "level_up {\"level\":\"5\"}",
                "8 {\"level\":\"6\"}", "purchase {\"level\":\"7\"}"), sent());
    }

    @Test
    public void nothingIsSentBeforeTheSessionOrWithEmptyParameters() throws Exception {
        // All three events sent before the start are dropped; after the start, an empty map and a
        // null map are dropped as well, so only the start itself is logged.
        send(new EventSendThread("tutorial_done"));
        send(new EventSendThread(new EventPayload("purchase", level("7"))));
        send(new EventSendThread("level_up", level("5")));
        send(new EventSendThread());
        send(new EventSendThread("level_up", Collections.emptyMap()));
        send(new EventSendThread(8, null));

        assertEquals(Collections.singletonList("start_event {}"), sent());
    }
}

/*
 * Checks the event cache end to end: events logged through EventLogger are stored, come back
 * oldest first in one FFEvent.OnGetEventFromLocal script with the reserved fields filled in, and
 * are deleted by their logtime string.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.event.EventLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {

    @Test
    public void cachedEventsReachJsOldestFirstAndAreDeletedByLogtime() throws Exception {
        // A release start with logging on, logging under the clientId tag.
        JsEventBridge.init(RuntimeEnvironment.getApplication(), false, "clientId", true);
        // Flushing first lets later scripts reach JS at once instead of waiting.
        JsEventBridge.flushPendingEvents();
        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        params.put("ver", "caller");

        EventLogger.logEvent("level_up", params);
        // The logtime is the event's id for deletion: the second event gets a later one.
        TestHost.scripts();
        // Two milliseconds give the second event a later logtime, so deleting the first by time
        // leaves the second.
        Thread.sleep(2);
        EventLogger.logEvent("level_end", null);
        // Asks for up to 10 cached events; both come back in one script.
        EventLogger.sendLocalEvents(10);

        JSONArray events = TestHost.localEvents();
        assertEquals(2, events.length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("level_up", first.getString("action"));
        assertEquals("3", first.getString("level"));
        // ver 1.2.0 and verc 3 replace the caller's ver value in the stored event.
        assertEquals("1.2.0", first.getString("ver"));
        assertEquals("3", first.getString("verc"));
        assertEquals("mobile", first.getString("net"));
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, first.getString("log_id").length());
        assertEquals("level_end", events.getJSONObject(1).getString("action"));
        // The reserved keys overwrite the caller's and leave the caller's map as it was.
        assertEquals("caller", params.get("ver"));

        // A non-numeric id deletes nothing and is only logged.
        EventLogger.deleteEventAsync("level_up");
        // The logtime read from JSON goes back as a string and is parsed to match the time column.
        EventLogger.deleteEventAsync(first.getString("logtime"));
        EventLogger.sendLocalEvents(10);

        events = TestHost.localEvents();
        assertEquals(1, events.length());
        assertEquals("level_end", events.getJSONObject(0).getString("action"));
        // The failed parse of level_up is logged under clientId, the tag passed to init.
        assertTrue(ShadowLog.getLogsForTag("clientId").stream()
                .anyMatch(item -> item.msg.contains("NumberFormatException")));
    }
}

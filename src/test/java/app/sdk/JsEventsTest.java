/*
 * Checks that JS events sent before flushPendingEvents are held in order and released by it, after
 * which events go to JS at once, and that with logging off nothing is logged under the client tag.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.wrapper.js.Json;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JsEventsTest {

    @Test
    public void eventsWaitForTheFlushInOrderThenGoStraightThrough() throws Exception {
        JsEventBridge.init(RuntimeEnvironment.getApplication(), true, "clientId", false);
        JsEventBridge.sendEvent("FFEvent.OnA", new Json.ObjectBuilder().put("n", 1).build());
        JsEventBridge.sendEvent("FFEvent.OnB");
        // scripts drains the looper and the worker first, so an empty list means the events are
        // held, not just still running.
        assertEquals(Collections.emptyList(), TestHost.scripts());

        JsEventBridge.flushPendingEvents();
        JsEventBridge.sendEvent("FFEvent.OnC");
        // Params are written as compact JSON inside the call; events without params get empty
        // parentheses.
        assertEquals(Arrays.asList("FFEvent.OnA({\"n\":1})", "FFEvent.OnB()", "FFEvent.OnC()"),
                TestHost.scripts());

        // With showLog false, the referrer's setup line is not logged either.
        assertTrue(ShadowLog.getLogsForTag("clientId").isEmpty());
    }
}

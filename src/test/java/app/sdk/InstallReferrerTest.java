/*
 * Checks that a Play Store referrer read at a debug start sets the channel from utm_source and the
 * sub-channel from utm_campaign, sets who to GP_INSTALL, stores the raw referrer, tells JS through
 * FFEvent.OnRefferReceived and caches one install_referrer event that carries it.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.event.EventLogger;
import app.install.InstallStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void playReferrerSetsTheChannelAndIsSentAndCached() throws Exception {
        String referrer = "utm_source=facebook&utm_campaign=summer";
        // The fake store must exist before init so that the referrer client can bind to it.
        TestHost.installPlayStore(referrer);

        JsEventBridge.init(RuntimeEnvironment.getApplication(), true, "clientId", true);
        // Draining the looper and the worker lets the asynchronous referrer read finish before the
        // flush.
        TestHost.scripts();
        // The flush releases the queued OnRefferReceived script to JS.
        JsEventBridge.flushPendingEvents();

        assertEquals("facebook", InstallStore.getChannel());
        assertEquals("summer", InstallStore.getSubChannel());
        assertEquals("GP_INSTALL", InstallStore.getWho());
        assertEquals(referrer, InstallStore.getInstallInfo());
        assertTrue(TestHost.scripts().contains("FFEvent.OnRefferReceived()"));

        EventLogger.sendLocalEvents(10);
        JSONArray events = TestHost.localEvents();
        assertEquals(1, events.length());
        assertEquals("install_referrer", events.getJSONObject(0).getString("action"));
        assertEquals(referrer, events.getJSONObject(0).getString("referrer"));
    }
}

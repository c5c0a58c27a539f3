/*
 * Checks that without utm_source the youtubeads value becomes the channel, and that reading the
 * same referrer again does not notify JS a second time but still caches a second event.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;

import app.event.EventLogger;
import app.install.InstallReferrerHandler;
import app.install.InstallStore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerRulesTest {

    @Test
    public void withoutUtmSourceTheYoutubeadsKeyIsTheChannelAndARepeatIsNotResent() throws Exception {
        String referrer = "youtubeads=yt_promo&utm_campaign=winter";
        TestHost.installPlayStore(referrer);
        JsEventBridge.init(RuntimeEnvironment.getApplication(), true, "clientId", true);
        TestHost.scripts();

        assertEquals("yt_promo", InstallStore.getChannel());
        assertEquals("winter", InstallStore.getSubChannel());

        // The same referrer read again is not recorded, so JS hears of it once; each read is
        // still cached as an event.
        new InstallReferrerHandler().connect(RuntimeEnvironment.getApplication());
        // Draining here lets the second read finish before the flush.
        TestHost.scripts();
        JsEventBridge.flushPendingEvents();
        assertEquals(1, Collections.frequency(TestHost.scripts(), "FFEvent.OnRefferReceived()"));
        EventLogger.sendLocalEvents(10);
        // Two cached events, one for each read, against one JS notification.
        assertEquals(2, TestHost.localEvents().length());
    }
}

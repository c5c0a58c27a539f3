/*
 * Checks that a release start from an APK whose signing block has no channel entry leaves channel
 * and sub-channel UNKNOWN while who is still WALLE.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;

import app.install.InstallStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MissingChannelTest {

    @Test
    public void apkWithoutTheChannelEntryFallsBackToUnknown() throws Exception {
        // null writes only the signature pair, so ChannelReader finds the block but not the
        // channel ID.
        TestHost.installApk(null);

        JsEventBridge.init(RuntimeEnvironment.getApplication(), false, "clientId", true);

        assertEquals("UNKNOWN", InstallStore.getChannel());
        assertEquals("UNKNOWN", InstallStore.getSubChannel());
        assertEquals("WALLE", InstallStore.getWho());
    }
}

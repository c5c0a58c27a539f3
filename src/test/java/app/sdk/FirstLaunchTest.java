/*
 * Checks that the first debug start with no APK channel and no Play Store marks a first launch,
 * records 1.2.0 as both last and current version, gives equal install and first-open times, and
 * falls back to google-play with UNKNOWN sub-channel and who.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.install.InstallStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstDebugStartRecordsInstallStateAndLogsUnderClientId() throws Exception {
        // Neither installApk nor installPlayStore runs before init, so no channel entry and no
        // referrer service exist.
        JsEventBridge.init(RuntimeEnvironment.getApplication(), true, "clientId", true);

        assertTrue(InstallStore.isFirstLaunch());
        assertFalse(InstallStore.isUpgraded());
        assertEquals("1.2.0", InstallStore.getLastVersion());
        assertEquals("1.2.0", InstallStore.getCurrentVersion());
        assertTrue(InstallStore.getInstallTime() > 0);
        assertEquals(InstallStore.getInstallTime(), InstallStore.getFirstOpenTime());
        assertEquals("google-play", InstallStore.getChannel());
        assertEquals("UNKNOWN", InstallStore.getSubChannel());
        assertEquals("UNKNOWN", InstallStore.getWho());

        // Without a Play Store the referrer client reports a setup code, which is logged.
        TestHost.scripts();
        // The message must begin with the box-drawing bar and the referrer label exactly.
        assertTrue(ShadowLog.getLogsForTag("clientId").stream()
                .anyMatch(item -> item.msg.startsWith("│ Google Play Install Referrer: ")));
    }
}

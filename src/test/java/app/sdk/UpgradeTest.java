/*
 * Checks that when saved preferences hold a current version older than the app's, init treats the
 * start as an upgrade: the saved current version becomes the last version, 1.2.0 becomes current,
 * install time, channel, sub-channel and who stay as saved, and the first-open time is set later
 * than the saved one.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.install.InstallStore;
import app.sdk.util.Prefs;
import app.sdk.util.storage.StorageInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void newVersionNameIsAnUpgradeThatKeepsSavedChannels() {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are opened before init so that the saved state is in place when init reads
        // it.
        StorageInit.init(app);
        Prefs.putString("lastver", "1.0.0");
        // curver 1.1.0 differs from the app's 1.2.0, which is what makes this start an upgrade.
        Prefs.putString("curver", "1.1.0");
        Prefs.putString("insttime", "1000");
        Prefs.putString("fstopen", "1000");
        Prefs.putString("cha", "fb");
        Prefs.putString("sub", "spring");
        Prefs.putString("who", "GP_INSTALL");

        JsEventBridge.init(app, false, "clientId", true);

        assertTrue(InstallStore.isUpgraded());
        assertFalse(InstallStore.isFirstLaunch());
        assertEquals("1.1.0", InstallStore.getLastVersion());
        assertEquals("1.2.0", InstallStore.getCurrentVersion());
        assertEquals(1000, InstallStore.getInstallTime());
        assertTrue(InstallStore.getFirstOpenTime() > 1000);
        assertEquals("fb", InstallStore.getChannel());
        assertEquals("spring", InstallStore.getSubChannel());
        assertEquals("GP_INSTALL", InstallStore.getWho());
    }
}

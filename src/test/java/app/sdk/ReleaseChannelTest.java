/*
 * Checks that a release start reads pub and subpub from the APK's channel JSON as channel and
 * sub-channel, with who set to WALLE.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;

import app.install.InstallStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReleaseChannelTest {

    @Test
    public void releaseStartReadsTheChannelFromTheApk() throws Exception {
        // The JSON is written into the signing block under the ID that ChannelReader looks for.
        TestHost.installApk("{\"pub\":\"huawei\",\"subpub\":\"spring_sale\"}");

        JsEventBridge.init(RuntimeEnvironment.getApplication(), false, "clientId", true);

        assertEquals("huawei", InstallStore.getChannel());
        assertEquals("spring_sale", InstallStore.getSubChannel());
        assertEquals("WALLE", InstallStore.getWho());
    }
}

/*
 * Fetches the Google Play install referrer and turns it into attribution data. connect starts an
 * asynchronous connection, and the service answers through onInstallReferrerSetupFinished. On the
 * OK code, the work moves to ThreadPools.executor, where processReferrer reads the details and
 * takes the channel and sub-channel from the referrer's query parameters. It passes them to
 * InstallStore.recordInstall, tells JavaScript when that reports a new referrer, and logs an
 * "install_referrer" event. The client is then released through disconnect. Other codes are only
 * logged.
 */
package app.install;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.event.EventLogger;
import app.sdk.JsEventBridge;

import app.sdk.util.ThreadPools;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class InstallReferrerHandler implements InstallReferrerStateListener {

    /**
     * Null before connect and after disconnect. connect builds a new client only when this is
     * null.
     */
    private InstallReferrerClient client;

    /**
     * Needs a client whose connection setup finished with OK. It is only called from that branch.
     */
    private void processReferrer() {
        try {
            ReferrerDetails response = client.getInstallReferrer();
            if (response == null) {
                return;
            }
            Logger.d("Google Play Install Referrer: \n" +
                    "Install Version: " + response.getInstallVersion() + "\n" +
                    "Install Referrer: " + response.getInstallReferrer() + "\n" +
                    "Google Play Instant Param: " + response.getGooglePlayInstantParam() + "\n" +
                    "Install Begin Timestamp Seconds: " + response.getInstallBeginTimestampSeconds() + "\n" +
                    "Install Begin Timestamp Server Seconds:" + response.getInstallBeginTimestampServerSeconds() + "\n" +
                    "Referrer Click Timestamp Seconds: " + response.getReferrerClickTimestampSeconds() + "\n" +
                    "Referrer Click Timestamp Server Seconds: " + response.getReferrerClickTimestampServerSeconds());

            String referrer = response.getInstallReferrer();

            try {
                // Parse the referrer as a query string
                Uri uri =  Uri.parse("http://test?" + referrer);

                String channel = uri.getQueryParameter("utm_source");
                // The "youtubeads" parameter is read only when "utm_source" is missing or empty.
                if (TextUtils.isEmpty(channel)) {
                    channel = uri.getQueryParameter("youtubeads");
                }

                // Turns a missing parameter into an empty string before it is saved.
                if (TextUtils.isEmpty(channel)) {
                    channel = "";
                }

                String subChannel = uri.getQueryParameter("utm_campaign");
                if (TextUtils.isEmpty(subChannel)) {
                    subChannel = "";
                }

                Logger.d("Google Play Install Referrer:\n" +
                        "referrer: %s\n" +
                        "cha: %s\n" +
                        "subchannel: %s", referrer, channel, subChannel);

                // recordInstall returns true only when it stored a referrer different from the
                // saved one. This makes "FFEvent.OnRefferReceived" fire once per new referrer, not
                // on every launch.
                if (InstallStore.recordInstall(referrer, channel, subChannel, "GP_INSTALL")) {
                    JsEventBridge.sendEvent("FFEvent.OnRefferReceived");
                }
            } catch (Throwable t) {
                Logger.e(t, "Google Play Install Referrer: 解析归因失败");
            }

            // 上报应用安装归因来源
            HashMap<String, String> paramsMap = new HashMap<>();
            // This sits outside the parsing try, so the event is still logged when parsing fails.
            // The referrer value may be null.
            paramsMap.put("referrer", referrer);
            EventLogger.logEvent("install_referrer", paramsMap);
        } catch (Exception e) {
            Logger.e(e, "Google Play Install Referrer: 处理 Google Install Referrer 失败");
        }

    }

    /**
     * Ends the connection and drops the client, so a later connect builds a fresh one.
     */
    public void disconnect() {
        if (client != null) {
            client.endConnection();
            client = null;
        }
    }

    /**
     * Returns at once. The setup result arrives later through the callback.
     */
    public void connect(Context context) {
        if (client == null) {
            client = InstallReferrerClient.newBuilder(context).build();
        }

        client.startConnection(this);
    }

    /**
     * Only logs. No reconnect is attempted here.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
        Logger.w("Google Play Install Referrer: Disconnected.");

    }

    /**
     * Moves the result handling off the callback thread onto ThreadPools.executor. Only the OK
     * branch reads the referrer and disconnects.
     */
    @Override
    public void onInstallReferrerSetupFinished(final int responseCode) {
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        // Connection established.
                        Logger.d("Google Play Install Referrer: Connection established.");
                        processReferrer();
                        disconnect();
                        break;
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Logger.d("Google Play Install Referrer: API not available on the current Play Store app.");
                        break;
                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Logger.d("Google Play Install Referrer: Connection couldn't be established.");
                        break;
                    default:
                        Logger.w("Google Play Install Referrer: Unknown setup code.");
                }
            }
        });
    }
}

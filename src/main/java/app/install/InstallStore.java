/*
 * Stores install and attribution data in Prefs: channel, sub-channel, source ("who"), referrer,
 * install time, first-open time and versions. Some values are also cached in static fields. init
 * runs checkVersion first, because initFirstOpenTime reads the upgraded flag it sets. It then
 * stores the install time, which initFirstOpenTime uses as its fallback. Next, attribution
 * defaults are written only if none are saved yet, and in debug mode an InstallReferrerHandler is
 * started once. init needs JsEventBridge's app context already set.
 */
package app.install;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.JsEventBridge;

import app.sdk.util.DeviceIds;
import app.sdk.util.Prefs;
import app.sdk.util.VersionUtils;
import app.sdk.util.storage.StorageInit;

public class InstallStore {

    /**
     * A sentinel returned for times that have not been stored.
     */
    private static long unsetTime = -1;
    private static String unknownChannel = "UNKNOWN";
    /**
     * A cache that getFirstOpenTime fills only with positive values.
     */
    private static long firstOpenTime = unsetTime;

    /**
     * Set only by checkVersion. Both stay false until init runs.
     */
    private static boolean firstLaunch;
    private static boolean upgraded;
    private static String lastVersion;
    private static String currentVersion;
    private static InstallReferrerHandler referrerHandler;

    public static String getChannel() {
        return Prefs.getString("cha", "");
    }

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    /**
     * Values that are zero or negative are ignored, so an invalid time never replaces a stored
     * one.
     */
    public static void saveInstallTime(long time) {
        if (time <= 0) {
            return;
        }
        Prefs.putString("insttime", time + "");
    }

    private static void saveChannel(String channel) {
        Prefs.putString("cha", channel);
    }

    /**
     * Stores referrer, channel, sub-channel and source only when the referrer is not empty and
     * differs from the saved one; returns true only then, which lets the caller send its event
     * once per new referrer.
     */
    public static boolean recordInstall(String referrer, String channel, String subChannel, String type) {
        // Stores only when JsEventBridge.isDebug() is true. Otherwise this always returns false
        // and changes nothing.
        if (JsEventBridge.isDebug()) {
            String lastReferrer = getInstallInfo();
            if (!TextUtils.isEmpty(referrer) && !referrer.equals(lastReferrer)) {
                saveInstallInfo(referrer);
                saveChannel(channel);
                saveSubChannel(subChannel);
                saveWho(type);

                return true;
            }
        }
        return false;
    }

    /**
     * An empty result is not cached, so Prefs is read again on the next call.
     */
    public static String getCurrentVersion() {
        if (!TextUtils.isEmpty(currentVersion)) {
            return currentVersion;
        }
        currentVersion = Prefs.getString("curver", "");
        return currentVersion;
    }

    public static void saveInstallInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Prefs.putString("instinfo", info);
    }

    /**
     * Throws NumberFormatException if the stored text is not a number.
     */
    public static long getFirstOpenTime() {
        if (firstOpenTime > 0) {
            return firstOpenTime;
        }
        String timeStr = Prefs.getString("fstopen", "");
        firstOpenTime = TextUtils.isEmpty(timeStr) ? unsetTime : Long.parseLong(timeStr);
        return firstOpenTime;
    }

    private static void saveSubChannel(String subChannel) {
        Prefs.putString("sub", subChannel);
    }

    public static String getInstallInfo() {
        return Prefs.getString("instinfo", "");
    }

    private static void saveWho(String value) {
        Prefs.putString("who", value);
    }

    /**
     * Reads Prefs on every call, with no cache.
     */
    public static long getInstallTime() {
        String timeStr = Prefs.getString("insttime", "");
        return TextUtils.isEmpty(timeStr) ? unsetTime : Long.parseLong(timeStr);
    }

    public static String getLastVersion() {
        if (!TextUtils.isEmpty(lastVersion)) {
            return lastVersion;
        }
        lastVersion = Prefs.getString("lastver", "");
        return lastVersion;
    }

    public static String getSubChannel() {
        return Prefs.getString("sub", "");
    }

    public static String getWho() {
        return Prefs.getString("who", "");
    }

    /**
     * Example: with "fstopen" stored as 1000 and upgraded true, the value becomes the current
     * time, so after an upgrade it marks the first open of the new version. When nothing is
     * stored, the saved install time is used, or the current time if that is not positive.
     */
    private static void initFirstOpenTime() {
        firstOpenTime = getFirstOpenTime();
        if (firstOpenTime > 0) {
            if (upgraded) {
                firstOpenTime = System.currentTimeMillis();
                Prefs.putString("fstopen", firstOpenTime + "");
            }
            return;
        }

        long installTime = getInstallTime();
        if (installTime <= 0) {
            firstOpenTime = System.currentTimeMillis();
        } else {
            firstOpenTime = installTime;
        }
        Prefs.putString("fstopen", firstOpenTime + "");
    }

    /**
     * Writes only when no install time is stored, so the first recorded value is kept.
     */
    private static void initInstallTime() {
        long installTime = getInstallTime();
        if (installTime > 0) {
            return;
        }
        saveInstallTime(System.currentTimeMillis());
    }

    /**
     * On first launch (no "lastver"), both keys are set to the running version and upgraded stays
     * false. Example: "curver" stored as "1.0" with the app now at "1.1" gives lastver "1.0",
     * curver "1.1" and upgraded true.
     */
    private static void checkVersion() {
        lastVersion = getLastVersion();
        currentVersion = getCurrentVersion();
        String realCurVer = VersionUtils.getVersionName(JsEventBridge.getAppContext());
        if (TextUtils.isEmpty(lastVersion)) {
            firstLaunch = true;
            lastVersion = realCurVer;
            Prefs.putString("lastver", lastVersion);
            Prefs.putString("curver", lastVersion);
            return;
        }
        if (!realCurVer.equals(currentVersion)) {
            upgraded = true;
            lastVersion = currentVersion;
            currentVersion = realCurVer;
            Prefs.putString("lastver", lastVersion);
            Prefs.putString("curver", currentVersion);
        }
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static boolean isUpgraded() {
        return upgraded;
    }

    public static void init() {
        Context context = JsEventBridge.getAppContext();
        StorageInit.init(context);

        checkVersion();
        initInstallTime();
        initFirstOpenTime();

        String channel = getChannel();
        String subChannel = getSubChannel();
        String who = getWho();

        // Defaults are written only when all three values are empty, so saved attribution is never
        // overwritten here.
        if (TextUtils.isEmpty(channel) && TextUtils.isEmpty(subChannel) && TextUtils.isEmpty(who)) {
            if (JsEventBridge.isDebug()) {
                channel = "google-play";
                subChannel = unknownChannel;
                who = "UNKNOWN";
            } else {
                // Outside debug mode the values come from ChannelResolver, with "UNKNOWN" when
                // nothing is found, and the source is marked "WALLE".
                channel = ChannelResolver.getChannel(JsEventBridge.getAppContext(), unknownChannel);
                subChannel = ChannelResolver.getSubChannel(JsEventBridge.getAppContext(), unknownChannel);
                who = "WALLE";
            }
            saveChannel(channel);
            saveSubChannel(subChannel);
            saveWho(who);
        }

        // The handler is created at most once per process, and only in debug mode.
        if (JsEventBridge.isDebug()) {
            if (referrerHandler == null) {
                referrerHandler = new InstallReferrerHandler();
                referrerHandler.connect(JsEventBridge.getAppContext());
            }
        }
    }

}

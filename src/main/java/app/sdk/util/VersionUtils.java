/*
 * Looks up the running app's own PackageInfo by its package name and returns the version name or
 * code from it. When the package manager cannot find the package, the fallbacks are an empty name
 * and a code of zero, so callers never see the checked exception.
 */
package app.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's own version, from its PackageInfo.
 */
public class VersionUtils {

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for no extra sections; the version fields are filled without them.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return packageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

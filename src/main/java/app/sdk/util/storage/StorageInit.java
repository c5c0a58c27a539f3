/*
 * Holds one static SharedPreferences handle in private mode, named from Constants.prefix plus
 * _sdk. init must run before getPreferences, which otherwise returns null, and a later init
 * replaces the handle.
 */
package app.sdk.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.Constants;

/**
 * Opens the SDK's SharedPreferences, named from Constants.prefix, for Prefs.
 */
public class StorageInit {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(Constants.prefix + "_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }
}

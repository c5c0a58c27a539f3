/*
 * Reads and writes strings in StorageInit's shared preferences.
 */
package app.sdk.util;

import app.sdk.util.storage.StorageInit;

/**
 * String values in the preferences that StorageInit.init opened.
 */
public class Prefs {

    public static String getString(String key, String defaultValue) {
        // StorageInit.init must run first: until then the preferences are null and this throws.
        return StorageInit.getPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background; getString sees the new value at once.
        StorageInit.getPreferences().edit().putString(key, value).apply();
    }
}

package app.log.core;

import android.util.Log;

/**
 * Log adapter writing through android.util.Log with its config; subclasses filter lines through
 * isLoggable.
 */
public class SdkListener {

    private final SdkConfig config;

    public SdkListener(SdkConfig config) {
        this.config = config;
    }

    public boolean isLoggable(int priority, String message) {
        return true;
    }

    void log(int priority, String message) {
        Log.println(priority, config.tag, config.format(message));
    }
}

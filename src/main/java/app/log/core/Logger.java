package app.log.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static log front: each line goes at its priority to every adapter that accepts it.
 */
public class Logger {

    private static final List<SdkListener> adapters = new CopyOnWriteArrayList<>();

    public static void addAdapter(SdkListener adapter) {
        adapters.add(adapter);
    }

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, args.length == 0 ? message : String.format(message, args));
    }

    public static void warn(String message) {
        log(Log.WARN, message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }

    public static void error(Throwable throwable, String message) {
        log(Log.ERROR, message + "\n" + Log.getStackTraceString(throwable));
    }

    private static void log(int priority, String message) {
        for (SdkListener adapter : adapters) {
            if (adapter.isLoggable(priority, message)) {
                adapter.log(priority, message);
            }
        }
    }
}

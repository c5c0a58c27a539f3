/*
 * Passes native events to the JavaScript layer and holds global state: the application context and
 * the debug flag. init must run before anything calls getAppContext. It sets the context and flag,
 * sets up Logger, and then runs InstallStore.init. Until flushPendingEvents is called, sendEvent
 * queues each event as an object with "eventName" and optional "params". After that call, the
 * queue is replayed in order and later events go straight to JsApi.callBackEvent.
 */
package app.sdk;

import android.content.Context;

import app.install.InstallStore;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.ArrayList;

import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;
import org.json.JSONObject;

public class JsEventBridge {

    /**
     * Each entry is an object with an "eventName" and an optional "params" object.
     */
    private static ArrayList<JSONObject> pendingEvents = new ArrayList<>();
    private static Context appContext;
    private static boolean ready;
    private static boolean debug;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context, boolean debug, String clientId, boolean showLog) {
        // The application context is stored rather than the one passed in, so the reference does
        // not hold on to a shorter-lived component.
        JsEventBridge.appContext = context.getApplicationContext();
        JsEventBridge.debug = debug;

        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(false);
        builder.methodCount(0);
        builder.methodOffset(5);
        builder.tag(clientId);

        Logger.addLogAdapter(new AndroidLogAdapter(builder.build()) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Every log entry's fate here depends only on the flag, not on priority or tag.
                return showLog;
            }
        });

        // Runs last, because InstallStore.init reads appContext and debug, which are set above.
        InstallStore.init();
    }

    public static void sendEvent(String eventName) {
        sendEvent(eventName, null);
    }

    public static void sendEvent(String eventName, JSONObject jsonObject) {
        if (ready) {
            JsApi.callBackEvent(eventName, jsonObject);
        } else {
            // Queue the event until the JS side is ready
            Json.ObjectBuilder builder = new Json.ObjectBuilder();
            builder.put("eventName", eventName);
            if (jsonObject != null) {
                builder.put("params", jsonObject);
            }
            JSONObject eventObject = builder.build();
            pendingEvents.add(eventObject);
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * ready is set first, so events sent during the replay go straight through. A failing callback
     * is printed and the remaining events are still sent. The queue is cleared only after all of
     * them have been tried.
     */
    public static void flushPendingEvents() {
        ready = true;
        for (JSONObject eventObject : pendingEvents) {
            try {
                JsApi.callBackEvent(eventObject.optString("eventName"),
                        eventObject.optJSONObject("params"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        pendingEvents.clear();
    }
}

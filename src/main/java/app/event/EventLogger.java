/*
 * Keeps analytics events in a local database table as JSON text and hands them to the JavaScript
 * side. logEvent adds fixed fields to the caller's parameters, turns the map into JSON and inserts
 * one record. sendLocalEvents reads up to a limit of stored records and sends them as an array.
 * Records stay in the table until deleteEvent or deleteEventAsync removes one by row id. Writing,
 * sending and async deletion all run on ThreadPools.executor, so callers return before the work is
 * done.
 */
package app.event;

import app.sdk.JsEventBridge;

import app.sdk.util.ParamsBuilder;
import app.sdk.util.NetworkUtils;
import app.sdk.util.ThreadPools;
import app.sdk.util.VersionUtils;

import com.flat.analysis.db.EventTableDatabase;
import com.flat.analysis.db.EventRecord;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.wrapper.js.Json;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {

    /**
     * Returns an array holding up to limit records from queryEvents, each content string parsed
     * back into an object. A record whose content fails to parse is skipped. Any other failure is
     * logged, and the items collected so far are returned. The result is never null.
     */
    public static JSONArray loadEvents(int limit) {
        JSONArray jsonArray = new JSONArray();
        try {
            EventTableDatabase db = EventTableDatabase.getInstance();
            for (EventRecord record : db.eventDao().queryEvents(limit)) {
                try {
                    jsonArray.put(new JSONObject(record.getContent()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            Logger.e(t, "从数据库中获取数据失败");
        }
        return jsonArray;
    }

    /**
     * The row id comes in as decimal text. Text that is not a number makes parseLong throw, which
     * is caught and logged, so nothing is deleted.
     */
    public static void deleteEvent(String row) {
        try {
            long rowId = Long.parseLong(row);
            EventTableDatabase db = EventTableDatabase.getInstance();
            db.eventDao().deleteEvent(rowId);
        } catch (Throwable t) {
            Logger.e(t, "删除数据库指定数据失败");
        }
    }

    /**
     * Works on a copy of params, so the caller's map is never changed. The fixed keys below
     * overwrite any caller keys with the same names, so a caller-supplied "action" is replaced by
     * eventId.
     */
    public static void logEvent(final String eventId, final Map<String, String> params) {
        ThreadPools.executor.execute(() -> {
            try {
                long now = System.currentTimeMillis();

                HashMap<String, String> map;
                if (params == null) {
                    map = new HashMap<>();
                } else {
                    map = new HashMap<>(params);
                }

                map.put("action", eventId);
                map.put("log_id", UUID.randomUUID().toString());
                map.put("logtime", String.valueOf(now));
                map.put("net", NetworkUtils.getNetworkType(JsEventBridge.getAppContext()));
                map.put("ver", VersionUtils.getVersionName(JsEventBridge.getAppContext()) + ""); // 版本和版本号
                map.put("verc", VersionUtils.getVersionCode(JsEventBridge.getAppContext()) + ""); // 版本和版本号

                JSONObject jsonObject = ParamsBuilder.toJson(map);

                // If toJson yields null, the event is dropped with no log entry.
                if (jsonObject == null) {
                    return;
                }

                EventRecord item = new EventRecord();
                // The record time equals the "logtime" field, because both come from the same
                // reading of now.
                item.setTime(now);
                item.setContent(jsonObject.toString());

                EventTableDatabase db = EventTableDatabase.getInstance();
                db.eventDao().insertEvent(item);

                Logger.d("Cache Event: %s\n%s", eventId, jsonObject.toString(2));
            } catch (Throwable t) {
                Logger.e(t, "写入事件到数据库失败");
            }
        });
    }

    /**
     * Sends the events without deleting them, so a later call sends the same records again until
     * they are deleted.
     */
    public static void sendLocalEvents(final int limit) {
        ThreadPools.executor.execute(() -> {
            JSONArray jsonArray = loadEvents(limit);
            JsEventBridge.sendEvent("FFEvent.OnGetEventFromLocal",
                    new Json.ObjectBuilder().put("events", jsonArray).build());
        });
    }

    public static void deleteEventAsync(final String row) {
        ThreadPools.executor.execute(() -> deleteEvent(row));
    }
}

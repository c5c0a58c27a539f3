package app.sdk.util;

import java.util.Map;

import org.json.JSONObject;

public class ParamsBuilder {

    /**
     * The map as a JSONObject, or null when it can't be converted (a null key).
     */
    public static JSONObject toJson(Map<String, String> params) {
        try {
            return new JSONObject(params);
        } catch (NullPointerException e) {
            return null;
        }
    }
}

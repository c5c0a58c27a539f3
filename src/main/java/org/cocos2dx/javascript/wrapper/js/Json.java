/*
 * Wraps JSONObject in a builder whose puts chain and turn its checked JSONException into an
 * unchecked IllegalArgumentException.
 */
package org.cocos2dx.javascript.wrapper.js;

import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    /**
     * Chained puts into one JSONObject.
     */
    public static class ObjectBuilder {

        private final JSONObject object = new JSONObject();

        public ObjectBuilder put(String key, Object value) {
            try {
                // JSONObject.put throws for a null key or a non-finite number, and a null value
                // removes the key.
                object.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public JSONObject build() {
            // The same object is returned each time, so later puts still change it.
            return object;
        }
    }
}

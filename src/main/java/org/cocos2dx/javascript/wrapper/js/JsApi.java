package org.cocos2dx.javascript.wrapper.js;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Calls into the game's JS layer.
 */
public class JsApi {

    /**
     * Evaluates eventName(params) on the GL thread, or eventName() when params is null.
     */
    public static void callBackEvent(String eventName, JSONObject params) {
        // eventName is pasted in as is, so it must be a callable JS expression; params appear as a
        // JSON literal.
        final String script = eventName + "(" + (params == null ? "" : params.toString()) + ")";
        Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}

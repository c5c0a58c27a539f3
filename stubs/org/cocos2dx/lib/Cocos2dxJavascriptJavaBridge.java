/*
 * Stand-in for the Cocos2d-x engine, a host that is not rebuilt here: the game's build replaces
 * it with the engine's own class. With no JS engine, each script is written to the Android log
 * under the tag below, which is how a reader sees what reached JS.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJS";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}

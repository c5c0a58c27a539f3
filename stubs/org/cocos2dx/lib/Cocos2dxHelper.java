/*
 * Stand-in for the Cocos2d-x engine, a host that is not rebuilt here: the game's build replaces
 * it with the engine's own class. There is no GL thread, so tasks run at once.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}

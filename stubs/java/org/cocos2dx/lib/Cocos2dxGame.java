package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the native Cocos2d-x game's receiving end: the game is not here, so every message
 * that the Java side sends it is logged under one tag, where a run can read what the game was told.
 */
public class Cocos2dxGame {
    public static final String TAG = "Cocos2dxGame";

    public static void CrossPlatformCallback(String json) {
        Log.i(TAG, "CrossPlatformCallback " + json);
    }

    public static void replaceScene(String scene) {
        Log.i(TAG, "replaceScene " + scene);
    }
}

package com.quanozo.utils;

import com.quanozo.MyScene;

import org.cocos2dx.lib.Cocos2dxGame;

/**
 * Calls from the Java screens into the Cocos2d-x game.
 */
public class CppUtils {
    /**
     * Tells the game which scene to show, by the scene's name.
     */
    public static void replaceScene(MyScene scene) {
        Cocos2dxGame.replaceScene(scene.name());
    }
}

package com.quanozo;

/**
 * The game's scenes that the Java screens switch to, sent to the game by name.
 */
public enum MyScene {
    DangqianScene,
    BookRoomScene,
    Parent_Hongbao
}

package com.baidu.gamesdk;

/**
 * Stand-in for Baidu game SDK's exit-dialog callback: called when the player confirms leaving.
 */
public interface OnGameExitListener {
    void onGameExit();
}

package com.dj.tools.manager;

/**
 * Handed to doExitQuit by the game; the channel finishes the activity itself.
 */
public interface DJ_ExitCallback {
}

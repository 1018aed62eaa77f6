/*
 * Tells the game to exit; MasterAPI.exit passes code 1 when the user confirms.
 */
package com.sp.sdk.core.callback;

public interface ExitListener {
    void onExit(int code, String msg);
}

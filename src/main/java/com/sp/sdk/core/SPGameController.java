package com.sp.sdk.core;

/**
 * The game's entry to the SDK: MainController.
 */
public class SPGameController {
    /**
     * Returns the same singleton as MainController.getInstance() and holds no state of its own.
     */
    public static MainController getInstance() {
        return MainController.getInstance();
    }
}

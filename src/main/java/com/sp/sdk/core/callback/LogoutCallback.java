package com.sp.sdk.core.callback;

/**
 * Signals a logout through one call that carries no data.
 */
public interface LogoutCallback {
    void onResult();
}

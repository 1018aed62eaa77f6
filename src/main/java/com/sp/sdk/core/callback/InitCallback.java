package com.sp.sdk.core.callback;

/**
 * Receives the init code and message; MasterAPI reports 404 when init failed.
 */
public interface InitCallback {
    void onResult(int code, String msg);
}

/*
 * Reports an outcome as a message string, through separate success and error calls.
 */
package com.sp.sdk.core.callback;

public interface SPCommonCallback {
    void onSuccess(String message);

    void onError(String message);
}

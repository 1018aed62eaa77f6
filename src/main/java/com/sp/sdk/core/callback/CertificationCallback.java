/*
 * Receives a certification status code and its message.
 */
package com.sp.sdk.core.callback;

public interface CertificationCallback {
    void onResult(int status, String msg);
}

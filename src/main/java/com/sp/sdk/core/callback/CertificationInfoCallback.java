/*
 * Receives a certification code, an age and a message; MasterAPI gives 404 on failure.
 */
package com.sp.sdk.core.callback;

public interface CertificationInfoCallback {
    void onResult(int code, int age, String msg);
}

package com.sp.sdk.logic;

/**
 * The answer of a LoginModel request: the raw text and its parsed form.
 */
public interface DefNativeCallback<T> {
    /**
     * Called on the main thread for server answers and for failures. LoginModel sends a failure as
     * a status -1 answer.
     */
    void onResult(String result, T response);
}

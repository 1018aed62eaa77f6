package com.sp.sdk.core.callback;

/**
 * Reports a flow in three steps: a start with a message, a success with a typed result, or a
 * failure with only a code.
 */
public interface SPCallback<T> {
    void onStartLogin(int code, String msg);

    void onSuccess(int code, T result);

    void onFailure(int code);
}

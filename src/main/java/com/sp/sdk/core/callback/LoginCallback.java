package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

/**
 * Hands the game one LoginResult when a login ends.
 */
public interface LoginCallback {
    void onResult(LoginResult result);
}

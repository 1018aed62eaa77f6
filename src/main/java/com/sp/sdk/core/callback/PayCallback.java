package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/**
 * Hands back a payment's PayOrder through one call.
 */
public interface PayCallback {
    void onResult(PayOrder order);
}

package com.sp.sdk.core.callback;

/**
 * Answer of a channel extension method; no channel here defines one.
 */
public interface ExtendCallback {
}

package com.sp.sdk.core.callback;

/**
 * Answer of a channel reward video; no channel here plays one.
 */
public interface RewardVideoCallback {
}

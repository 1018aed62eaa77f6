/*
 * Receives the OaId init result as a single string value.
 */
package com.plugin.interfaces;

public interface PluginListener {
    void onOaIdInitResult(String value);
}

package com.sp.sdk.entity;

import java.util.Properties;

/**
 * Typed reads of a properties config (plugin_config.properties).
 */
public class ConfigParams {
    private Properties properties;

    public ConfigParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        // Returns null when the key is missing.
        return properties.getProperty(key);
    }

    /**
     * 0 when the key is missing.
     */
    public int getInt(String key) {
        String value = properties.getProperty(key);
        // Surrounding spaces are ignored; for example, " 12 " gives 12. A non-numeric value throws
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}

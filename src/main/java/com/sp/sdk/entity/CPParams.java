package com.sp.sdk.entity;

/**
 * The CP (game maker) name from plugin_config.properties.
 */
public class CPParams {
    /**
     * Set only by the constructor. No setter changes it later.
     */
    private String name;

    public CPParams(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

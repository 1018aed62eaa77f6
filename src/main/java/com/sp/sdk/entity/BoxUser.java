package com.sp.sdk.entity;

/**
 * The box service's login answer.
 */
public class BoxUser {
    /**
     * These fields have no setters and are never assigned in this class.
     */
    private String username;
    private String token;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}

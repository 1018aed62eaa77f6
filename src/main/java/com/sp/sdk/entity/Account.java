/*
 * A plain data holder with one getter and one setter per field. The primitive fields default to 0
 * or false until they are set.
 */
package com.sp.sdk.entity;

/**
 * An account saved on this device (greenDAO entity, see AccountDao).
 */
public class Account {
    /**
     * A boxed Long, unlike the other number fields, so the id can be null where the rest default
     * to 0.
     */
    private Long id;
    private String username;
    private String password;
    private int gameId;
    private boolean deleted;
    private long lastLoginTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}

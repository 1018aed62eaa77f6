/*
 * A plain holder for a login's outcome, filled through setters and read through getters. Fields
 * left unset keep Java defaults, so realAuth and codeLogin read false and the strings read null
 * until they are set.
 */
package com.sp.sdk.entity;

/**
 * A login's answer as the SDK hands it to the game: status 1 success, 404 failure with msg.
 */
public class LoginResult {
    /**
     * 1 means success and 404 means failure with msg; the default 0 means neither.
     */
    private int status;
    private String msg;
    private String username;
    private String sessionId;
    private String token;
    private long timestamp;
    private int money;
    private boolean realAuth;
    private String resultStr;
    private boolean codeLogin;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isRealAuth() {
        return realAuth;
    }

    public void setRealAuth(boolean realAuth) {
        this.realAuth = realAuth;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public boolean isCodeLogin() {
        return codeLogin;
    }

}

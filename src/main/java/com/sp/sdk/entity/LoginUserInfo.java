/*
 * Gson fills this read-only model of the login or register answer: the top-level status, message,
 * session id, timestamp and real-name flag, plus a nested user with username, token and phone. A
 * member missing from the JSON keeps its Java default of 0, false or null, so getUser() can return
 * null.
 */
package com.sp.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to /login and /register (Gson).
 */
public class LoginUserInfo {
    private int status;
    private String msg;
    @SerializedName("session_id")
    private String sessionId;
    private long timestamp;
    private boolean is_real_auth;
    private User user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRealAuth() {
        return is_real_auth;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String username;
        private String token;
        private String phone;

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }
    }
}

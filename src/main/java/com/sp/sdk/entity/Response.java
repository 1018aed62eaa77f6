package com.sp.sdk.entity;

/**
 * The plain SP API answer: status 0 success, anything else a failure with msg.
 */
public class Response {
    /**
     * A body without "status" parses as 0, which reads as success.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

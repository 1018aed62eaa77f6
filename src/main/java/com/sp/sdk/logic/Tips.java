package com.sp.sdk.logic;

/**
 * Texts shown to the user.
 */
public class Tips {
    /** Shown before an optional update starts downloading. */
    public static final String TIPS_DOWN = "新版本正在后台下载,下载完成后请安装";
}

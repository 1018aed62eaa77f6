/*
 * Thin wrappers over android.util.Log; String.valueOf makes a null msg log as "null".
 */
package com.sp.sdk.utils;

import android.util.Log;

import com.sp.sdk.logic.Constant;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(Constant.TAG, String.valueOf(msg));
    }
}

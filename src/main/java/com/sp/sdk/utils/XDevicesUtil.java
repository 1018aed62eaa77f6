/*
 * Static getters for device facts: build constants give the model, OS version and hardware, and
 * system services give the SIM operator and network type.
 */
package com.sp.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with the SDK's requests.
 */
public class XDevicesUtil {
    public static String getAppProcessName(Context context) {
        // Reads the current process name through Application.getProcessName, which exists from API
        // 28 on.
        return Application.getProcessName();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The SIM's operator (MCC+MNC), "" without a SIM.
     */
    public static String getCarrierType(Context context) {
        // For example, MCC 310 and MNC 260 give "310260".
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String buildNetworkState(Context context) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when
        // there is no active network.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}

package com.sp.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device's id: apps cannot read the IMEI on current Android, so this is the OAID when known,
 * else ANDROID_ID.
 */
public class XDeviceManager {
    private static final XDeviceManager instance = new XDeviceManager();
    private String oaid;

    public static XDeviceManager getInstance() {
        return instance;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public String getImei(Context context) {
        // ANDROID_ID is used while oaid is null or empty. On current Android it differs per
        // signing key and changes after a factory reset.
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

package com.sp.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's id: apps cannot read the IMEI on current Android, so this is the OAID when known,
 * else ANDROID_ID, else an id made once and kept.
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
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) XPreferenceUtil.getPreference(context, "device_uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                XPreferenceUtil.savePreference(context, "device_uuid", id);
            }
        }
        return id;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

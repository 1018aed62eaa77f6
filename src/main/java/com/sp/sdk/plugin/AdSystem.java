/*
 * A process-wide singleton that reads the channel name from the app's manifest meta-data and
 * writes the activation to the log instead of reporting it to an ad platform.
 */
package com.sp.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sp.sdk.logic.Constant;

/**
 * Ad platform reporting. No ad platform is in this build: it only logs.
 */
public class AdSystem {
    private static final AdSystem instance = new AdSystem();

    public static AdSystem getInstance() {
        return instance;
    }

    public String getSpChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, hence the check. The value
            // is read as Object because a numeric meta-data value comes back as an Integer, so 123
            // becomes "123" through toString.
            Object channel = info.metaData == null ? null : info.metaData.get(Constant.META_CHANNELS);
            // A missing entry and a missing package both give "" rather than null, so upActive can
            // concatenate the result directly.
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void upActive(Activity activity) {
        Log.i(Constant.TAG, "AdSystem: no ad platform, activation of channel " + getSpChannel(activity) + " not sent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

package com.sp.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * True when the permissions are held; otherwise asks for them (the answer comes to the
 * activity's onRequestPermissionsResult with requestCode) and gives false.
 */
public class PermissionUtils {
    public static boolean cheackPermissionAndRequest(Activity activity, String permission, int requestCode) {
        return cheackMorePermissionAndRequest(activity, new String[]{permission}, requestCode);
    }

    public static boolean cheackMorePermissionAndRequest(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            // Stops at the first missing permission and requests the whole array again, granted
            // ones included. An empty array gives true. Needs API 23 or later.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}

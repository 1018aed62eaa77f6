/*
 * Each getter passes a fixed resource type to get, which turns a name such as "sp_alert_dialog"
 * into an id at run time.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the context's package (0 when there is none).
 */
public class XResourceUtil {
    private static int get(Context context, String name, String type) {
        // Searches the context's own package. A misspelt name gives 0, which setContentView
        // rejects and for which findViewById returns null.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getMipmapId(Context context, String name) {
        return get(context, name, "mipmap");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }
}

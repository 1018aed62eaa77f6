/*
 * All four public methods go through show, and the client variants do exactly what the plain ones
 * do. show displays the toast at once when already on the main thread and otherwise posts it to
 * the main looper.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread; they are shown on the main thread.
 */
public class ToastUtils {
    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void clientToastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void clientToastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String msg, final int duration) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                // The application context keeps a toast posted for later from holding on to the
                // caller's Activity.
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        };
        // Toast.makeText throws on a thread without a Looper, which is why an off-main call is
        // posted instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}

/*
 * Static helpers the Robolectric tests share to drive the game activity: they set the reported
 * network type, locate the preload folder, start the activity with a launcher intent, wait for the
 * engine to receive its page, call the stub server over HTTP and change its settings, tap views
 * and catch System.exit. launch() clears EgretNativeAndroid.last, which engine() then waits to see
 * filled by the new run.
 */
package com.welrebex.Src;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import testsupport.Wait;

/** Runs the game shell as the launcher would, with the stub server. */
final class GameRun {
    static final String CDN = "https://cdn.game.example/ProjectNet_web/assets/game";

    static void network(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static File preload() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ProjectNet_web/assets/game");
    }

    static GameActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without this reset, an engine left from an earlier test would satisfy engine() and the
        // tests' null checks.
        EgretNativeAndroid.last = null;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, GameActivity.class.getName());
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    static EgretNativeAndroid engine() {
        Wait.until(() -> EgretNativeAndroid.last != null && EgretNativeAndroid.last.url != null);
        return EgretNativeAndroid.last;
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Settings are query strings such as gate_down=true; they persist on the server, so callers
     * set them back in a finally block.
     */
    static void stub(String setting) throws Exception {
        get("http://gate.game.example/__stub/set?" + setting);
    }

    static void tap(View v) {
        // Sending down then up through dispatchTouchEvent runs the view's touch handling as a
        // finger press would, not only its click listener.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Runs r with System.exit throwing SecurityException. */
    static void blockingExit(Runnable r) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
        } finally {
            System.setSecurityManager(null);
        }
    }
}

/*
 * Reads both asset property files into static fields and sets isReview from the game config's
 * IS_REVIEW key. A missing or unreadable file is logged and leaves its field null, so both getters
 * can return null. MasterAPI.init reads GAME_ID straight from the game config, so it depends on
 * that file loading.
 */
package com.sp.sdk.core;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the SDK's base config (assets/plugin_config.properties) and the game's config
 * (assets/game_config.properties); init must run before MainController's onCreate.
 */
public class MainSDK {
    public static boolean isReview = false;
    private static Properties sdkBaseConfig;
    private static Properties gameConfig;

    public static void init(Context context) {
        sdkBaseConfig = load(context, "plugin_config.properties");
        gameConfig = load(context, "game_config.properties");
        if (gameConfig != null) {
            // Any value other than a case-insensitive "true", and a missing key, gives false.
            isReview = Boolean.parseBoolean(gameConfig.getProperty("IS_REVIEW", "false"));
        }
    }

    private static Properties load(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (Exception e) {
            Log.e("SPSDK", "load " + name + " failed: " + e);
            return null;
        }
    }

    public static Properties getSdkBaseConfig() {
        return sdkBaseConfig;
    }

    public static Properties getGameConfig() {
        return gameConfig;
    }
}

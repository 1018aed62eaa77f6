/*
 * Defines the contract between the SDK and a distribution channel's own SDK. A channel must
 * implement setup, login, logout, the logout listener, payment, certification info and exit. Game
 * data, the ad calls, the activity lifecycle forwards and extendMethod all have empty defaults.
 * Every method returns void, so results come back only through the callback objects passed in.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;

import org.json.JSONObject;

/**
 * A distribution channel the SDK forwards to (MainController's mIChannelAPI). A channel with
 * nothing to do on a lifecycle or ad call leaves it as it is here.
 */
public interface IChannelAPI {
    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback initCallback);

    void login(LoginCallback callback);

    void logout();

    void setLogoutListener(LogoutCallback logoutListener);

    void pay(String extra, String productName, String productId, String productDesc, PayCallback callback);

    default void setGameData(GameData data) {
    }

    /**
     * The default never invokes the callback, so a caller waiting for a reward answer gets none
     * unless the channel overrides this method.
     */
    default void getRewardVideo(RewardVideoCallback callback) {
    }

    default void getBanner(int marginBottom) {
    }

    default void getUnifiedAD() {
    }

    default void getFullScreenVideo() {
    }

    default void getDrawFeed() {
    }

    void getCertificationInfo(CertificationInfoCallback callback);

    /**
     * These lifecycle defaults do nothing. A channel whose own SDK needs activity results,
     * permission answers or lifecycle events must override them to receive anything.
     */
    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onStart(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onRestart(Activity activity) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }

    default void onBackPressed(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    /**
     * Like getRewardVideo, this default never invokes its ExtendCallback, so any extended method a
     * channel supports needs an override that answers through it.
     */
    default void extendMethod(Activity activity, String method, JSONObject jsonData, ExtendCallback callback) {
    }

    void exit(ExitListener exitListener);
}

/*
 * Declares the calls a game makes into the SDK, all returning void. Results of init, login, pay,
 * certification, reward video and exit come back through the callback passed in, while the banner,
 * ad and center calls take no callback at all. The methods from onActivityResult down to onDestroy
 * repeat the Activity's own callback parameters with the Activity put first, so a game's activity
 * can hand each of its callbacks straight on.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.GameData;

import org.json.JSONObject;

/**
 * What a game calls on the SDK.
 */
public interface IGameController {
    /**
     * Besides the Activity's state bundle, it takes the screen orientation as an int and the
     * InitCallback through which init's outcome is given.
     */
    void onCreate(Activity activity, Bundle savedInstanceState, int screenOrientation, InitCallback initCallback);

    void login(LoginCallback callBack);

    void logout();

    /**
     * logout takes no callback, so the LogoutCallback set here is the only listener this interface
     * offers for it.
     */
    void setLogoutListener(LogoutCallback logoutListener);

    void startSurroundingMalls(Activity activity, SPCommonCallback callback);

    void pay(String extra, String productName, String productId, String productDesc, PayCallback callBack);

    void setGameData(GameData data, int dataType);

    void getRewardVideo(RewardVideoCallback callback);

    void getBanner(int marginBottom);

    void getUnifiedAD();

    void getFullScreenVideo();

    void getDrawFeed();

    void getPersonalCenter();

    void getPackageCenter();

    void getServiceCenter();

    void validUser(String name, int idcardNumber);

    void showCertification(CertificationCallback callback);

    void getCertificationInfo(CertificationInfoCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Names the operation by a string and passes its arguments as a JSONObject, with the answer
     * coming through ExtendCallback, so a call with no method of its own can still go through this
     * interface.
     */
    void extendMethod(Activity activity, String method, JSONObject jsonData, ExtendCallback callback);

    void exit(ExitListener exitListener);
}

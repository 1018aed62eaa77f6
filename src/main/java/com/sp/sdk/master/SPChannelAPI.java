/*
 * Login, pay, getCertificationInfo and exit each answer synchronously, before they return, with
 * status 404 and NO_CHANNEL. onCreate only passes the InitCallback on to MasterAPI, and logout
 * does nothing.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.os.Bundle;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;

/**
 * The SDK's own channel (SDK_CHANNEL 0): login, pay and exit run through MasterAPI, so there is no
 * outside SDK to forward to. Init is done once MasterAPI has found the base URL and loaded the config.
 */
public class SPChannelAPI implements IChannelAPI {
    private static final String NO_CHANNEL = "SP渠道没有外部渠道SDK";
    private LogoutCallback mLogoutListener;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback initCallback) {
        // Only hands the callback over; the init result arrives later from MasterAPI, not from
        // this call.
        MasterAPI.getInstance().setInitCallback(initCallback);
    }

    @Override
    public void login(LoginCallback callback) {
        // The callback runs on the caller's thread before login returns, and a null callback makes
        // this throw NullPointerException; pay, getCertificationInfo and exit behave the same way.
        LoginResult result = new LoginResult();
        result.setStatus(404);
        result.setMsg(NO_CHANNEL);
        callback.onResult(result);
    }

    @Override
    public void logout() {
    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        mLogoutListener = logoutListener;
    }

    @Override
    public void pay(String extra, String productName, String productId, String productDesc, PayCallback callback) {
        PayOrder order = new PayOrder();
        order.setStatus(404);
        order.setMsg(NO_CHANNEL);
        callback.onResult(order);
    }

    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
        callback.onResult(404, 0, NO_CHANNEL);
    }

    @Override
    public void exit(ExitListener exitListener) {
        // Nothing is closed here; the 404 goes to the listener, and what happens next is left to
        // ExitListener's code.
        exitListener.onExit(404, NO_CHANNEL);
    }
}

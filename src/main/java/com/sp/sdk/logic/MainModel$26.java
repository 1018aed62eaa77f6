package com.sp.sdk.logic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;

import org.json.JSONObject;

/**
 * Login response handler. A status of 0 saves the token, timestamp, bound phone and login info to
 * preferences, keeps the account's real-name flag and reports status 1. Anything else reports
 * status 404 with the message and shows a toast.
 */
class MainModel$26
        extends OKHttpCallback<LoginUserInfo> {
    final MainModel mainModel;
    final Context context;
    final String referer;
    final LoginCallback callBack;

    MainModel$26(MainModel mainModel, Context context, String referer, LoginCallback callBack) {
        this.mainModel = mainModel;
        this.context = context;
        this.referer = referer;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(String data, LoginUserInfo obj) {
        // obj is null when the body is empty; that is reported as a failure below.
        LogUtil.i("SPSDK", String.valueOf(obj));
        LoginResult result = new LoginResult();
        if ((obj != null) && (obj.getStatus() == 0)) {
            result.setResultStr(data);
            result.setSessionId(obj.getSessionId());
            result.setTimestamp(obj.getTimestamp());
            result.setToken(obj.getUser().getToken());
            result.setMsg(obj.getMsg());
            result.setUsername(obj.getUser().getUsername());
            String token = obj.getUser().getToken();
            LogUtil.i("SPSDK", obj.getUser().getUsername());
            MasterAPI.getInstance().setUserName(obj.getUser().getUsername());
            result.setRealAuth(obj.isRealAuth());
            MasterAPI.getInstance().isRealAuth = obj.isRealAuth();
            XPreferenceUtil.savePreference(this.context, "phone", obj.getUser().getPhone());
            long timestamp = obj.getTimestamp();
            XPreferenceUtil.savePreference(this.context, "token", token);
            XPreferenceUtil.savePreference(this.context, "timestamp", timestamp + "");
            XPreferenceUtil.savePreference(this.context, "loginInfo", new Gson().toJson(result));
            // Status 1 is set after the result is serialized, so the saved loginInfo does not
            // contain this status.
            result.setStatus(1);
            try {
                // Only built when the response marks a new registration and referer contains
                // "gdt". referer must not be null.
                if ((new JSONObject(data).optBoolean("is_register")) && (this.referer.contains("gdt"))) {
                    JSONObject registerInfo = new JSONObject();
                    registerInfo.put("timestamp", timestamp);
                    registerInfo.put("username", obj.getUser().getUsername());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String errorMsg = obj == null ? "登录失败" : obj.getMsg() + "[错误码: " + obj.getStatus() + "]";
            Log.e(Constant.TAG + "_ERROR", errorMsg);
            result.setMsg(errorMsg);
            result.setStatus(404);
            ToastUtils.toastShort(this.context, errorMsg);
        }
        this.callBack.onResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        LoginResult result = new LoginResult();
        Log.e(Constant.TAG + "_ERROR", String.valueOf(e.getMessage()));
        result.setStatus(404);
        result.setMsg(e.getMessage());
        this.callBack.onResult(result);
        ToastUtils.clientToastLong(this.context, e.getMessage());
    }
}

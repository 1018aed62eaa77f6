/*
 * Sends each password-reset step as a form POST to Constant.GET_PASSWORD, with every member of the
 * caller's JSON becoming a form field. Only getPassword adds a sign, computed by ParamsGenerate
 * over the same JSON. The callback always ends up with a Response: either parsed from the server's
 * answer or built locally when the request fails.
 */
package com.sp.sdk.logic;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.Response;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The password reset requests (Constant.GET_PASSWORD): step 0 checks the account and the captcha
 * answer, step 1 sends the SMS code, step 2 sets the new password.
 */
public class LoginModel {
    private Activity mActivity;

    public LoginModel(Activity activity) {
        mActivity = activity;
    }

    /**
     * The sign passed on is null, and OkHttpParams.put drops null values, so this request carries
     * no sign field at all.
     */
    public void getCode2(JSONObject json, DefNativeCallback<Response> callback) {
        getPass(json, null, callback);
    }

    /** Step 2 is signed: it sets the password. */
    public void getPassword(JSONObject json, ParamsGenerate paramsGenerate, DefNativeCallback<Response> callback) {
        getPass(json, paramsGenerate.sign(json), callback);
    }

    private void getPass(JSONObject json, String sign, final DefNativeCallback<Response> callback) {
        OkHttpParams params = new OkHttpParams();
        // The sign is added first. If the JSON also has a "sign" member, it replaces this value
        // but keeps the first position in the form.
        params.put("sign", sign);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each value is sent as its String.valueOf text, so a nested object or array is sent
            // as its JSON text.
            params.put(key, json.opt(key));
        }
        OkHttp.getInstance(mActivity).post(Constant.GET_PASSWORD, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String data, Response response) {
                callback.onResult(data, response);
            }

            @Override
            public void onFailure(Exception e) {
                // Every request failure, whether network, HTTP status or parsing, becomes status
                // -1 with a network-error message. Callers therefore handle a single path:
                // onResult with a Response.
                JsonObject failure = new JsonObject();
                failure.addProperty("status", -1);
                failure.addProperty("msg", "网络错误,请稍后再试");
                callback.onResult(failure.toString(), new Gson().fromJson(failure, Response.class));
            }
        });
    }
}

/*
 * Builds each SDK request from the game parameters or the session parameters held by MasterAPI,
 * sends it through the shared OkHttp client, and turns the answer into a result for the caller.
 * Answers are read either into typed objects through Gson or as text that is checked with data()
 * and msg(). Both of those treat status 0 as success and take the payload from "data". getConfig
 * must store the config in MasterAPI before updateApk reads it. Login and register share one
 * request path and one answer handler, LoginAnswer, which writes the session to preferences.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Response;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's requests to its server: device active, config, login and register, box login,
 * pushed orders, and the update check and download.
 */
public class MainModel {

    /** The answer's "data" object when its status is 0, else null. */
    public static JSONObject data(String answer) {
        // Text that is not a JSON object falls into the catch and returns null, just like a failed
        // status. Example: {"status":0,"data":{"a":1}} returns {"a":1}. A missing status is read
        // as -1 and returns null, and so does status 0 when "data" is absent or is not an object.
        try {
            JSONObject json = new JSONObject(answer);
            return json.optInt("status", -1) == 0 ? json.optJSONObject("data") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * If the answer is not JSON, the whole answer text is returned, so the caller always has
     * something to show. A JSON answer with no msg returns an empty string.
     */
    public static String msg(String answer) {
        try {
            return new JSONObject(answer).optString("msg");
        } catch (JSONException e) {
            return answer;
        }
    }

    /** A plain answer: its message is shown when show is true, else logged. */
    public static OKHttpCallback<Response> answer(final Context context, final boolean show) {
        // The Response status is not checked, so the message is toasted whether the request
        // succeeded or not. The raw body is logged in every case.
        return new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String data, Response response) {
                if (show) {
                    ToastUtils.toastLong(context, response.getMsg());
                }
                LogUtil.d(Constant.TAG, data);
            }

            @Override
            public void onFailure(Exception e) {
                if (show) {
                    ToastUtils.toastLong(context, e.getMessage());
                }
                LogUtil.d(Constant.TAG, "request failed: " + e.getMessage());
            }
        };
    }

    /**
     * The game id and channel come from the game params held by MasterAPI. A null value is dropped
     * by OkHttpParams.put instead of being sent as text.
     */
    private OkHttpParams gameParams() {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
        params.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
        return params;
    }

    public void active(Activity activity) {
        OkHttpParams params = gameParams();
        params.put("device_imei", XDeviceManager.getInstance().getImei(activity));
        params.put("device_model", XDevicesUtil.getPhoneModel());
        params.put("device_os", "Android " + XDevicesUtil.getSysVersion());
        params.put("app_pack", activity.getPackageName());
        // show is false, so both the server's answer and any failure are only logged and the
        // player sees nothing.
        OkHttp.getInstance(activity).post(Constant.DEVICE_ACTIVE, params, answer(activity, false));
    }

    /**
     * Loads the SDK config into MasterAPI, runs the update check on the UI thread, then answers
     * init (1, or 404 when the config could not be had).
     */
    public void getConfig(final Activity activity, final InitCallback callback) {
        // The callback is typed as String so the body reaches onSuccess unparsed. data() then
        // checks the status before Gson reads only the config object.
        OkHttp.getInstance(activity).get(Constant.SDK_CONFIG, gameParams(), new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String data, String obj) {
                JSONObject config = MainModel.data(data);
                // A non-zero status, a missing or non-object data member, or a non-JSON body all
                // end here with code 404 and the server's message.
                if (config == null) {
                    callback.onResult(404, "SDK配置获取失败: " + MainModel.msg(data));
                    return;
                }
                // This must happen before updateApk runs, because updateApk reads the download url
                // and update switch from the config stored here.
                MasterAPI.getInstance().setConfigInfo(new Gson().fromJson(config.toString(), ConfigInfo.class));
                // OkHttp delivers this callback on the main looper, so runOnUiThread runs the
                // update check immediately, before init is answered below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateApk(activity);
                    }
                });
                callback.onResult(1, "初始化成功");
            }

            @Override
            public void onFailure(Exception e) {
                callback.onResult(404, "SDK配置获取失败: " + e.getMessage());
            }
        });
    }

    public void login(Activity activity, String username, String password, LoginCallback callback) {
        account(Constant.LOGIN, activity, username, password, callback);
    }

    public void register(Activity activity, String username, String password, LoginCallback callback) {
        account(Constant.REGISTER, activity, username, password, callback);
    }

    /**
     * Login and register differ only in their url. The referer is read here, at request time, and
     * handed to LoginAnswer along with the caller's callback.
     */
    private void account(String url, Activity activity, String username, String password, LoginCallback callback) {
        OkHttpParams params = gameParams();
        params.put("username", username);
        params.put("password", password);
        String referer = MasterAPI.getInstance().getGameParams().getReferer();
        OkHttp.getInstance(activity).post(url, params, new LoginAnswer(activity, referer, callback));
    }

    /** Logs in to the box service with the SP session. */
    public void boxLogin(final OKHttpCallback<BoxUser> callback) {
        // The regex strips every trailing slash from the box base url before the path is appended.
        // For example, "base//" followed by the path gives "base" joined directly to the path,
        // because unlike fullUrl no slash is inserted.
        String url = Constant.BASE_BOX_URL.replaceAll("/+$", "") + Constant.BOX_SP_SESSION_LOGIN;
        OkHttp.getInstance(MasterAPI.getInstance().mActivity).post(url, MasterAPI.getInstance().sessionParams(),
                new OKHttpCallback<String>() {
                    @Override
                    public void onSuccess(String data, String obj) {
                        JSONObject user = data(data);
                        if (user == null) {
                            callback.onFailure(new Exception(msg(data)));
                        } else {
                            callback.onSuccess(data, new Gson().fromJson(user.toString(), BoxUser.class));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    /** The pushed orders answer: a list in "data", each order told to the user. */
    public void getPushOrders(final Activity activity) {
        // The request carries the session parameters. Every failure, from the network to a
        // malformed list, is only logged, and the player sees no message.
        OkHttp.getInstance(activity).get(Constant.GET_PUSH_ORDERS, MasterAPI.getInstance().sessionParams(),
                new OKHttpCallback<String>() {
                    @Override
                    public void onSuccess(String data, String obj) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // optString returns a data array as its JSON text, and a missing data
                            // member as an empty string. An empty string, or a non-zero status,
                            // ends the handling without any message.
                            String list = json.optString("data");
                            if (json.optInt("status", -1) != 0 || TextUtils.isEmpty(list)) {
                                return;
                            }
                            // Gson reads each JSON object in the list as a Map. An element that is
                            // not an object makes the cast below throw, and the catch then skips
                            // the remaining toasts.
                            List<Object> orders = new Gson().fromJson(list, new TypeToken<List<Object>>() {
                            }.getType());
                            for (Object item : orders) {
                                Map<?, ?> order = (Map<?, ?>) item;
                                // Each order gets its own long toast. A key missing from the order
                                // is printed as "null".
                                ToastUtils.toastLong(activity, "您的订单" + order.get("orderid") + "(" + order.get("productname")
                                        + " " + order.get("money") + "元)已到账");
                            }
                        } catch (Exception e) {
                            LogUtil.d(Constant.TAG, "push orders: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.d(Constant.TAG, "push orders: " + e.getMessage());
                    }
                });
    }

    /**
     * Shows the update dialog when the config has a download url. Switch 1 is a required update:
     * no later button, no cancel.
     */
    public void updateApk(final Activity activity) {
        ConfigInfo config = MasterAPI.getInstance().getConfigInfo();
        // Without a download url no dialog is shown, whatever the update switch says.
        if (!TextUtils.isEmpty(config.getDownloadUrl())) {
            final int updateSwitch = config.getUpdateSwitch();
            final String downloadUrl = config.getDownloadUrl();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final MainDialog dialog = new MainDialog(activity);
                    dialog.setTitleText("发现新版本");
                    // Switch 1 forces the update and uses the required wording. Every other value,
                    // 0 included, uses the optional wording.
                    dialog.setTipText(updateSwitch == 1 ? "游戏版本过低需要更新才能游玩" : "有新版本可以下载,是否现在更新?");
                    dialog.setConfimText("立即更新");
                    dialog.setOtherText("稍后再说");
                    // The cancel button is hidden for every switch value. Switch 1 also hides the
                    // later button and makes the dialog not cancelable.
                    dialog.setCancelIsGone(true);
                    dialog.setOhterIsGone(updateSwitch == 1);
                    dialog.setCancelable(updateSwitch != 1);
                    dialog.setOnOhterListener(new View.OnClickListener() {
                        /** Only closes the dialog without taking any action. */
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The background-download toast appears only for switch 0. For switch
                            // 1 and any other value, the download starts without it.
                            if (updateSwitch == 0) {
                                ToastUtils.clientToastShort(activity, Tips.TIPS_DOWN);
                            }
                            // The download is queued before the dialog closes, and this happens
                            // for every switch value, the required update included.
                            download(activity, downloadUrl);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    private void download(Activity activity, String url) {
        // The system DownloadManager runs the transfer outside the app and shows a notification
        // that remains after completion. The file is saved as update.apk in the app's external
        // Downloads directory.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("游戏更新");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Login response handler. A status of 0 saves the token, timestamp, bound phone and login info to
     * preferences, keeps the account's real-name flag and reports status 1. Anything else reports
     * status 404 with the message and shows a toast.
     */
    static class LoginAnswer
            extends OKHttpCallback<LoginUserInfo> {
        final Context context;
        final String referer;
        final LoginCallback callBack;

        LoginAnswer(Context context, String referer, LoginCallback callBack) {
            this.context = context;
            this.referer = referer;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String data, LoginUserInfo obj) {
            // obj is null when the body is empty; that is reported as a failure below.
            LogUtil.i("SPSDK", String.valueOf(obj));
            LoginResult result = new LoginResult();
            // Success requires both a parsed body and status 0. The result's status is set to 1
            // only after all the preference values below have been saved.
            if ((obj != null) && (obj.getStatus() == 0)) {
                result.setResultStr(data);
                result.setSessionId(obj.getSessionId());
                result.setTimestamp(obj.getTimestamp());
                result.setToken(obj.getUser().getToken());
                result.setMsg(obj.getMsg());
                result.setUsername(obj.getUser().getUsername());
                String token = obj.getUser().getToken();
                LogUtil.i("SPSDK", obj.getUser().getUsername());
                // Besides filling the result, this sets the user name and real-name flag on the
                // MasterAPI singleton, where other SDK code can read them.
                MasterAPI.getInstance().setUserName(obj.getUser().getUsername());
                result.setRealAuth(obj.isRealAuth());
                MasterAPI.getInstance().isRealAuth = obj.isRealAuth();
                XPreferenceUtil.savePreference(this.context, "phone", obj.getUser().getPhone());
                long timestamp = obj.getTimestamp();
                XPreferenceUtil.savePreference(this.context, "token", token);
                XPreferenceUtil.savePreference(this.context, "timestamp", timestamp + "");
                // This is serialized before setStatus(1), so the stored login info holds the
                // fields set above but not the success status.
                XPreferenceUtil.savePreference(this.context, "loginInfo", new Gson().toJson(result));
                result.setStatus(1);
                try {
                    if ((new JSONObject(data).optBoolean("is_register")) && (this.referer.contains("gdt"))) {
                        JSONObject registerInfo = new JSONObject();
                        registerInfo.put("timestamp", timestamp);
                        registerInfo.put("username", obj.getUser().getUsername());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty body gives a fixed message. Otherwise the server message is followed by
                // its status in brackets; for example, msg "X" with status 1002 gives "X[错误码:
                // 1002]".
                String errorMsg = obj == null ? "登录失败" : obj.getMsg() + "[错误码: " + obj.getStatus() + "]";
                Log.e(Constant.TAG + "_ERROR", errorMsg);
                result.setMsg(errorMsg);
                // Both a server refusal here and a request failure in onFailure report 404, so the
                // caller can tell them apart only by msg.
                result.setStatus(404);
                ToastUtils.toastShort(this.context, errorMsg);
            }
            this.callBack.onResult(result);
        }

        @Override
        public void onFailure(Exception e) {
            // Network, HTTP-status and parse errors all arrive here. The caller is answered first,
            // then the toast is shown.
            LoginResult result = new LoginResult();
            Log.e(Constant.TAG + "_ERROR", String.valueOf(e.getMessage()));
            result.setStatus(404);
            result.setMsg(e.getMessage());
            this.callBack.onResult(result);
            ToastUtils.clientToastLong(this.context, e.getMessage());
        }

        class ResultRunnable
                implements Runnable {
            final LoginResult result;

            ResultRunnable(LoginResult result) {
                this.result = result;
            }

            @Override
            public void run() {
                callBack.onResult(result);
            }
        }
    }
}

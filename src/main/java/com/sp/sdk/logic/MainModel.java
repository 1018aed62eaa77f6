package com.sp.sdk.logic;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.Response;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's requests to its server: device active, config, login and register, box login,
 * pushed orders, and the update check and download.
 */
public class MainModel {

    /** The answer's "data" object when its status is 0, else null. */
    public static JSONObject data(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            return json.optInt("status", -1) == 0 ? json.optJSONObject("data") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String msg(String answer) {
        try {
            return new JSONObject(answer).optString("msg");
        } catch (JSONException e) {
            return answer;
        }
    }

    /** A plain answer: its message is shown when show is true, else logged. */
    public static OKHttpCallback<Response> answer(final Context context, final boolean show) {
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
        OkHttp.getInstance(activity).post(Constant.DEVICE_ACTIVE, params, answer(activity, false));
    }

    /** Loads the SDK config into MasterAPI; MainModel$8 then runs the update check. */
    public void getConfig(Activity activity, InitCallback callback) {
        OkHttp.getInstance(activity).get(Constant.SDK_CONFIG, gameParams(), new MainModel$8(this, activity, callback));
    }

    public void login(Activity activity, String username, String password, LoginCallback callback) {
        account(Constant.LOGIN, activity, username, password, callback);
    }

    public void register(Activity activity, String username, String password, LoginCallback callback) {
        account(Constant.REGISTER, activity, username, password, callback);
    }

    private void account(String url, Activity activity, String username, String password, LoginCallback callback) {
        OkHttpParams params = gameParams();
        params.put("username", username);
        params.put("password", password);
        String referer = MasterAPI.getInstance().getGameParams().getReferer();
        OkHttp.getInstance(activity).post(url, params, new MainModel$26(this, activity, referer, callback));
    }

    /** Logs in to the box service with the SP session. */
    public void boxLogin(final OKHttpCallback<BoxUser> callback) {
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

    public void getPushOrders(Activity activity) {
        OkHttp.getInstance(activity).get(Constant.GET_PUSH_ORDERS, MasterAPI.getInstance().sessionParams(),
                new MainModel$14(this, activity));
    }

    static void access$600(MainModel model, Activity activity) {
        model.updateApk(activity);
    }

    /** Shows the update dialog (MainModel$33) when the config has a download url. */
    public void updateApk(Activity activity) {
        ConfigInfo config = MasterAPI.getInstance().getConfigInfo();
        if (!TextUtils.isEmpty(config.getDownloadUrl())) {
            activity.runOnUiThread(new MainModel$33(this, activity, config.getUpdateSwitch(), config.getDownloadUrl()));
        }
    }

    static void access$1400(MainModel model, Activity activity, String url) {
        model.download(activity, url);
    }

    private void download(Activity activity, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("游戏更新");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}

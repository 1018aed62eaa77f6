/*
 * Finds a working API base URL by trying a list of encrypted domain entries in order. getJsonArr
 * supplies the list text, from a saved preference or a bundled asset; getAvailableBaseUrl decrypts
 * entry i, sends it a GET built by getDomain and addParams, decrypts the reply and passes its
 * api_url to the CallBack. A failed request or reply goes to callBackFail, which advances i and
 * calls getAvailableBaseUrl again until the last entry has failed, then calls onFail. The
 * singleton keeps the list, its length, the index and the callback between calls, so reset() has
 * to run before each new search.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitSdkUrl {
    /**
     * Created lazily by getInstance and kept for the process, so the search state below carries
     * over from one call to the next.
     */
    private static InitSdkUrl instance;
    private CallBack callBack;

    private InitSdkUrl() {
    }

    /**
     * Synchronized so two first callers get one instance; no other method here takes a lock on the
     * fields.
     */
    public static synchronized InitSdkUrl getInstance() {
        if (instance == null)
            instance = new InitSdkUrl();
        return instance;
    }


    /**
     * Raw JSON text of the domain list, kept so callBackFail can re-run the search on the same
     * list.
     */
    private String jsonArr;
    private int listLenth;
    /**
     * Index of the entry being tried; it only grows during a search and only reset() returns it to
     * 0.
     */
    private int i;

    /**
     * Tries entry i of the list: decrypts it with the key from the dec_domain_key string resource,
     * requests it, and on success hands api_url to callBack; each failure moves on to the next
     * entry through callBackFail.
     */
    public void getAvailableBaseUrl(String jsonArr, CallBack callBack) {
        this.callBack = callBack;
        this.jsonArr = jsonArr;
        Activity gameActivity = MainController.getInstance().mGameActivity;
        JSONArray array;
        try {
            array = new JSONArray(jsonArr);
            listLenth = array.length();
            String decKey = gameActivity.getResources().getString(XResourceUtil.getStringId(gameActivity, "dec_domain_key"));
            // Decrypt returns null on a bad key or entry, and that null is passed on as the URL.
            getDomain(InitSdkUrl.Decrypt(array.getString(i), decKey), new OKHttpCallback() {
                @Override
                public void onSuccess(String data, Object obj) {
                    LogUtil.d(Constant.TAG, "获取域名: " + data);
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        String dataStr = jsonObj.getString("data");
                        String ivStr = jsonObj.getString("iv");
                        // The response body is JSON with an encrypted data field and its iv; the
                        // decrypted text is itself JSON holding api_url.
                        String mString = AESEncryptor.decrypt(ParamsGenerate.getEncryptKey(), ivStr,
                                dataStr);
                        JSONObject apiJsonObj = new JSONObject(mString);
                        // optString gives an empty string when api_url is absent, and that still
                        // goes to availableBaseUrl as a success.
                        String baseUrl = apiJsonObj.optString("api_url");
                        LogUtil.d(Constant.TAG, "获取域名: " + baseUrl);

                        callBack.availableBaseUrl(baseUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or decrypt failure counts like a network failure and moves on
                        // to the next domain.
                        callBackFail(callBack);
                        LogUtil.d(Constant.TAG, "解析域名地址失败: " + e.getMessage());
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    LogUtil.d(Constant.TAG, "获取域名地址失败: " + e.getMessage());
                    callBackFail(callBack);
                }
            });

        } catch (JSONException e) {
            // Reached for malformed list text or for an index beyond the array; both show the same
            // toast, and callBack is not told.
            e.printStackTrace();
            // Posted to the UI thread so the toast shows even when this runs off the UI thread.
            MainController.getInstance().mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toastShort(MainController.getInstance().mGameActivity.getApplicationContext(), "domain.json文件缺失,请确保该文件存放在assert目录下");
                }
            });
        }
    }

    /**
     * With three entries: a failure at i=0 retries with i=1, a failure at i=1 retries with i=2,
     * and a failure at i=2 calls onFail, so each entry is tried once per search.
     */
    private void callBackFail(CallBack callBack) {
        if (i < listLenth - 1) {
            i++;
            if (i >= listLenth) {
                return;
            }
            getAvailableBaseUrl(jsonArr, callBack);
        } else {
            callBack.onFail("域名地址获取失败");
        }
    }

    /**
     * Prefers the list saved under the preference key and falls back to the bundled asset only
     * when that value is empty; true selects MAIN_SERVICES and main.json, false selects
     * GET_SERVICES and domain.json.
     */
    public String getJsonArr(boolean isMainSer) {
        String mainSerDom = (String) XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity, Constant.MAIN_SERVICES, "");
        String getSerDom = (String) XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity, Constant.GET_SERVICES, "");
        String jsonArr = "";

        if (isMainSer) {
            if (!TextUtils.isEmpty(mainSerDom)) {
                Log.d("SPSDK", "本地存储的mian服务" + mainSerDom);
                jsonArr = mainSerDom;
            } else {
                Log.d("SPSDK", "assets下的json文件中的main服务域名" + mainSerDom);
                jsonArr = XCommUtil.getJson("main.json", MainController.getInstance().mGameActivity);
            }
        } else {
            if (!TextUtils.isEmpty(getSerDom)) {
                Log.d("SPSDK", "本地存储的get服务" + getSerDom);
                jsonArr = getSerDom;
            } else {
                Log.d("SPSDK", "获取assets下的json文件中的get服务域名" + mainSerDom);
                jsonArr = XCommUtil.getJson("domain.json", MainController.getInstance().mGameActivity);
            }
        }
        return jsonArr;
    }


    /**
     * Sends a GET to the decrypted domain with the parameters from addParams; the result arrives
     * through callback.
     */
    private void getDomain(String url, OKHttpCallback callback) {
        Log.d("SPSDK", "当前请求服务域名" + url);
        OkHttpParams params = new OkHttpParams();
        addParams(params);
        OkHttp.getInstance(MainController.getInstance().mGameActivity)
                .get(url, params, callback);
    }

    private void addParams(OkHttpParams params) {
        params.put("sdk_ver", MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
        params.put("platform", "3");
        params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
        params.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
        // The stored preference must be a Boolean for this cast; device fields are sent only when
        // it is true, while the version, platform, game, channel and package fields are sent every
        // time.
        if ((Boolean) XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity, Constant.IS_AGREE_LOGIN_SCHEME, false)) {
            params.put("device_imei", XDeviceManager.getInstance().getImei(MainController.getInstance().mGameActivity));
            params.put("device_model", XDevicesUtil.getPhoneModel());                                              // 手机型号
            params.put("device_os", "Android " + XDevicesUtil.getSysVersion());                                    // 系统版本
            params.put("device_isp", String.valueOf(XDevicesUtil.getCarrierType(MainController.getInstance().mGameActivity)));        // 运营商
            params.put("device_cpuinfo", XDevicesUtil.getCpuName());
            params.put("device_network", XDevicesUtil.buildNetworkState(MainController.getInstance().mGameActivity));                     // 网络类型
        }
        params.put("app_pack", MainController.getInstance().mGameActivity.getPackageName());
    }

    /**
     * 此处为重置下标，重置 i 很重要
     */
    public void reset() {
        // Must be called before a fresh search; otherwise getAvailableBaseUrl starts at the entry
        // where the last search stopped.
        i = 0;
    }

    public interface CallBack {
        void availableBaseUrl(String baseUrl);

        void onFail(String fail);
    }

    /**
     * Returns null for a null key and for any failure; the UTF-8 bytes of the key are the AES key,
     * so only 16, 24 or 32 bytes pass cipher.init, and any other length ends in null.
     */
    public static String Decrypt(String sSrc, String sKey) {
        if (sKey == null) {
            return null;
        }
        try {

            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // The source text is Base64 of the cipher bytes; the inner catch covers doFinal, where
            // a wrong key or corrupt text shows up.
            byte[] encrypted = Base64.decodeBase64(sSrc.getBytes());
            try {
                byte[] original = cipher.doFinal(encrypted);
                String originalString = new String(original, "utf-8");
                LogUtil.d("dec  url == " + originalString);
                return originalString;
            } catch (Exception e) {
                Log.e("spsdk", "解析aes字符串异常，请检查清单文件配置" + e.toString());
                return null;
            }

        } catch (Exception e) {
            Log.e("spsdk", "解析aes字符串异常" + e.toString());
            return null;
        }
    }

    /**
     * Inverse of Decrypt: encrypts the UTF-8 bytes under the same key rules and returns Base64
     * text, or null after any exception.
     */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
            return new String(Base64.encodeBase64(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

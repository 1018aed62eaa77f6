/*
 * A lazily created singleton whose fields carry state from one call to the next. init stores the
 * activity and game params, finds a working base URL through InitSdkUrl, then loads the config
 * through MainModel and records the result code for setInitCallback. Later calls build their
 * requests from the stored activity, the game params and Constant.sessionId through sessionParams,
 * read the answer with MainModel.data, and report back through callbacks, toasts, preferences or
 * the float ball's red point. logout clears the account state, and onDestroy removes the scroll
 * text and any open login dialog.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.CertificationDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.LoginDialog;

import org.json.JSONObject;

/**
 * The SDK's own flows behind MainController: init (base URL and config), login dialog, the work
 * after login, pay, certification, game data reports and exit.
 */
public class MasterAPI {
    /**
     * Thirty seconds: 30 * 1000 ms pass before mStopScroll removes the text.
     */
    private static final long SCROLL_TEXT_TIME = 30 * 1000L;
    private static MasterAPI instance;
    /**
     * Static and public; logout sets it back to null along with the session.
     */
    public static BoxUser mBoxUser;
    /**
     * The activity from the last init. Requests, dialogs, toasts and the scroll text all use it,
     * so init must run before them.
     */
    public Activity mActivity;
    public MainModel mMainModel = new MainModel();
    public boolean isRealAuth;
    private GameParams mGameParams;
    /**
     * Starts as an empty ConfigInfo so the getters below work before setConfigInfo runs; they
     * return 0 until then.
     */
    private ConfigInfo mConfigInfo = new ConfigInfo();
    private CPParams mCpParams;
    private GameData mGameData;
    private String mUserName;
    private InitCallback mInitCallback;
    /** 0 while init runs, then 1 (done) or 404 (failed), with its message. */
    private int mInitCode;
    private String mInitMsg;
    private LoginDialog mLoginDialog;
    /**
     * The application context that already holds the receiver, so registration happens at most
     * once for it.
     */
    private Context mReceiverContext;
    private TextView mScrollText;
    /**
     * Bound to the main looper, so the delayed removal runs on the UI thread whatever thread
     * posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so stopScrollText can cancel exactly this pending removal with
     * removeCallbacks.
     */
    private final Runnable mStopScroll = new Runnable() {
        @Override
        public void run() {
            stopScrollText();
        }
    };

    private MasterAPI() {
    }

    /**
     * Synchronized so that two first calls racing each other still create only one instance.
     */
    public static synchronized MasterAPI getInstance() {
        if (instance == null) {
            instance = new MasterAPI();
        }
        return instance;
    }

    /** Refreshes the login dialog when "com.sp.loginpage" is broadcast (e.g. a password reset). */
    public void registerReceiver(Activity activity) {
        Context app = activity.getApplicationContext();
        // Calling again with an activity of the same application returns here, so no second
        // receiver is added.
        if (app == mReceiverContext) {
            return;
        }
        mReceiverContext = app;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while no login dialog is showing are ignored.
                if (mLoginDialog != null && mLoginDialog.isShowing()) {
                    mLoginDialog.refresh();
                }
            }
        };
        app.registerReceiver(receiver, new IntentFilter(Constant.LOGIN_PAGE_RECEIVER));
    }

    /**
     * Needs MainSDK.init to have loaded game_config, because GAME_ID is read from it with no null
     * check. The code is reset to 0 first, so setInitCallback waits for this run's result instead
     * of replaying an older one.
     */
    public void init(final Activity activity, int screenOrientation, boolean isMain) {
        mActivity = activity;
        mGameParams = new GameParams();
        mGameParams.setGameId(MainSDK.getGameConfig().getProperty("GAME_ID"));
        mGameParams.setReferer(AdSystem.getInstance().getSpChannel(activity));
        mInitCode = 0;
        InitSdkUrl urls = InitSdkUrl.getInstance();
        urls.getAvailableBaseUrl(urls.getJsonArr(false), new InitSdkUrl.CallBack() {
            @Override
            public void availableBaseUrl(String baseUrl) {
                // The base URL is set before the config request starts.
                Constant.BASE_URL = baseUrl;
                mMainModel.getConfig(activity, new InitCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        initResult(code, msg);
                    }
                });
            }

            @Override
            public void onFail(String fail) {
                LogUtil.i(Constant.TAG, "init failed: " + fail);
                // A failed URL lookup is reported with code 404 and the lookup's message.
                initResult(404, fail);
            }
        });
    }

    /**
     * The result is stored before the callback hears it, so a callback set later through
     * setInitCallback still gets it.
     */
    private void initResult(int code, String msg) {
        mInitCode = code;
        mInitMsg = msg;
        if (mInitCallback != null) {
            mInitCallback.onResult(code, msg);
        }
    }

    /** cb hears (1, msg) once the base URL and config are loaded, (404, msg) if that failed. */
    public void setInitCallback(InitCallback cb) {
        mInitCallback = cb;
        // A result that has already arrived is replayed at once; otherwise cb waits for
        // initResult. Only the last cb set is kept.
        if (mInitCode != 0) {
            cb.onResult(mInitCode, mInitMsg);
        }
    }

    /** Takes the loaded config; its H5, box and mall base URLs replace Constant's. */
    public void setConfigInfo(ConfigInfo configInfo) {
        mConfigInfo = configInfo;
        // An empty or null URL leaves Constant's existing value in place.
        if (!TextUtils.isEmpty(configInfo.getH5Url())) {
            Constant.BASE_H5_URL = configInfo.getH5Url();
        }
        if (!TextUtils.isEmpty(configInfo.getBoxUrl())) {
            Constant.BASE_BOX_URL = configInfo.getBoxUrl();
        }
        if (!TextUtils.isEmpty(configInfo.getMallUrl())) {
            Constant.BASE_MALL_HOME_URL = configInfo.getMallUrl();
        }
    }

    public GameParams getGameParams() {
        return mGameParams;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public int getNativeStatus() {
        return mConfigInfo.getNativeStatus();
    }

    public int getLoginSys() {
        return mConfigInfo.getLoginSys();
    }

    /** Switches between the channel's login (0) and the SDK's own (1). */
    public void updateLoginSys() {
        // Every value other than 0 flips to 0; for example a loginSys of 2 becomes 0, not 1.
        mConfigInfo.setLoginSys(mConfigInfo.getLoginSys() == 0 ? 1 : 0);
    }

    public void updataApk() {
        mMainModel.updateApk(mActivity);
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setCpParams(CPParams cpParams) {
        mCpParams = cpParams;
    }

    public void login(Activity activity, SPCallback<LoginResult> callback) {
        // Kept so the broadcast receiver can refresh it and onDestroy can dismiss it. A new login
        // replaces the reference without dismissing an earlier dialog.
        mLoginDialog = new LoginDialog(activity, callback);
        mLoginDialog.show();
    }

    /** Params every logged-in request carries. */
    public OkHttpParams sessionParams() {
        OkHttpParams params = new OkHttpParams();
        // After logout, session_id is null here.
        params.put("session_id", Constant.sessionId);
        // mGameParams is only set by init, so calling this before init throws a
        // NullPointerException.
        params.put("game_id", mGameParams.getGameId());
        return params;
    }

    /** Shows the game's announcement scrolling over the top of the activity for a while. */
    public void startScrollText() {
        OkHttp.getInstance(mActivity).get(Constant.SCROLL_TEXT_URL, sessionParams(), new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String data, String obj) {
                JSONObject content = MainModel.data(data);
                // A missing data object or empty content shows nothing and leaves any earlier text
                // in place.
                String text = content == null ? "" : content.optString("content");
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Any earlier text and its timer are removed first, so only one banner shows and
                // the new one gets its full thirty seconds.
                stopScrollText();
                mScrollText = new TextView(mActivity);
                mScrollText.setText(text);
                mScrollText.setTextColor(Color.WHITE);
                mScrollText.setBackgroundColor(0x99000000);
                mScrollText.setPadding(16, 8, 16, 8);
                mScrollText.setSingleLine(true);
                // A marquee scrolls only while the view is single-line and selected; a repeat
                // limit of -1 keeps it looping until the view is removed.
                mScrollText.setEllipsize(TruncateAt.MARQUEE);
                mScrollText.setMarqueeRepeatLimit(-1);
                mScrollText.setSelected(true);
                // Added straight to the window's decor view at the top, so it floats over the
                // game's own layout without changing it.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mScrollText, lp);
                mHandler.postDelayed(mStopScroll, SCROLL_TEXT_TIME);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("scroll text: " + e.getMessage());
            }
        });
    }

    private void stopScrollText() {
        // Cancelling first stops an old pending removal from firing later and taking down a newer
        // banner.
        mHandler.removeCallbacks(mStopScroll);
        // Covers both cases: no banner at all, and a banner that is already detached.
        if (mScrollText != null && mScrollText.getParent() != null) {
            ((ViewGroup) mScrollText.getParent()).removeView(mScrollText);
        }
        mScrollText = null;
    }

    /** Tells the user of each order the server pushed to this account. */
    public void getPushOrder() {
        mMainModel.getPushOrders(mActivity);
    }

    /** An available voucher shows the float ball's red point. */
    public void getIsHadVoucher() {
        OkHttp.getInstance(mActivity).get(Constant.IS_HAD_VOUCHER, sessionParams(), new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String data, String obj) {
                JSONObject content = MainModel.data(data);
                // Each answer overwrites the flag, and an answer with no data object saves false.
                XPreferenceUtil.savePreference(mActivity, "is_had_voucher", content != null && content.optBoolean("is_had"));
                refreshRedPoint();
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("voucher: " + e.getMessage());
            }
        });
    }

    private void refreshRedPoint() {
        FloatManager floatManager = FloatManager.getInstance(mActivity);
        // With no float layout there is no red point to refresh.
        if (floatManager.floatLayout != null) {
            floatManager.floatLayout.setShowRedPoint();
        }
    }

    public void logout() {
        // Clears the session and role, so later requests, reports and pay go out without them. The
        // float ball and scroll text are also removed.
        mUserName = null;
        Constant.sessionId = null;
        mBoxUser = null;
        mGameData = null;
        FloatManager.getInstance(mActivity).removeView();
        stopScrollText();
    }

    public GameData getGameData() {
        return mGameData;
    }

    /**
     * Keeps the role's data and reports it: type 1 enter game, 2 create role, 3 level. A report
     * that makes a reward claimable marks a new red packet.
     */
    public void setGameData(GameData data) {
        mGameData = data;
        // The index is dataType - 1; for example, type 3 posts to ENTER_LEVEL, which is urls[2].
        String[] urls = {Constant.ENTER_GAME, Constant.ENTER_ROLE, Constant.ENTER_LEVEL};
        // Types outside 1 to 3, such as the default 0 of a GameData whose type was never set, keep
        // the data but send no report.
        if (data.getDataType() < 1 || data.getDataType() > urls.length) {
            return;
        }
        OkHttpParams params = sessionParams();
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getRoleName());
        params.put("server_id", data.getServerid());
        params.put("server_name", data.getServerName());
        params.put("level", data.getLevel());
        OkHttp.getInstance(mActivity).post(urls[data.getDataType() - 1], params, new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String answer, String obj) {
                JSONObject content = MainModel.data(answer);
                // Only a true new_reward sets the red packet flag; nothing here clears it.
                if (content != null && content.optBoolean("new_reward")) {
                    XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", true);
                    refreshRedPoint();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("report: " + e.getMessage());
            }
        });
    }

    /** Submits the order, then opens the returned pay page. */
    public void thirdPay(String money, String productDesc, String productName) {
        OkHttpParams params = sessionParams();
        params.put("money", money);
        params.put("product_name", productName);
        params.put("product_desc", productDesc);
        params.put("channel", mGameParams.getReferer());
        // cp_name is null when setCpParams was never called.
        params.put("cp_name", mCpParams == null ? null : mCpParams.getName());
        // The role fields are sent only after a setGameData call; after logout they are left out.
        if (mGameData != null) {
            params.put("role_id", mGameData.getRoleId());
            params.put("role_name", mGameData.getRoleName());
            params.put("server_id", mGameData.getServerid());
            params.put("server_name", mGameData.getServerName());
        }
        OkHttp.getInstance(mActivity).post(Constant.PAY_SUBMIT, params, new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String data, String obj) {
                JSONObject order = MainModel.data(data);
                // With no data object, the answer's message is shown as a toast and no pay page
                // opens.
                if (order == null) {
                    ToastUtils.toastLong(mActivity, MainModel.msg(data));
                    return;
                }
                LogUtil.i(Constant.TAG, "order " + order.optString("orderid"));
                // The order id is only logged; the order's pay_url opens in SPWebviewActivity
                // under the title "支付" (pay) with the name "spsdk".
                XCommUtil.startWebViewActivity(mActivity, "支付", order.optString("pay_url"), "spsdk", SPWebviewActivity.class);
            }

            @Override
            public void onFailure(Exception e) {
                // A request failure shows "下单失败" (order failed) followed by the exception message.
                ToastUtils.toastLong(mActivity, "下单失败: " + e.getMessage());
            }
        });
    }

    public void validUser(String name, int code) {
        OkHttpParams params = sessionParams();
        params.put("user_id", name);
        params.put("code", code);
        // MainModel.answer(mActivity, true) handles the answer, and nothing is passed back to the
        // caller of validUser.
        OkHttp.getInstance(mActivity).post(Constant.VALID_USER, params, MainModel.answer(mActivity, true));
    }

    public void showCertification(CertificationCallback callback) {
        new CertificationDialog(mActivity, callback).show();
    }

    /** Answers (11 adult | 10 certified minor | 9 not certified, age, msg); 404 when it failed. */
    public void getCertificationInfo(final CertificationInfoCallback callback) {
        OkHttp.getInstance(mActivity).get(Constant.ANTI_ADDICTION, sessionParams(), new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String data, String obj) {
                JSONObject info = MainModel.data(data);
                // A missing data object gives 404 with age 0 and the answer's message; a request
                // failure gives the same with the exception message.
                if (info == null) {
                    callback.onResult(404, 0, MainModel.msg(data));
                } else {
                    // optInt gives 0 for a missing code or age, which is none of the codes listed
                    // above.
                    callback.onResult(info.optInt("code"), info.optInt("age"), info.optString("msg"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onResult(404, 0, e.getMessage());
            }
        });
    }

    public void exit(final ExitListener exitListener) {
        // The close view is hidden and the other button keeps its built-in dismiss, so "取消"
        // (cancel) only closes the dialog.
        final MainDialog dialog = new MainDialog(mActivity);
        dialog.setTitleText("退出游戏");
        dialog.setTipText("确定要退出游戏吗?");
        dialog.setConfimText("退出");
        dialog.setOtherText("取消");
        dialog.setCancelIsGone(true);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first. With a null listener, confirm only closes it;
                // otherwise the listener gets code 1.
                if (exitListener != null) {
                    exitListener.onExit(1, "退出游戏");
                }
            }
        });
        dialog.show();
    }

    /**
     * This hook and the five after it do nothing; onDestroy is the only lifecycle hook that acts.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Cancels the pending removal and detaches the banner, so neither the timer nor the view
        // outlives the activity.
        stopScrollText();
        // Closing an open login dialog before the activity ends keeps its window from outliving
        // it.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }
}

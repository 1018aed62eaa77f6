/*
 * Connects the game to two back ends, a channel implementation (IChannelAPI) and the SDK's own
 * MasterAPI, through one process-wide instance. onCreate must run first: it stores the activity
 * and configuration, counts launches and calls init, which reads SDK_CHANNEL, starts the channel,
 * crash reporting, the X5 web kernel and an optional splash. Channel start-up finishes through
 * initChannel, which runs again after dialog taps, permission results and activity result 109
 * until it reaches the database, the activation upload and the game's InitCallback. Login, pay,
 * logout, exit and certification choose a path from SDK_CHANNEL and MasterAPI's login-system code,
 * and channel results are copied into new objects on the UI thread before reaching the game.
 * Lifecycle calls go to the channel and usually to MasterAPI as well.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.plugin.interfaces.PluginListener;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.activity.SplashActivity;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.ExtendCallback;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardVideoCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MsgBroadcastReceiver;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.master.IGameController;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.plugin.OaIdApi;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.SensorManagerHelper;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.FloatManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import org.json.JSONObject;

public class MainController implements IGameController {
    /**
     * Set in onCreate and used by nearly every later call for preferences, dialogs, permission
     * requests and runOnUiThread, so the other methods assume onCreate has already run.
     */
    public Activity mGameActivity;
    /**
     * Kept from onCreate and passed again to the channel's onCreate on every pass of initChannel,
     * including passes that run after permission results or dialog taps.
     */
    private Bundle mSavedInstanceState;
    private ConfigParams mConfigParams;
    /**
     * Guards only the splash that the animation_switch preference turns on; it stays true for the
     * life of this singleton, so that kind of splash runs at most once per process.
     */
    private boolean isRunSplash = false;
    private int mScreenOrientation = 0;
    /**
     * Becomes true only when the channel reports code 1; until then login and pay answer with
     * status 404 and do nothing else.
     */
    private boolean isInit = false;
    /**
     * Holds 1 until onCreate parses SDK_CHANNEL from the game config. 0 sends login, pay, exit and
     * certification to MasterAPI; any other value sends them to the channel or decides by
     * MasterAPI's login-system code.
     */
    private int SDK_CHANNEL=1;


    private LogoutCallback mLogoutListener;
    private IChannelAPI mIChannelAPI;
    /**
     * Null until init reads DEBUG_TAG from the SDK base config, so the first log line in onCreate
     * runs before a tag is set.
     */
    private String TAG;
    /**
     * The game's init callback, reached only through initSuccessCallBack; whether it fires before
     * or after the permission steps depends on isSpChannel.
     */
    private InitCallback mSPInitCallback;
    /**
     * Created in onCreate only when null and set back to null in onDestroy, so an onCreate after
     * onDestroy registers a new instance.
     */
    private MsgBroadcastReceiver mMsgBroadcastReceiver;
    /**
     * Persisted launch count under the start_times key, raised by one on each onCreate; a first
     * install reads 0 and stores 1. From the tenth launch on, initChannel requests permissions
     * without waiting for the answer.
     */
    private int startTimes;
    /**
     * True only when the SDK_CHANNEL text is exactly "0", so it matches SDK_CHANNEL == 0 for that
     * text; "00" parses to 0 yet gives false here.
     */
    private boolean isSpChannel;

    /**
     * Private so the only instance is the holder's INSTANCE.
     */
    private MainController() {
    }

    /**
     * Must be called before onCreate, because initChannel and most lifecycle forwards use
     * mIChannelAPI without a null check.
     */
    public void setChannelAPI(IChannelAPI api) {
        mIChannelAPI = api;
    }

    public static MainController getInstance() {
        return SPGameControllerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialisation makes that happen exactly once, even across threads.
     */
    private static class SPGameControllerHolder {
        private static final MainController INSTANCE = new MainController();
    }

    /**
     * Only onCreate calls this, after mGameActivity is set, which the error messages rely on for
     * the package name. Both configs must already be loaded by MainSDK.init, or a RuntimeException
     * names the missing properties file. The steps run in order: TAG is read before logging,
     * isSpChannel is set before the channel starts, and the splash comes last. initCallback is not
     * read here because onCreate has already stored it.
     */
    private void init(final Activity activity, final int screenOrientation, final InitCallback initCallback) {
        if (MainSDK.getSdkBaseConfig() == null) {
            throw new RuntimeException("包名:" + mGameActivity.getPackageName() + "--" + "请检查MainSDK的init方法是否调用," +
                    "其次是检查文件'plugin_config.properties'是否在Assets目录下");
        }
        if (MainSDK.getGameConfig() == null) {
            throw new RuntimeException("包名:" + mGameActivity.getPackageName() + "--" + "请检查MainSDK的init方法是否调用," +
                    "其次是检查文件'game_config.properties'是否在Assets目录下");
        }
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        Constant.TAG = mConfigParams.getString("DEBUG_TAG");
        TAG = mConfigParams.getString("DEBUG_TAG");
        Log.i(TAG, "start sp init...");
        // onCreate has already parsed this key as an int, so it is present when this runs.
        isSpChannel = MainSDK.getGameConfig().get("SDK_CHANNEL").equals("0");


        initChannel();
        initBuglyTbs(activity);
        startRunSplash(screenOrientation);
    }

    /**
     * Sets up Bugly crash reporting with the app's version name and package, then starts the X5
     * web kernel; neither step reads controller state beyond the SDK base config.
     */
    private static void initBuglyTbs(Context context) {
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = XDevicesUtil.getAppProcessName(context);
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(packageName);
        strategy.setAppVersion(XDeviceManager.getVersionName(context));
        // Uploads happen only from the main process, whose name equals the package name, or when
        // the process name cannot be read; a process named like "pkg:push" would record crashes
        // without uploading them.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // BUGLY_ID is cast to String, so the base config must hold it as text.
        String buglyId = (String) MainSDK.getSdkBaseConfig().get("BUGLY_ID");
        // 初始化Bugly
        CrashReport.initCrashReport(context, buglyId, false);

        Log.d(Constant.TAG, " buglyId====== "+buglyId);

        // x5内核初始化
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {

                //x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d(Constant.TAG,  " x5内核加载是否成功 " + isX5Core);

            }
        });

    }



    /**
     * 获取oaid码
     */
    private void getOaid() {
        // The OAID arrives later in onOaIdInitResult and is read back from OaIdApi, not from the
        // callback argument; only a non-empty value is stored in XDeviceManager. Any exception
        // from init is swallowed, so a missing OAID never stops channel start-up.
        try {
            OaIdApi.getInstance().init(mGameActivity, new PluginListener() {
                @Override
                public void onOaIdInitResult(String value) {
                    String oid = OaIdApi.getInstance().getOAID();
                    LogUtil.i(Constant.TAG, "oid=" + oid);
                    if (!TextUtils.isEmpty(oid)) {
                        XDeviceManager.getInstance().setOAID(oid);
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Starts the channel and, on success, runs the permission steps. Any of them can end the pass
     * early; the flow then resumes when onRequestPermissionsResult, onActivityResult with 109 or
     * the dialog button calls this method again. Each new pass calls the channel's onCreate again
     * with the same saved state and config.
     */
    private void initChannel() {
        Log.i(TAG, "start sp initChannel...");
        mIChannelAPI.onCreate(mGameActivity, mSavedInstanceState, mConfigParams,
                new InitCallback() {
                    @Override
                    public void onResult(final int code, final String msg) {
                        // The channel may answer on any thread; dialogs, permission requests and
                        // the Handler below need the main thread.
                        mGameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 1) {
                                    isInit = true;
                                    // The OAID fetch starts on every successful pass, so repeated
                                    // passes start it repeatedly.
                                    getOaid();
                                    XPreferenceUtil.savePreference(mGameActivity, Constant.IS_AGREE_LOGIN_SCHEME,true);
                                    // A non-SP channel gets its success callback here, before any
                                    // permission step, so the game can go on even if a later step
                                    // ends the pass.
                                    if(!isSpChannel){
                                        initSuccessCallBack(code,msg);
                                    }
                                    // From the tenth launch, phone and storage are requested
                                    // together under code 107 and the pass continues without
                                    // checking the return value.
                                    if(startTimes>=10){
                                        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"};
                                        PermissionUtils.cheackMorePermissionAndRequest(mGameActivity, permissions, 107);
                                    }else {
                                        // Shown once per install and only for channels whose
                                        // AdSystem name contains "baidu": tapping the button
                                        // stores true under "permission" and starts a new pass,
                                        // and the return ends this one. Without a tap the pass
                                        // never continues.
                                        boolean b = (boolean) XPreferenceUtil.getPreference(mGameActivity, "permission", false);
                                        if (!b&&AdSystem.getInstance().getSpChannel(mGameActivity).contains("baidu")) {
                                            new AlertDialog.Builder(mGameActivity)
                                                    .content("我们将申请电话权限和存储权限获取您的设备id帮助我们完成登录和账号的存储")
                                                    .positiveText("申请权限")
                                                    .onPositive(new AlertDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                                                            XPreferenceUtil.savePreference(mGameActivity,"permission",true);
                                                            dialog.dismiss();
                                                            initChannel();
                                                        }
                                                    }).build().show();
                                            return;
                                        }
                                        // Phone state is requested only below API 29, and only
                                        // while preference "107" is 0; a denial stores 1 there, so
                                        // later passes skip it. A false result ends this pass; the
                                        // answer comes back through onRequestPermissionsResult
                                        // with code 107.
                                        if (Build.VERSION.SDK_INT < 29) {
                                            int phoneState = (int) XPreferenceUtil.getPreference(mGameActivity,"107",0);
                                            if(phoneState==0){
                                                if(!PermissionUtils.cheackPermissionAndRequest(mGameActivity, "android.permission.READ_PHONE_STATE", 107)){
                                                    return;
                                                }
                                            }


                                        }
                                        // WRITE_EXTERNAL_STORAGE alone below API 16, with
                                        // READ_EXTERNAL_STORAGE added from API 16; preference
                                        // "102" works like "107", set to 1 after a denial so the
                                        // request is not repeated.
                                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                                        if (Build.VERSION.SDK_INT >= 16) {
                                            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                                        }
                                        int storage = (int) XPreferenceUtil.getPreference(mGameActivity,"102",0);
                                        if(storage==0){
                                            if(!PermissionUtils.cheackMorePermissionAndRequest(mGameActivity, permissions, 102)){
                                                return;
                                            }
                                        }
                                    }
                                    // A database failure is only printed, so start-up still
                                    // reaches the success callback and activation.
                                    try {
                                        CommonUtil.initDaoSession(mGameActivity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The SP channel reports success only here, after every
                                    // permission step has passed or been skipped.
                                    if(isSpChannel){
                                        initSuccessCallBack(code,msg);
                                    }
                                    // The activation upload waits 2000 ms on a Handler bound to
                                    // the main looper, while the ad activation on the next line
                                    // runs at once; a second pass that gets this far uploads
                                    // again.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 上传激活
                                            MasterAPI.getInstance().mMainModel.active(mGameActivity);
                                        }
                                    }, 2000);
                                    AdSystem.getInstance().upActive(mGameActivity);
                                } else {
                                    initSuccessCallBack(code, msg);
                                }
                            }
                        });

                    }
                }
        );
    }

    /**
     * Null-safe, because the game may have passed no InitCallback to onCreate.
     */
    private void initSuccessCallBack(int code,String msg){
        if(mSPInitCallback!=null){
            mSPInitCallback.onResult(code,msg);
        }
    }




    @Override

    public void onCreate(Activity activity, Bundle savedInstanceState, int screenOrientation, InitCallback initCallback) {
        Log.i(TAG, "start sp onCreate");
        mSavedInstanceState = savedInstanceState;
        mGameActivity = activity;
        // Built here so mConfigParams exists before init replaces it with an object built from the
        // same base config.
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        MasterAPI.getInstance().mActivity = mGameActivity;
        MasterAPI.getInstance().registerReceiver(mGameActivity);
        mSPInitCallback = initCallback;
        mScreenOrientation = screenOrientation;
        // Read, raised and written back at once, so even a launch that later crashes counts:
        // stored 9 becomes 10, and this launch already takes the from-ten path in initChannel.
        startTimes = (int) XPreferenceUtil.getPreference(mGameActivity,"start_times",0);
        startTimes+=1;
        XPreferenceUtil.savePreference(mGameActivity,"start_times",startTimes);
        // Integer.parseInt throws NumberFormatException if SDK_CHANNEL is missing or not numeric,
        // which stops onCreate before init.
        SDK_CHANNEL = Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL"));
        // Resets InitSdkUrl before MasterAPI.init, so each onCreate starts MasterAPI from a fresh
        // URL state.
        InitSdkUrl.getInstance().reset();
        MasterAPI.getInstance().init(mGameActivity, screenOrientation, true);
        init(activity, screenOrientation, initCallback);
        if (mMsgBroadcastReceiver == null) {
            mMsgBroadcastReceiver = new MsgBroadcastReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sp.msg");
        // The receiver listens for the "com.sp.msg" action and is unregistered in onDestroy.
        activity.registerReceiver(mMsgBroadcastReceiver, intentFilter);
        // Each public entry point records under its own name that it has been called; the same
        // pattern repeats in the methods below.
        XPreferenceUtil.savePreference(activity, "onCreate", "已调用");
    }


    /**
     * Runs SplashActivity when SDK_SPLASH is 1, 2 or 3, or when the stored animation_switch is 1
     * and no splash has run yet. With SDK_SPLASH 0 and animation_switch 1 the splash runs once per
     * process; with SDK_SPLASH 2 it runs on every call, since isRunSplash is not checked in that
     * case.
     */
    private void startRunSplash(int screenOrientation) {
        int splashType = mConfigParams.getInt("SDK_SPLASH");
        int switchCode = (int) XPreferenceUtil.getPreference(mGameActivity,"animation_switch",-1);
        if ((!isRunSplash && switchCode==1) || splashType == 1 || splashType == 2 || splashType == 3) {
            isRunSplash = true;
            Intent intent = new Intent();
            intent.setClass(mGameActivity, SplashActivity.class);
            intent.putExtra("splashImgName", "sp_splash_img");
            intent.putExtra("orientation", screenOrientation);
            mGameActivity.startActivity(intent);
        }
    }

    @Override
    public void login(final LoginCallback callBack) {
        Log.i(TAG, "start sp doLogin...");

        XPreferenceUtil.savePreference(mGameActivity, "login", "已调用");
        // getGameParams is presumably filled by MasterAPI.init; without it, gameId parsing below
        // could not work.
        if (!isInit || MasterAPI.getInstance().getGameParams() == null) {
            if (callBack != null) {
                LoginResult loginResult = new LoginResult();
                loginResult.setMsg("SDK未能正常初始化,请重启游戏");
                loginResult.setStatus(404);
                callBack.onResult(loginResult);
            }
            Log.i(TAG, "Login error: SDK未能初始化");
            return;
        }
        // A non-empty download URL with updateSwitch 1 starts the APK update and blocks login;
        // with updateSwitch 0 or an empty URL login goes on.
        int agree = MasterAPI.getInstance().getConfigInfo().getUpdateSwitch();
        if (!TextUtils.isEmpty(MasterAPI.getInstance().getConfigInfo().getDownloadUrl())&&agree==1) {
            MasterAPI.getInstance().updataApk();
            if (callBack != null) {
                LoginResult loginResult = new LoginResult();
                loginResult.setMsg("游戏版本过低需要更新才能游玩");
                loginResult.setStatus(404);
                callBack.onResult(loginResult);
            }
            return;
        }
        // SDK_CHANNEL 0 always uses the SDK's own login and never asks the channel.
        if(SDK_CHANNEL==0){
            ppLogin(callBack);
        }else {

            // Wraps the channel's result. The username is stored and status 1 starts the scrolling
            // text even when callBack is null, but the result copy and the account saving below
            // run only when callBack is set.
            LoginCallback loginCallback = new LoginCallback() {
                @Override
                public void onResult(final LoginResult response) {
                    MasterAPI.getInstance().setUserName(response.getUsername());
                    if (response.getStatus() == 1) {
                        MasterAPI.getInstance().startScrollText();
                    }
                    if (callBack != null) {
                        MainController.this.mGameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginResult loginResult;
                                // gameId must be numeric text, or parseInt throws inside this
                                // UI-thread task.
                                int gameId = Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId());
                                // Status 8 means the login system must switch: updateLoginSys is
                                // called, every stored account for this game that has no password
                                // gets one built from the device IMEI, the accounts are written in
                                // one transaction, and login starts over through ppLogin. The game
                                // never sees the status-8 result.
                                if(response.getStatus()==8){
                                    MasterAPI.getInstance().updateLoginSys();
                                    List<Account> allAccount = CommonUtil.getGameAllAccount(gameId);
                                    for(Account account:allAccount){
                                        if(TextUtils.isEmpty(account.getPassword())){
                                            String encryptPwd = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY,"1234567890123456",XDeviceManager.getInstance().getImei(mGameActivity));
                                            account.setPassword(encryptPwd);
                                        }
                                    }
                                    CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(allAccount);
                                    ppLogin(callBack);
                                }else {
                                    // A new object is built so the game gets only these fields
                                    // from the channel's result.
                                    loginResult = new LoginResult();
                                    loginResult.setUsername(response.getUsername());
                                    loginResult.setSessionId(response.getSessionId());
                                    loginResult.setToken(response.getToken());
                                    loginResult.setMoney(response.getMoney());
                                    loginResult.setTimestamp(response.getTimestamp());
                                    loginResult.setMsg(response.getMsg());
                                    loginResult.setStatus(response.getStatus());
                                    callBack.onResult(loginResult);
                                }
                                // After a successful non-code login, the account is saved under
                                // this gameId: an existing account keeps its stored password, and
                                // a new one gets the IMEI-based value.
                                if (response.getStatus() == 1&&!response.isCodeLogin()) {
                                    Account account = CommonUtil.getLoginAccount(response.getUsername());
                                    if (account==null){
                                        String encryptPwd = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY,"1234567890123456",XDeviceManager.getInstance().getImei(mGameActivity));
                                        CommonUtil.saveLoginAccount(mGameActivity,response.getUsername(),encryptPwd,gameId);
                                    }else {
                                        CommonUtil.saveLoginAccount(mGameActivity,response.getUsername(),account.getPassword(),gameId);
                                    }
                                }
                            }
                        });


                    }

                }
            };
            // Login-system code from MasterAPI: 0 and any unknown value use the channel with the
            // wrapper above, while 1 and 2 use the SDK's own login and skip the channel.
            int sysCode = MasterAPI.getInstance().getLoginSys();
            switch (sysCode){
                case 0:
                    mIChannelAPI.login(loginCallback);

                    break;
                case 1:
                    ppLogin(callBack);

                    break;
                case 2:
                    ppLogin(callBack);

                    break;

                default:
                    mIChannelAPI.login(loginCallback);

            }
        }



    }

    /**
     * Runs MasterAPI's login with the CP_NAME from the config. On success the game gets status 1
     * with money 0, and the float window, shake listener, session id and box login are set up.
     * Code 8 switches to the channel's login, and any other failure ends as status 404.
     */
    private void ppLogin(final LoginCallback callBack){
        MasterAPI masterAPI = MasterAPI.getInstance();
        masterAPI.setCpParams(new CPParams(mConfigParams.getString("CP_NAME")));
        // masterAPI is a local captured by the anonymous callbacks, so every callback uses the
        // same instance.
        masterAPI.login(mGameActivity, new SPCallback<LoginResult>() {
            @Override
            public void onStartLogin(int i, String s) {

            }

            @Override
            public void onSuccess(int code, final LoginResult result) {
                // Username, scrolling text and pushed orders are handled whatever callBack is;
                // everything from the null check on, including the session id and float window,
                // happens only when the game passed a callback.
                masterAPI.setUserName(result.getUsername());
                masterAPI.startScrollText();
                masterAPI.getPushOrder();
                if (callBack != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(1);
                    loginResult.setMsg("登录成功");
                    // Money is always 0 here, whatever MasterAPI returned.
                    loginResult.setMoney(0);
                    loginResult.setSessionId(result.getSessionId());
                    loginResult.setTimestamp(result.getTimestamp());
                    loginResult.setToken(result.getToken());
                    loginResult.setUsername(result.getUsername());
                    loginResult.setRealAuth(result.isRealAuth());
                    callBack.onResult(loginResult);
                    // The float window and shake listener are created on the UI thread after the
                    // game's callback has already returned.
                    mGameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FloatManager.getInstance(mGameActivity).updateWindowManager(mGameActivity);
                            FloatManager.getInstance(mGameActivity).createView();
                            // 震动监听
                            SensorManagerHelper sensorManagerHelper = new SensorManagerHelper(mGameActivity);
                            // A shake brings the float window back only while a username is set,
                            // so after a logout that clears it, shakes do nothing.
                            sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                                @Override
                                public void onShake() {
                                    if (!TextUtils.isEmpty(masterAPI.getUserName())) {
                                        FloatManager.getInstance(mGameActivity).createView();
                                    }
                                }
                            });
                        }
                    });
                    // Stored in Constant so startSurroundingMalls can tell a logged-in session and
                    // build its URL.
                    Constant.sessionId = result.getSessionId();
                    masterAPI.getIsHadVoucher();
                    // The box user is stored in a static field on success; a failure is only
                    // logged and does not change the result already given to the game.
                    MasterAPI.getInstance().mMainModel.boxLogin(new OKHttpCallback<BoxUser>() {
                        @Override
                        public void onSuccess(String message, BoxUser response) {
                            MasterAPI.mBoxUser = response;
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            LogUtil.d("盒子登陆失败");
                        }
                    });
                }


            }

            @Override
            public void onFailure(int code) {
                // Code 8 switches the login system, removes the float window and hands login to
                // the channel with the same result handling as the wrapper in login. If the
                // channel answers 8 as well, login goes back to ppLogin, so the two can alternate
                // while both keep answering 8.
                if (code==8){
                    masterAPI.updateLoginSys();
                    FloatManager.getInstance(mGameActivity).removeView();
                    // 切换到渠道登录
                    mIChannelAPI.login(new LoginCallback() {
                        @Override
                        public void onResult(final LoginResult response) {
                            masterAPI.setUserName(response.getUsername());
                            if (callBack != null) {
                                MainController.this.mGameActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoginResult loginResult;
                                        int gameId = Integer.parseInt(masterAPI.getGameParams().getGameId());
                                        if(response.getStatus()==8){
                                            masterAPI.updateLoginSys();
                                            List<Account> allAccount = CommonUtil.getGameAllAccount(gameId);
                                            for(Account account:allAccount){
                                                if(TextUtils.isEmpty(account.getPassword())){
                                                    String encryptPwd = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY,"1234567890123456",XDeviceManager.getInstance().getImei(mGameActivity));
                                                    account.setPassword(encryptPwd);
                                                }
                                            }
                                            CommonUtil.getDaoSession().getAccountDao().insertOrReplaceInTx(allAccount);
                                            ppLogin(callBack);
                                        }else {
                                            loginResult = new LoginResult();
                                            loginResult.setUsername(response.getUsername());
                                            loginResult.setSessionId(response.getSessionId());
                                            loginResult.setToken(response.getToken());
                                            loginResult.setMoney(response.getMoney());
                                            loginResult.setTimestamp(response.getTimestamp());
                                            loginResult.setMsg(response.getMsg());
                                            loginResult.setStatus(response.getStatus());
                                            callBack.onResult(loginResult);
                                        }
                                        if (response.getStatus() == 1&&!response.isCodeLogin()) {
                                            Account account = CommonUtil.getLoginAccount(response.getUsername());
                                            if (account==null){
                                                String encryptPwd = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY,"1234567890123456",XDeviceManager.getInstance().getImei(mGameActivity));
                                                CommonUtil.saveLoginAccount(mGameActivity,response.getUsername(),encryptPwd,gameId);
                                            }else {
                                                CommonUtil.saveLoginAccount(mGameActivity,response.getUsername(),account.getPassword(),gameId);
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    });

                }else if (callBack != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(404);
                    // 202 means the user cancelled; every other failure code reports the
                    // not-initialised text, always with status 404.
                    loginResult.setMsg(code == 202 ? "用户取消登陆" : "登陆失败--SDK未初始化");
                    callBack.onResult(loginResult);
                }
            }
        });
    }


    @Override
    public void logout() {
        Log.i(TAG, "start sp doLogout...");
        XPreferenceUtil.savePreference(mGameActivity, "logout", "已调用");
        if (mLogoutListener != null) {
            mLogoutListener.onResult();
        }
        if(SDK_CHANNEL!=0){
            if(MasterAPI.getInstance().getLoginSys()==0){
                mIChannelAPI.logout();
            }
        }

        MasterAPI.getInstance().logout();

    }

    @Override
    public void setLogoutListener(LogoutCallback logoutListener) {
        XPreferenceUtil.savePreference(mGameActivity, "setLogoutListener", "已调用");
        mLogoutListener = logoutListener;
        mIChannelAPI.setLogoutListener(logoutListener);
    }

    public LogoutCallback getLogoutListener() {
        return mLogoutListener;
    }

    @Override
    public void startSurroundingMalls(Activity activity,final SPCommonCallback callback) {

        if (!TextUtils.isEmpty(Constant.sessionId)) {

            // With session "abc", GAME_ID 100 and server 5 the URL ends
            // "?session_id=abc&game_id=100&_sid=5"; without game data the _sid part is left out.
            String url = Constant.BASE_MALL_HOME_URL + "?session_id=" + Constant.sessionId + "&game_id=" + MainSDK.getGameConfig().get("GAME_ID");
            if (MasterAPI.getInstance().getGameData() != null) {
                String serverId = MasterAPI.getInstance().getGameData().getServerid();
                url += "&_sid=" + serverId;
            }

            Intent intent = new Intent();
            intent.setClass(activity, SPWebviewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("webview_ismalls", true);
            intent.putExtra("JAVASCRIPT_INTERFACE", "spsdk");
            activity.startActivity(intent);
            // onSuccess runs right after startActivity and does not wait for the mall page.
            callback.onSuccess("");
        }else {
            callback.onError("请先登录");
        }
    }

    @Override
    public void pay(String extra, final String productName, String productId, final String productDesc, final PayCallback
            callBack) {
        Log.i(TAG, "start sp doPay...");
        XPreferenceUtil.savePreference(mGameActivity, "pay", "已调用");
        if (!isInit || MasterAPI.getInstance().getGameParams() == null) {
            if (callBack != null) {
                PayOrder response = new PayOrder();
                response.setMsg("SDK未能正常初始化,请重启游戏");
                response.setStatus(404);
                callBack.onResult(response);
            }
            Log.i(TAG, "Pay error: SDK未能初始化");
            return;
        }
        if(SDK_CHANNEL==0){
            MasterAPI.getInstance().thirdPay(extra, productDesc, productName);
            PayOrder payOrder = new PayOrder();
            // Status 7 only reports that the order was handed to thirdPay; it says nothing about
            // whether payment completed.
            payOrder.setStatus(7);
            if (callBack != null) {
                callBack.onResult(payOrder);
            }
        }else {
            if(MasterAPI.getInstance().getLoginSys()==0){
                // productId is passed to the channel only; the thirdPay paths use extra,
                // description and name.
                mIChannelAPI.pay(extra, productName, productId, productDesc, new PayCallback() {
                    @Override
                    public void onResult(final PayOrder order) {
                        if (callBack != null) {
                            mGameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The channel's order is copied field by field on the UI
                                    // thread, so the game gets a new object with only these
                                    // fields.
                                    PayOrder response = new PayOrder();
                                    response.setMoney(order.getMoney());
                                    response.setExtendInfo(order.getExtendInfo());
                                    response.setAccount(order.getAccount());
                                    response.setAccountname(order.getAccountname());
                                    response.setOrderid(order.getOrderid());
                                    response.setProcessing(order.isProcessing());
                                    response.setProductid(order.getProductid());
                                    response.setProductname(order.getProductname());
                                    response.setProductdesc(order.getProductdesc());
                                    response.setStatus(order.getStatus());
                                    callBack.onResult(response);
                                }
                            });
                        }
                    }
                });
            }else {
                // This branch calls callBack.onResult without a null check, so a callback is
                // required here.
                MasterAPI.getInstance().thirdPay(extra, productDesc, productName);
                PayOrder payOrder = new PayOrder();
                payOrder.setStatus(7);
                callBack.onResult(payOrder);
            }

        }


    }

    @Override
    public void setGameData(GameData data, int dataType) {
        Log.i(TAG, "start sp set gameData...");
        XPreferenceUtil.savePreference(mGameActivity, "setGameData", "已调用");
        data.setDataType(dataType);
        data.setGameName(mConfigParams.getString("game_name"));
        MasterAPI.getInstance().setGameData(data);
        if(SDK_CHANNEL!=0){
            mIChannelAPI.setGameData(data);
        }
    }

    /**
     * The ad entry points below only forward to the channel and quietly do nothing when no channel
     * is set.
     */
    @Override
    public void getRewardVideo(RewardVideoCallback callback) {
        if (mIChannelAPI != null) {
            mIChannelAPI.getRewardVideo(callback);
        }
    }

    @Override
    public void getBanner(int marginBottom) {
        if (mIChannelAPI != null) {
            mIChannelAPI.getBanner(marginBottom);
        }
    }

    @Override
    public void getUnifiedAD() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getUnifiedAD();
        }
    }


    @Override
    public void getFullScreenVideo() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getFullScreenVideo();
        }
    }

    @Override
    public void getDrawFeed() {
        if (mIChannelAPI != null) {
            mIChannelAPI.getDrawFeed();
        }
    }

    /**
     * The three centre entry points open parts of the float window's UI and use mGameActivity, so
     * they need onCreate to have run.
     */
    @Override
    public void getPersonalCenter() {
        FloatManager.getInstance(mGameActivity).onFloatAccountClick();
    }

    @Override
    public void getPackageCenter() {
        FloatManager.getInstance(mGameActivity).onFloatPackageClick();
    }

    @Override
    public void getServiceCenter() {
        FloatManager.getInstance(mGameActivity).onFloatServiceClick();
    }

    /**
     * Records the call and hands name and number to MasterAPI unchanged.
     */
    @Override
    public void validUser(String name, int idcardNumber) {
        XPreferenceUtil.savePreference(mGameActivity, "validUser", "已调用");
        MasterAPI.getInstance().validUser(name, idcardNumber);
    }

    @Override
    public void showCertification(CertificationCallback callback) {
        XPreferenceUtil.savePreference(mGameActivity, "showCertification", "已调用");
        MasterAPI.getInstance().showCertification(callback);
    }

    /**
     * When MasterAPI's config turns on the anti-addiction mock, the game gets a fixed answer at
     * once (11, 18 and the adult text) and no back end is asked. Otherwise SDK_CHANNEL 0 asks
     * MasterAPI and any other value asks the channel; only the mock path checks callback for null.
     */
    @Override
    public void getCertificationInfo(CertificationInfoCallback callback) {
        if(!MasterAPI.getInstance().getConfigInfo().getAntiAddictionReportMock()){
            if(SDK_CHANNEL==0){
                MasterAPI.getInstance().getCertificationInfo(callback);
            }else {
                mIChannelAPI.getCertificationInfo(callback);
            }
        }else {
            if (callback!=null){
                callback.onResult(11,18,"已成年");
            }
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "start sp onActivityResult");
        XPreferenceUtil.savePreference(mGameActivity, "onActivityResult", "已调用");
        mIChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
        MasterAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);

        if(requestCode==109){
            // 重新初始化渠道
            initChannel();
        }

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "start sp onRequestPermissionsResult");
        XPreferenceUtil.savePreference(activity, "onRequestPermissionsResult", "已调用");
        boolean isNoPrompt = false;
        if (mIChannelAPI != null) {
            mIChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        AdSystem.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0) {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(mGameActivity, permissions[0])){
                isNoPrompt = true;
            }else {
                isNoPrompt = false;
            }
        }
        switch (requestCode) {
            case 102: // 存储权限
                // Only the first grant result is read: for the two-permission storage request, a
                // granted write with a denied read still counts as granted and starts initChannel
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    // Storing 1 under "102" makes later passes skip the storage request;
                    // permission() then decides whether to go on.
                    XPreferenceUtil.savePreference(mGameActivity,"102",1);
                    permission(isNoPrompt,requestCode,"需要获取手机存储权限用于账号保存和新版本下载等功能","无法自动登陆,若要自动登陆请在设置中开启读写权限");
                }
                break;
            case 107:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initChannel();
                } else {
                    // As with 102, a stored 1 under "107" skips the phone request on later passes.
                    XPreferenceUtil.savePreference(mGameActivity,"107",1);
                    permission(isNoPrompt,requestCode,"需要获取手机状态用于提供更优质的游戏服务","无法初始化SDK,请在设置里启用读取手机权限");
                }
                break;
            // Camera permission for code login: a grant starts the scan through FloatManager, and
            // a denial shows a long toast.
            case 110:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FloatManager.getInstance(mGameActivity).codeLogin();

                } else {
                    ToastUtils.clientToastLong(mGameActivity, "无法使用扫一扫功能,若要使用扫码功能请在设置中开启相机权限");
                }
                break;

        }
    }

    /**
     * After a denial, start-up goes on with another initChannel pass only for the SP channel
     * during its first nine launches. Other channels, or later launches, stop here. The prompt
     * flag and both messages are not read.
     */
    private void permission(boolean isNoPrompt,int requestCode,String message,String denyMessage){
        if(isSpChannel&&startTimes<10){
            initChannel();
        }
    }


    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "start sp onStart");
        XPreferenceUtil.savePreference(activity, "onStart", "已调用");
        mIChannelAPI.onStart(activity);
        MasterAPI.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "start sp onResume");
        XPreferenceUtil.savePreference(mGameActivity, "onResume", "已调用");
        mIChannelAPI.onResume(activity);
        MasterAPI.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "start sp onPause");
        XPreferenceUtil.savePreference(mGameActivity, "onPause", "已调用");
        mIChannelAPI.onPause(activity);
        MasterAPI.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "start sp onStop");
        XPreferenceUtil.savePreference(mGameActivity, "onStop", "已调用");
        mIChannelAPI.onStop(activity);
        MasterAPI.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "start sp onRestart");
        XPreferenceUtil.savePreference(mGameActivity, "onRestart", "已调用");
        mIChannelAPI.onRestart(activity);
        MasterAPI.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "start sp onNewIntent");
        XPreferenceUtil.savePreference(mGameActivity, "onNewIntent", "已调用");
        mIChannelAPI.onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "start sp onBackPressed");
        XPreferenceUtil.savePreference(mGameActivity, "onBackPressed", "已调用");
        mIChannelAPI.onBackPressed(activity);
        if(FloatManager.getInstance(activity).getFloatIsShowing()){
            FloatManager.getInstance(activity).getPopupWindow().dismiss();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "start sp onDestroy");
        XPreferenceUtil.savePreference(mGameActivity, "onDestroy", "已调用");
        mIChannelAPI.onDestroy(activity);
        MasterAPI.getInstance().onDestroy(activity);

        if (mMsgBroadcastReceiver != null) {
            activity.unregisterReceiver(mMsgBroadcastReceiver);
            mMsgBroadcastReceiver = null;
        }
    }

    @Override
    public void extendMethod(Activity activity, String method, JSONObject jsonData, ExtendCallback callback) {
        if (mIChannelAPI != null) {
            Log.d(TAG, "start sp extendMethod");
            XPreferenceUtil.savePreference(activity, "extendMethod", "已调用");
            mIChannelAPI.extendMethod(activity, method, jsonData, callback);
        }
    }

    @Override
    public void exit(final ExitListener exitListener) {
        Log.i(TAG, "start sp exit...");
        XPreferenceUtil.savePreference(mGameActivity, "exit", "已调用");
        if(SDK_CHANNEL==0){
            MasterAPI.getInstance().exit(exitListener);
        }else {

            int sysCode = MasterAPI.getInstance().getLoginSys();
            if(sysCode==0){
                mIChannelAPI.exit(new ExitListener() {
                    @Override
                    public void onExit(int code, String data) {
                        if (exitListener != null) {
                            exitListener.onExit(code, data);
                        }
                    }
                });
            }else {
                MasterAPI.getInstance().exit(exitListener);
            }

        }
    }

}

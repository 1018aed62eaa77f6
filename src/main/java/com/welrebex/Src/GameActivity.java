/*
 * Hosts a game runtime and drives its startup, hot update and SDK bridge. The SDK manager must
 * first report onCreateSuccess; only then does init add a splash and a mask view, build the
 * runtime one second later, register the named callbacks the game script can call, and fetch a
 * remote JSON config. That config supplies the server-list URL, the CDN asset root and an optional
 * SPID, after which HotUpdateMgr reports through integer codes until code 3 loads the game page.
 * SDK results return through sdkOnEvent as OC_* calls into the runtime, and every lifecycle
 * callback is forwarded to SdkMgr.
 */
package com.welrebex.Src;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.welrebex.Src.Data.DialogButtonData;
import com.welrebex.Src.HotUpdate.HotUpdateMgr;
import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;
import com.welrebex.Src.Sdk.SdkMgr;
import com.welrebex.Src.Util.HttpUtil;
import com.welrebex.Src.Util.Util;
import com.welrebex.Src.View.MaskView;
import com.welrebex.Src.View.SplashView;
import com.welrebex.Src.View.TipsView;
import com.sp.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {
    public static final String TAG = "GameActivity";

    /**
     * Assigned only inside init's timer task, so every handler and SDK event branch that uses it
     * relies on that task having already run.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Written only by verifyStoragePermissions: true when both storage permissions were already
     * granted, false when a request had to be launched.
     */
    public Boolean storegePermissionsState = false;
    /**
     * The constructor seeds both storage permission names with PERMISSION_DENIED.
     */
    public JSONObject storegePermissions = new JSONObject();

    /**
     * Found in onCreate as the second child of the decor view's first child; the runtime's view is
     * inserted here at index 0, and reGame empties it.
     */
    private FrameLayout frameLayout = null;
    /**
     * One shared MATCH_PARENT, centered parameter set, reused for the splash, mask, update prompt
     * and runtime views.
     */
    private RelativeLayout.LayoutParams layoutParams = null;

    private SplashView splashView = null;
    private MaskView maskView = null;

    /**
     * Built in runLogic as the config's "cdnurl" + "/" + gameAssetsPath; it is both the hot-update
     * source and the base of the page URL loaded in code 3.
     */
    private String cdnUrl = "";
    private String serverListUrl = "";
    /**
     * Set in onCreate to the app's external files folder plus "/" + gameAssetsPath; it is the
     * local folder handed to both HotUpdateMgr and the runtime config.
     */
    private String preloadPath = "";

    private final String gameAssetsPath = "ProjectNet_web/assets/game";
    private final String htmlName = "index_android.html";

    /**
     * Empty until a loginSuccess event stores the uid; SDK_PAY sends it as "userid" when it
     * requests an order id.
     */
    private String uId = "";

    /**
     * Runs before onCreate, so it only prepares data that needs no Context: the permission JSON
     * and the layout parameters.
     */
    public GameActivity() {
        try {
            storegePermissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
            storegePermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For example, a files folder F gives F/ProjectNet_web/assets/game.
        this.preloadPath = this.getExternalFilesDir(null).getAbsolutePath() + "/" + this.gameAssetsPath;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Util.hideBottomUIMenu(this);

        // The casts assume a decor view whose first child is a ViewGroup whose second child is a
        // FrameLayout; any other layout throws ClassCastException here.
        ViewGroup rootView = (ViewGroup)((ViewGroup)this.getWindow().getDecorView()).getChildAt(0);
        frameLayout = (FrameLayout)rootView.getChildAt(1);

        // init is not called here; it waits for SdkMgr to emit onCreateSuccess, which sdkOnEvent
        // turns into init.
        SdkMgr.getInstance().onCreate(savedInstanceState, this, new BiCallBack<SdkEvent, String>() {
            @Override
            public void accept(SdkEvent event, String msg) {
                sdkOnEvent(event, msg);
            }
        });
    }

    /**
     * Collects whichever storage permissions are not yet granted and requests them with request
     * code 1; the user's answer arrives later in onRequestPermissionsResult. A false return means
     * a request was launched, not that it was refused.
     */
    public Boolean verifyStoragePermissions(Activity activity) {
        List<String> PermissionArr = new ArrayList<String>();

        int readPermissions = ActivityCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermissions != PackageManager.PERMISSION_GRANTED) {
            PermissionArr.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        int writePermissions = ActivityCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermissions != PackageManager.PERMISSION_GRANTED) {
            PermissionArr.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        Integer size = PermissionArr.size();
        if (size > 0) {
            String[] PermissionStr = new String[size];
            for (Integer i = 0; i < size; i++) {
                PermissionStr[i] = PermissionArr.get(i).toString();
            }
            ActivityCompat.requestPermissions(activity, PermissionStr, 1);
            this.storegePermissionsState = false;
        } else {
            this.storegePermissionsState = true;
        }

        return this.storegePermissionsState;
    }

    /**
     * finish alone would leave the process running; System.exit(1) then ends the whole process
     * with a nonzero status.
     */
    private void close() {
        this.finish();
        System.exit(1);
    }

    /**
     * The splash and mask views are added at once, while the runtime is built 1000 ms later on the
     * Timer's own thread. initEvent must run before runLogic so every named callback exists before
     * code 3 loads the game page.
     */
    private void init() {
        this.initSplashView();
        this.initMaskView();

        Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                // Built on the timer thread; its view is attached to frameLayout only later, on
                // the UI thread, in hot-update code 3.
                nativeAndroid = new EgretNativeAndroid(GameActivity.this);

                nativeAndroid.config.showFPS = false;
                nativeAndroid.config.fpsLogTime = 30;
                nativeAndroid.config.disableNativeRender = false;
                nativeAndroid.config.clearCache = false;
                nativeAndroid.config.loadingTimeout = 0;
                nativeAndroid.config.immersiveMode = true;
                nativeAndroid.config.useCutout = true;
                // Points the runtime at the same local folder that HotUpdateMgr fills.
                nativeAndroid.config.preloadPath = preloadPath;

                GameActivity.this.initEvent();
                GameActivity.this.runLogic();

                // Cancelling inside the one-shot task stops the Timer's background thread once the
                // work is done.
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * The splash starts at progress 0; hot-update codes 1 to 3 update it, and LOAD_COMPLETE closes
     * it and sets the field to null, which is why later users check for null.
     */
    private void initSplashView() {
        this.splashView = new SplashView(this);
        this.addContentView(this.splashView, this.layoutParams);
        this.splashView.setText("正在检测更新 . . .");
        this.splashView.setProgress(0);
    }

    private void initMaskView() {
        this.maskView = new MaskView(this);
        this.addContentView(this.maskView, this.layoutParams);
    }

    /**
     * The config must hold "url", "cdnurl" and "spid"; a missing key throws JSONException, which
     * is only printed, so startup stops there with neither an update check nor a dialog. For
     * example, cdnurl C gives cdnUrl C/ProjectNet_web/assets/game.
     */
    private void runLogic() {
        HttpUtil.httpRequest("https://gate.game.example/xml/spd.json", null, new BiCallBack<Boolean, String>() {
            @Override
            public void accept(Boolean result, String data) {
                if (result) {
                    try {
                        JSONObject json = new JSONObject(data);
                        GameActivity.this.serverListUrl = json.getString("url");
                        GameActivity.this.cdnUrl = json.getString("cdnurl") + "/" + GameActivity.this.gameAssetsPath;
                        String spid = json.getString("spid");
                        // An empty spid leaves the existing Configure.SPID_SERVER in place.
                        if (!spid.isEmpty()) {
                            Configure.SPID_SERVER = spid;
                        }
                        GameActivity.this.hotUpdateCheck();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Each press of the reconnect button issues a fresh config request; nothing
                    // limits the number of retries.
                    GameActivity.this.retryDialog("网络连接异常", "网络连接失败，请检测网络设置后再次尝试。", new Runnable() {
                        @Override
                        public void run() {
                            GameActivity.this.runLogic();
                        }
                    });
                }
            }
        });
    }

    /** A request failed: 重连 runs retry, 关闭 closes the game. */
    private void retryDialog(String title, String message, final Runnable retry) {
        DialogButtonData positiveData = new DialogButtonData("重连", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                retry.run();
            }
        });
        DialogButtonData negativeData = new DialogButtonData("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only finishes the activity, unlike close, which also exits the process.
                GameActivity.this.finish();
            }
        });
        Util.dialog(this, title, message, false, positiveData, negativeData, null);
    }

    /**
     * HotUpdateMgr's callbacks are moved onto the UI thread before touching views. Code 0 shows an
     * update prompt with the data text, 1 sets progress, 2 sets download text, 3 starts the game,
     * and 4 offers a retry that runs this check again.
     */
    private void hotUpdateCheck() {
        HotUpdateMgr.run(this, this.cdnUrl, this.preloadPath, new BiCallBack<Integer, String>() {
            @Override
            public void accept(Integer type, String data) {
                GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case 0:
                                String tips = "发现新版本，需要更新" + data + "\n\n（建议在WIFI环境下下载）";
                                TipsView view = new TipsView(GameActivity.this, tips, new CallBack<Boolean>() {
                                    @Override
                                    public void accept(Boolean b) {
                                        // Accepting continues with HotUpdateMgr.downLoad;
                                        // declining ends the process through close.
                                        if (b) {
                                            HotUpdateMgr.downLoad();
                                        } else {
                                            GameActivity.this.close();
                                        }
                                    }
                                });
                                GameActivity.this.addContentView(view, GameActivity.this.layoutParams);
                                break;
                            case 1:
                                if (GameActivity.this.splashView != null) {
                                    // The progress arrives as a float string and is truncated, so
                                    // "42.7" becomes 42.
                                    GameActivity.this.splashView.setProgress((int)Float.parseFloat(data));
                                }
                                break;
                            case 2:
                                if (GameActivity.this.splashView != null) {
                                    GameActivity.this.splashView.setText("正在下载更新（" + data + "）");
                                }
                                break;
                            case 3:
                                if (GameActivity.this.splashView != null) {
                                    GameActivity.this.splashView.setProgress(0);
                                    GameActivity.this.splashView.setText("游戏初始化中 . . .");
                                }

                                // With cdnUrl C/ProjectNet_web/assets/game, the page loaded is
                                // C/ProjectNet_web/assets/game/index_android.html. On a false
                                // return, the method exits with the runtime's view unattached and
                                // the splash still shown.
                                Boolean gameInit = GameActivity.this.nativeAndroid.initialize(GameActivity.this.cdnUrl + "/" + GameActivity.this.htmlName);
                                if (!gameInit) {
                                    return;
                                }

                                // Index 0 places the runtime's view first in frameLayout, so it is
                                // drawn behind any views already there.
                                GameActivity.this.frameLayout.addView(GameActivity.this.nativeAndroid.getRootFrameLayout(), 0, GameActivity.this.layoutParams);
                                break;
                            case 4:
                                GameActivity.this.retryDialog("更新失败", "游戏资源更新失败，请检测网络设置后再次尝试。", new Runnable() {
                                    @Override
                                    public void run() {
                                        GameActivity.this.hotUpdateCheck();
                                    }
                                });
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves to the UI thread, clears everything in frameLayout, including the previous runtime
     * view, and then runs init again, which creates a new splash, mask and runtime and fetches the
     * config anew.
     */
    private void reGame() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity.this.frameLayout.removeAllViews();
                GameActivity.this.init();
            }
        });
    }

    /**
     * Binds every name the game script can call; each binding needs nativeAndroid, and all must
     * exist before initialize loads the page.
     */
    private void initEvent() {
        this.nativeAndroid.setExternalInterface("SHOW_MASK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be an integer string; Integer.valueOf throws
                // NumberFormatException otherwise.
                GameActivity.this.maskView.mask(Integer.valueOf(message));
            }
        });

        this.nativeAndroid.setExternalInterface("RE_MASK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                GameActivity.this.maskView.reImage(Integer.valueOf(message));
            }
        });

        this.nativeAndroid.setExternalInterface("LOAD_COMPLETE", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏初始化完成通知" + message);
                // The null check covers a second LOAD_COMPLETE after the splash has already
                // closed, and clearing the field makes the hot-update callbacks skip it.
                if (GameActivity.this.splashView != null) {
                    GameActivity.this.splashView.close();
                    GameActivity.this.splashView = null;
                }
            }
        });

        this.nativeAndroid.setExternalInterface("SDK_INIT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏初始化请求" + message);
                // Starts SDK initialization, whose outcome comes back as initSuccess or initFail,
                // and replies at once with a config string.
                SdkMgr.getInstance().init();

                String content = "";
                // Every entry has the form key#value and ends with a comma, for example
                // "serverListUrl#U?spid=spd,".
                content += "serverListUrl#" + GameActivity.this.serverListUrl + "?spid=spd,";
                // Keeps serverListUrl up to its last '/': H/a/list.php gives H/a/product.php
                // followed by the fixed query.
                content += "rechargeListUrl#" + GameActivity.this.serverListUrl.substring(0, GameActivity.this.serverListUrl.lastIndexOf('/')) + "/product.php?language=zh-CN&platform=tang&pt=mt_blr&project=tang,";
                content += "spid#spd,";
                content += "tpuid#1,";
                content += "version#" + Util.packageCode(GameActivity.this) + ",";
                content += "noGuide#0,";
                content += "allOpen#0,";
                content += "versionCheck#1,";
                Log.d(TAG, "OC_SYNC_CONFIG: " + content);
                GameActivity.this.nativeAndroid.callExternalInterface("OC_SYNC_CONFIG", content);
            }
        });

        this.nativeAndroid.setExternalInterface("SDK_LOGIN", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏登录请求" + message);
                SdkMgr.getInstance().login();
            }
        });

        this.nativeAndroid.setExternalInterface("SDK_PAY", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏支付请求" + message);
                try {
                    // Every listed key must be present and RoleLevel must be an integer; any
                    // JSONException is printed and no order is requested.
                    JSONObject jsonObject = new JSONObject(message);

                    String sId = jsonObject.getString("serverId");
                    String sName = jsonObject.getString("serverName");
                    String rId = jsonObject.getString("RoleId");
                    String rName = jsonObject.getString("RoleName");
                    Integer rLevel = jsonObject.getInt("RoleLevel");
                    String pName = jsonObject.getString("ProductName");
                    String price = jsonObject.getString("Price");
                    String pType = jsonObject.getString("payType");

                    // 获取订单id
                    Log.d(TAG, "获取订单id");
                    // The order request combines the SPID, the uid stored at login, the price and
                    // the server id; the payment starts only once the server returns an orderId.
                    JSONObject getOrderObject = new JSONObject();
                    getOrderObject.put("spid", Configure.SPID_SERVER);
                    getOrderObject.put("userid", GameActivity.this.uId);
                    getOrderObject.put("price", price);
                    getOrderObject.put("pt", Configure.SPID_SERVER);
                    getOrderObject.put("serverId", sId);

                    BiCallBack orderCallback = new BiCallBack<Boolean, String>() {
                        @Override
                        public void accept(Boolean result, String data) {
                            if (result) {
                                try {
                                    JSONObject orderJson = new JSONObject(data);
                                    String oId = orderJson.getString("orderId");

                                    // The price must be an integer string and is multiplied by
                                    // 100, so "6" becomes 600. The last argument joins SPID s and
                                    // payType p as s_@@_p.
                                    SdkMgr.getInstance().pay(oId, "kong", pName, "kong", 10, Integer.parseInt(price) * 100, sId, sName, rId, rName, rLevel, Configure.SPID_SERVER + "_@@_" + pType);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed order request is only logged; the game script receives
                                // no reply.
                                Log.d(TAG, "获取订单id失败");
                            }
                        }
                    };
                    HttpUtil.httpRequest("https://gate.game.example/getOrderNumber.php", getOrderObject, orderCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        this.nativeAndroid.setExternalInterface("SDK_REPORT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏上报事件请求" + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);

                    // These keys start in lowercase, unlike SDK_PAY's RoleId, RoleName and
                    // RoleLevel, and roleLevel is read as a string here.
                    Integer type = jsonObject.getInt("Type");
                    String sId = jsonObject.getString("serverId");
                    String sName = jsonObject.getString("serverName");
                    String rId = jsonObject.getString("roleId");
                    String rName = jsonObject.getString("roleName");
                    String rLevel = jsonObject.getString("roleLevel");

                    SdkMgr.getInstance().report(type, sId, sName, rId, rName, rLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        this.nativeAndroid.setExternalInterface("REGAME", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "重启游戏请求" + message);
                GameActivity.this.reGame();
            }
        });

        this.nativeAndroid.setExternalInterface("SDK_STRINGCOPY", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "复制剪贴板请求" + message);
                // The message is copied as given, with no parsing.
                Util.stringCopy(GameActivity.this, message);
            }
        });
    }

    /**
     * onCreateSuccess starts init; the other events pass SDK results back to the game through
     * callExternalInterface, so they need nativeAndroid to exist.
     */
    private void sdkOnEvent(SdkEvent event, String msg){
        switch (event){
            case onCreateSuccess:
                Log.d(TAG, "onCreateSuccess");
                this.init();
                break;
            case initSuccess://sdk初始化成功
                Log.d(TAG, "SdkInitSuccess" + msg);
                this.nativeAndroid.callExternalInterface("OC_CallBack_Inited", msg);
                break;

            case initFail://sdk初始化失败
                Log.d(TAG, "SdkInitFail");
                DialogButtonData positiveData = new DialogButtonData("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GameActivity.this.finish();
                    }
                });
                // The error dialog has a single button, and pressing it finishes the activity.
                Util.dialog(this, "错误", msg, false, positiveData, null, null);
                break;

            case loginSuccess://登陆成功
                Log.d(TAG, "SdkLoginSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // The "data" field is itself a JSON string, so it is parsed a second time to
                    // read "uid".
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    // The uid is stored before the game is notified, so a following SDK_PAY
                    // already has it; on a parse error the game is not notified at all.
                    this.uId = dataObject.getString("uid");
                    this.nativeAndroid.callExternalInterface("OC_CallBack_Logined", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case loginFail://登陆失败
                Log.d(TAG, "SdkLoginFail" + msg);
                // Failure and cancellation both send an empty string to the same callback that
                // success uses, so a non-empty message is what marks a login as successful.
                this.nativeAndroid.callExternalInterface("OC_CallBack_Logined", "");
                break;

            case cancelLogin://取消登陆
                Log.d(TAG, "SdkCancelLogin");
                this.nativeAndroid.callExternalInterface("OC_CallBack_Logined", "");
                break;

            case logout://注销
                Log.d(TAG, "SdkLogout");
                // Logout asks the game to restart, passing the SDK message along.
                this.nativeAndroid.callExternalInterface("OC_CallBack_REGAME", msg);
                break;

            case paySuccess://支付成功
                Log.d(TAG, "SdkPaySuccess" + msg);
                // Payment results are only shown as toasts; none of them are passed to the game
                // script.
                ToastUtils.toastLong(this, "支付成功");
                break;

            case payFail://支付失败
                Log.d(TAG, "SdkPayFail" + msg);
                ToastUtils.toastLong(this, "支付失败" + msg);
                break;

            case payCancel:
                Log.d(TAG, "SdkPayCancel");
                break;

            case exit:
                this.close();
                break;

            default:
                break;
        }
    }

    /**
     * Each lifecycle override calls super first and then forwards the same call to SdkMgr.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        SdkMgr.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkMgr.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.getInstance().onResume();
        // Navigation is hidden again on resume and pause, because the system can show it while the
        // activity is in the background.
        Util.hideBottomUIMenu(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkMgr.getInstance().onPause();
        Util.hideBottomUIMenu(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkMgr.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkMgr.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkMgr.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also receives the answer to the request-code-1 permission request made by
        // verifyStoragePermissions.
        SdkMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity by default; SdkMgr decides
        // what happens.
        SdkMgr.getInstance().onBackPressed();
    }
}

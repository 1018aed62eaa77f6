/*
 * Drives a demo screen for a game SDK. Its buttons start login, logout, user validation, real-name
 * certification, certification lookup, payment, role data upload, re-initialisation and clearing
 * of web storage, and each one calls the SPGameController singleton. The field userName is the
 * screen's own record of login state. The login callback sets it, and both the logout button and
 * the SDK's logout listener clear it. Login, logout and pay check it before they call the SDK.
 * Each activity lifecycle, result and permission callback is passed on to the controller. Back
 * press asks the controller to exit, and the process ends only on status 1.
 */
package cc.sp.app_spgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.SPCommonCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdkmake.R;
import com.tencent.smtt.sdk.WebStorage;

/**
 * Acts as the click listener for the nine views wired in findViews, and onClick dispatches on the
 * view id.
 */
public class MasterActivity extends Activity implements View.OnClickListener {
    private Button login;
    private Button logout;
    private Button certification;
    private Button certificationInfo;
    private Button valid_user;

    private Button pay;
    private EditText price;


    private Button init;
    private Button updateGamedate;
    private EditText name;
    private EditText partyName;
    private EditText serverid;
    private EditText serveridName;
    private EditText level;

    private EditText gameidInput;
    private TextView refresh;
    /**
     * An empty string means not logged in. Only a successful login callback makes it non-empty,
     * and the TextUtils.isEmpty checks on it decide whether login, logout and pay go ahead.
     */
    private String userName="";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated here, before findViews, or every findViewById call would
        // return null.
        setContentView(R.layout.activity_main);
        // Makes the window fullscreen and keeps the screen on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Has to run before the next line and before the init callback, because both use fields
        // that are assigned only in findViews.
        findViews();

        // Shows the configured GAME_ID in the input field, so the init button can re-initialise
        // with the shown id or an edited one.
        gameidInput.setText((CharSequence) MainSDK.getGameConfig().get("GAME_ID"));
        LogcatHelper.getInstance(MasterActivity.this).start(); //SDK开启Log日志输出

        // Initialises the SDK with this activity and its saved state. On status 1 the callback
        // fills the role fields with sample values, so update_gamedate can be pressed at once.
        SPGameController.getInstance().onCreate(this, savedInstanceState, 1, new InitCallback() {
            @Override
            public void onResult(int status, String msg) {
                Log.i("init", "  :" + msg);
                if (status == 1) {
                    //假数据    正式环境  数据由游戏方提供
                    name.setText("恶魔猎人");
                    serverid.setText("1");
                    serveridName.setText("沙城1服");
                    partyName.setText("1");
                    level.setText("1");

                }
            }
        });
        // 注销接口回调
        SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
            @Override
            public void onResult() {
                // 处理注销成功之后的操作
                ToastUtils.toastLong(MasterActivity.this, "登出成功");
                userName="";
            }
        });


    }

    /**
     * Binds every widget field and registers this activity as their click listener, so it must run
     * before any field is used.
     */
    private void findViews() {
        login = findViewById(R.id.login);
        logout = findViewById(R.id.logout);
        valid_user=findViewById(R.id.valid_user);

        certification=findViewById(R.id.certification);
        certificationInfo=findViewById(R.id.certification_info);

        price = findViewById(R.id.price);
        pay =  findViewById(R.id.pay);

        name = findViewById(R.id.name);
        serverid = findViewById(R.id.serverid);
        serveridName = findViewById(R.id.serverid_name);
        partyName = findViewById(R.id.party_name);
        level = findViewById(R.id.level);

        gameidInput=findViewById(R.id.gameid_input);
        refresh=findViewById(R.id.refresh);

        updateGamedate = findViewById(R.id.update_gamedate);
        init = findViewById(R.id.init);


        login.setOnClickListener(this);
        logout.setOnClickListener(this);
        valid_user.setOnClickListener(this);
        certification.setOnClickListener(this);
        certificationInfo.setOnClickListener(this);
        pay.setOnClickListener(this);
        updateGamedate.setOnClickListener(this);
        refresh.setOnClickListener(this);
        init.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login:
                // Refuses a second login while a user name is held. A user has to log out first.
                if (!TextUtils.isEmpty(userName)){
                    ToastUtils.toastLong(MasterActivity.this, "您已经登录,请先登出再登录");
                    return;
                }
                SPGameController.getInstance().login(new LoginCallback() {
                    @Override
                    public void onResult(final LoginResult response) {
                        // Moves the result handling onto the UI thread, so the toast and the
                        // userName write run there whichever thread the SDK calls back on.
                        MasterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 stores the user name and confirms the login. Status 404
                                // shows the SDK's message. Any other status changes nothing, and
                                // userName stays empty.
                                switch (response.getStatus()) {
                                    case 1:
                                        userName = response.getUsername();
                                        response.getTimestamp();
                                        response.getSessionId();
                                        response.getToken();
                                        ToastUtils.toastLong(MasterActivity.this, "登录成功");
                                        break;
                                    case 404:
                                        ToastUtils.toastLong(MasterActivity.this, response.getMsg());
                                        break;
                                }
                            }
                        });
                    }
                });


                break;
            case R.id.logout:
                if (TextUtils.isEmpty(userName)){
                    ToastUtils.toastLong(MasterActivity.this, "您还没登录呢");
                    return;
                }
                // Cleared before the SDK call, so this screen counts as logged out at once. If the
                // logout listener from onCreate fires, it only clears the field again.
                userName="";
                SPGameController.getInstance().logout();





                break;

            case R.id.valid_user:
                //userId 游戏用户在本游戏的Id
                //权限码

               SPGameController.getInstance().validUser("1",1  );

                break;



            case R.id.certification:
                // A new dialog is built on each click. It is final so the anonymous listeners
                // below can dismiss or change it. Which form it takes depends on MasterAPI's
                // shared isRealAuth flag, which the certification callback and certification_info
                // also write.
                final MainDialog dialog=new MainDialog(MasterActivity.this);
                if (MasterAPI.getInstance().isRealAuth){

                    // Hides both the cancel and the other button, so only the claim-reward confirm
                    // button is left.
                    dialog.setCancelIsGone(true);
                    dialog.setOhterIsGone(true);
                    dialog.setTitleText("认证有奖");
                    dialog.setTipText("您已实名认证,可以领取奖励了\n元宝:999999");
                    dialog.setConfimText("领取奖励");

                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.toastLong(MasterActivity.this,"领取成功");
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnOhterListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setCancelable(true);
                    dialog.show();
                }else {
                    // Hides only the cancel button. The other button stays as the "later" choice
                    // and just dismisses the dialog.
                    dialog.setCancelIsGone(true);
                    dialog.setTitleText("认证有奖");
                    dialog.setTipText("元宝:999999\n您未实名认证,请先实名认证");
                    dialog.setConfimText("实名认证");
                    dialog.setOtherText("稍后认证");
                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callback changes the same dialog in place rather than opening a
                            // new one. On status 1 the dialog turns into the reward form, the
                            // other button is hidden and the confirm listener is replaced. On 404
                            // the dialog is dismissed. Any other status leaves it as it was.
                            SPGameController.getInstance().showCertification(new CertificationCallback() {
                                @Override
                                public void onResult(int status,String msg) {

                                    switch (status){
                                        case 1:
                                            //实名认证成功
                                            dialog.setTipText("您已实名认证,可以领取奖励了\n元宝:999999");
                                            dialog.setConfimText("领取奖励");
                                            dialog.setOhterIsGone(true);
                                            dialog.setOnConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ToastUtils.toastLong(MasterActivity.this,"领取成功");
                                                    dialog.dismiss();
                                                }
                                            });
                                            // Set after the dialog is changed, so the next
                                            // certification click takes the already-verified
                                            // branch.
                                            MasterAPI.getInstance().isRealAuth =true;


                                            break;
                                        case 404:
                                            //关闭取消弹框
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    dialog.setOnOhterListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setCancelable(true);
                    dialog.show();
                }



                break;
            case R.id.certification_info:

                // The first callback argument is switched on as a code, and relaAge is only shown
                // in the toast. For example, age 10 or 11 sets isRealAuth to true, age 9 sets it
                // to false, and a value such as 12 leaves the flag as it was.
                SPGameController.getInstance().getCertificationInfo(new CertificationInfoCallback() {
                    @Override
                    public void onResult(int age, int relaAge, String msg) {
                        ToastUtils.toastShort(MasterActivity.this,msg+"   是否成年: "+age +"年龄 :" +relaAge);
                        switch (age){
                            case 10:
                                MasterAPI.getInstance().isRealAuth =true;
                                break;
                            case 11:
                                MasterAPI.getInstance().isRealAuth =true;

                                break;
                            case 9:
                                MasterAPI.getInstance().isRealAuth =false;


                                break;
                        }


                    }
                });



                break;
            case R.id.pay:
// 支付的一些判断 支付结果回调 回调错误信息提示 请自行处理

                String mMonery = "";
                // Payment needs a logged-in user, judged only by the local userName.
                if (TextUtils.isEmpty(userName)){
                    ToastUtils.toastLong(MasterActivity.this, "请先登录再进行支付");
                    return;
                }
                // A blank price field falls back to "0.1", and any other text is passed on as
                // typed, with no numeric check. For example, an empty field pays "0.1" and "6"
                // pays "6".
                if (TextUtils.isEmpty(price.getText().toString())) {
                    mMonery = "0.1";
                } else {
                    mMonery = price.getText().toString();
                }
                //mMonery:最终付款金额  充值人民币
                //pay_point 商品描述
                //it_id:商品ID
                //it_name:商品名字(例如:元宝)
                if (MainSDK.isReview){
                    // While MainSDK.isReview is set, the pay call is never reached. The user only
                    // sees this toast, after the login and price steps have already passed.
                    ToastUtils.toastLong(MasterActivity.this,"需要根据实名状态去限制支付服务");
                    return ;
                }

                // Sends the amount string, a fixed description, and fixed item id and name texts.
                // Status 1 logs the order's toString, 404 shows its status and message, and any
                // other status is not handled.
                SPGameController.getInstance().pay(mMonery,"sp_test_pay" , "商品ID", "商品名字(例如:元宝)", new PayCallback() {
                    @Override
                    public void onResult(PayOrder response) {

                        switch (response.getStatus()) {
                            case 1:
                                String content = response.toString();
                                Log.i("pay", "" + response.getStatus() + "  " + content);
                                break;
                            case 404:
                                ToastUtils.toastLong(MasterActivity.this, "STATUS: " + response.getStatus() + "MSG: " + response.getMsg());
                                break;
                        }
                    }
                });



                break;
            case R.id.update_gamedate:
                //假数据    正式环境  数据由游戏方提供
                String strname = name.getText().toString();
                // Only the role name is required. The server id, server name and level are copied
                // even when they are empty.
                if (TextUtils.isEmpty(strname)) {
                    ToastUtils.toastLong(MasterActivity.this, "请填写角色名");
                    return;
                }
                GameData gameData = new GameData();
                gameData.setRoleName(strname);
                gameData.setServerid(serverid.getText().toString());
                gameData.setServerName(serveridName.getText().toString());
                gameData.setLevel(level.getText().toString());
                // The party field must hold an integer; empty or non-numeric text is refused. The
                // value is passed as the type argument, not stored in GameData.
                int type;
                try {
                    type = Integer.parseInt(partyName.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtils.toastLong(MasterActivity.this, "请填写类型");
                    return;
                }
                // Sends the role data together with the parsed party value.
                SPGameController.getInstance().setGameData(gameData, type);
                break;
            case R.id.init:
                // Final so the init callback can show and store the exact id that was typed.
                final String gameId = gameidInput.getText().toString();
                if (TextUtils.isEmpty(gameId)) {
                    ToastUtils.toastLong(MasterActivity.this, "您还没输入GameID");
                    return;
                }
                // Re-initialises with a null Bundle because there is no saved state here. The
                // typed id is written into MasterAPI's game params only on status 1, so a failed
                // init keeps the previous id.
                SPGameController.getInstance().onCreate(this, null, 1, new InitCallback() {

                    @Override
                    public void onResult(int status, String msg) {
                        Log.i("init", "  :" + msg);
                        if (status == 1) {
                            ToastUtils.toastLong(MasterActivity.this, "重新初始化成功,GameID为 " + gameId);
                            MasterAPI.getInstance().getGameParams().setGameId(gameId);
                        }

                    }
                });
                break;

            case R.id.refresh:
                // Deletes all data held by the embedded web engine's WebStorage. It does not touch
                // userName or the SDK login state.
                WebStorage.getInstance().deleteAllData();
                ToastUtils.toastLong(MasterActivity.this, "清空APP H5 缓存");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the controller before the framework's own handling.
        SPGameController.getInstance().onActivityResult(MasterActivity.this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the result callback above, this one calls super first and then the controller.
        SPGameController.getInstance().onRequestPermissionsResult(MasterActivity.this, requestCode, permissions, grantResults);
    }


    @Override
    protected void onStart() {
        SPGameController.getInstance().onStart(MasterActivity.this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        SPGameController.getInstance().onResume(MasterActivity.this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        SPGameController.getInstance().onPause(MasterActivity.this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SPGameController.getInstance().onStop(MasterActivity.this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        SPGameController.getInstance().onRestart(MasterActivity.this);
        super.onRestart();
    }


    /**
     * 当前Intent在SingleInstance模式时，程序在后台或者前台时，如果调用Intent启动，会回调该方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so a later getIntent returns this new intent instead of the
        // one that launched the activity.
        setIntent(intent);

        SPGameController.getInstance().onNewIntent(MasterActivity.this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back on its own never closes the screen. The
        // controller is told about the press, then asked to exit. Only status 1 finishes the
        // activity, and System.exit(0) then ends the whole process.
        SPGameController.getInstance().onBackPressed(MasterActivity.this);

        SPGameController.getInstance().exit(new ExitListener() {
            @Override
            public void onExit(int status, String msg) {
                if (status == 1) {
                    //exit
                    MasterActivity.this.finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The controller is told before the framework tears the activity down.
        SPGameController.getInstance().onDestroy(MasterActivity.this);
        super.onDestroy();
    }

    /**
     * Public with a single View parameter, which is the signature Android needs for a layout
     * onClick attribute. It is not wired in findViews. Both callback bodies are empty, so neither
     * a success nor an error has any effect.
     */
    public void onClickMalls(View view) {
        SPGameController.getInstance().startSurroundingMalls(this, new SPCommonCallback() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }
}

/*
 * Connects the game to SPGameController through the BaseSdk interface and turns each controller
 * callback into an SdkEvent sent to the inherited listener. onCreate passes the activity and
 * listener to initData and then starts the controller. Every later method reads the inherited
 * activity and listener fields, so onCreate has to run first. Login and pay are started on the UI
 * thread and report back later through callbacks. report and the lifecycle methods pass data on to
 * the controller and send no event.
 */
package com.welrebex.Src.Sdk.Sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.BaseSdk;
import com.welrebex.Src.Sdk.Enum.SdkEvent;
import com.welrebex.Src.Util.HttpUtil;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpSdk extends BaseSdk {
    public static final String TAG = "SpSdk";

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, BiCallBack<SdkEvent, String> listener) {
        this.initData(activity, listener);
        SPGameController.getInstance().onCreate(activity, savedInstanceState, 1, new InitCallback() {
            public void onResult(int code, String msg) {
                switch (code){
                    case 1:
                        listener.accept(SdkEvent.onCreateSuccess, "");
                        break;
                    case 404:
                        listener.accept(SdkEvent.initFail, msg);
                        break;
                }
            }
        });
    }

    @Override
    public void init(){
        this.initEvent();
        listener.accept(SdkEvent.initSuccess, "");
    }

    private void initEvent(){
        SPGameController.getInstance().setLogoutListener(new LogoutCallback() {
            @Override
            public void onResult() {
                ToastUtils.toastLong(activity, "登出成功");
                listener.accept(SdkEvent.logout, "");
            }
        });
    }

    @Override
    public void login(){
        // The controller call is moved onto the UI thread, so login can be called from any thread.
        // The result always arrives later, through the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameController.getInstance().login(new LoginCallback() {
                    @Override
                    public void onResult(LoginResult response) {
                        // Status 1 starts the server check below and 404 sends loginFail. Any
                        // other status produces no event, so the caller gets no answer.
                        switch (response.getStatus()){
                            case 1:
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("username", response.getUsername());
                                    jsonObject.put("timestamp", response.getTimestamp());
                                    jsonObject.put("token", response.getToken());
                                    // A successful login is not reported until the server accepts
                                    // the username, timestamp and token. If the check fails,
                                    // loginFail is sent.
                                    HttpUtil.httpRequest("https://gate.example/sipu/user/check",jsonObject,  new BiCallBack<Boolean, String>() {
                                        @Override
                                        public void accept(Boolean result, String data) {
                                            if(result){
                                                try {
                                                    // This object hides the outer request body of the
                                                    // same name. The payload is {"data":{...}} with uid
                                                    // set from the username, not from a separate id.
                                                    JSONObject jsonObject = new JSONObject();
                                                    JSONObject content = new JSONObject();
                                                    jsonObject.put("data", content);
                                                    content.put("uid", response.getUsername());
                                                    content.put("money", response.getMoney());
                                                    content.put("sessionId", response.getSessionId());
                                                    content.put("isRealAuth", response.isRealAuth());
                                                    content.put("resultStr", response.getResultStr());
                                                    listener.accept(SdkEvent.loginSuccess, jsonObject.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                Log.d(TAG, "登录token验证错误");
                                                listener.accept(SdkEvent.loginFail, data);
                                            }
                                        }
                                    }, "POST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 404:
                                listener.accept(SdkEvent.loginFail, response.getMsg());
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void pay(
            String oId,
            String pId,
            String pName,
            String pDesc,
            Integer radio,
            Integer money,
            String sId,
            String sName,
            String rId,
            String rName,
            Integer rLevel,
            String ext
    ){
        // Of all the parameters, only money, ext, pId and pName reach the controller; oId, radio,
        // pDesc and the server and role fields are not used.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integer division followed by String.valueOf drops any remainder: a money of 1990
                // is sent as "19", and 50 is sent as "0". A null money throws when it is unboxed.
                SPGameController.getInstance().pay(String.valueOf(money / 100), ext, pId, pName, new PayCallback() {
                    @Override
                    public void onResult(PayOrder order) {
                        switch (order.getStatus()){
                            case 1:
                                listener.accept(SdkEvent.paySuccess, "STATUS: " + order.getStatus() + "  " + order.toString());

                                break;
                            // Status 7 is left without any event, like every status that is not
                            // listed here.
                            case 7:
                                break;
                            case 404:
                                // The message joins the status and the text with no separator
                                // between them, for example "STATUS: 404MSG: " followed by the
                                // controller's message.
                                listener.accept(SdkEvent.payFail, "STATUS: " + order.getStatus() + "MSG: " + order.getMsg());
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void report(
            Integer type,
            String sId,
            String sName,
            String rId,
            String rName,
            String rLevel
    ){

        // Fields with no matching parameter are given fixed values: "0" for game money, empty
        // strings for party, role type and VIP, and 0L for both role times. type is used both as
        // the data type and as the second argument of setGameData.
        GameData data = new GameData();
        data.setDataType(type);
        data.setGamemoney("0");
        data.setLevel(rLevel);
        data.setPartyName("");
        data.setRolechangeTime(0L);
        data.setRoleCTime(0L);
        data.setRoleId(rId);
        data.setRoleName(rName);
        data.setRoleType("");
        data.setServerid(sId);
        data.setServerName(sName);
        data.setVip("");
        SPGameController.getInstance().setGameData(data, type);
    }


    @Override
    public void onRestart() {
        // Each lifecycle method only forwards the stored activity to the controller. The
        // controller sees an event only if the host Activity calls the matching method from its
        // own callback.
        SPGameController.getInstance().onRestart(activity);

    }

    @Override
    public void onStart() {
        SPGameController.getInstance().onStart(activity);
    }

    @Override
    public void onResume() {
        SPGameController.getInstance().onResume(activity);
    }

    @Override
    public void onPause() {
        SPGameController.getInstance().onPause(activity);

    }

    @Override
    public void onStop() {
        SPGameController.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy() {
        SPGameController.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SPGameController.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onNewIntent(Intent intent) {
        SPGameController.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SPGameController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

    }

    @Override
    public void onBackPressed() {
        SPGameController.getInstance().onBackPressed(activity);
        // The back press is forwarded first, and then an exit is requested. The exit event is sent
        // only when the exit listener reports status 1; any other status leaves the game running
        // and sends no event.
        SPGameController.getInstance().exit(new ExitListener() {
            public void onExit(int status, String msg) {
              if(status == 1){
                  listener.accept(SdkEvent.exit, "");
              }
            }
        });
    }
}

/*
 * Holds one lazily created manager that wraps a BaseSdk and forwards every call to it unchanged,
 * with the same arguments, so the rest of the app uses a single entry point whichever SDK is
 * installed. getInstance builds the manager on first use and is the only place the wrapped SDK is
 * assigned, so callers should reach these methods through it. No method here adds logic of its
 * own; behaviour and any returned events come from the wrapped SDK.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;
import com.welrebex.Src.Sdk.Sp.SpSdk;

public class SdkMgr {
  public static String TAG = "SdkMgr";
  private static SdkMgr inst = null;

  /**
   * The first call creates the instance and picks its SDK; later calls return that same object.
   */
  public static SdkMgr getInstance() {
    if (null == inst) {
      // Switching SDKs means changing the assignment below; nothing else here depends on the
      // concrete type.
      inst = new SdkMgr();

      // 在这里修改SDK的类型
      inst.sdk = new SpSdk();
    }
    return inst;
  }

  // 定义内部变量
  private BaseSdk sdk = null;

  // 调用初始化
  public void init() {
    sdk.init();
  }

  // 调用登录
  public void login() {
    sdk.login();
  }

  public void pay(String oId,String pId,String pName,String pDesc,Integer radio,Integer money,String sId,String sName,String rId,String rName,Integer rLevel,String ext) {
    sdk.pay(oId,pId,pName,pDesc,radio,money,sId,sName,rId,rName,rLevel,ext);
  }

  // 游戏运营数据上报
  public void report(Integer eventType, String serverId, String serverName, String roleId, String roleName,
      String roleLevel) {
    sdk.report(eventType, serverId, serverName, roleId, roleName, roleLevel);
  }

  // ///////////////////////////// java与activity的生命周期绑定 //////////////////////

  public void onCreate(Bundle savedInstanceState, Activity a,BiCallBack<SdkEvent,String> listener) {
    // The listener is handed over as given, so SDK events arrive typed by SdkEvent with a String
    // payload.
    sdk.onCreate(savedInstanceState, a,listener);
  }

  public void onRestart() {
    sdk.onRestart();
  }

  public void onStart() {
    sdk.onStart();
  }

  public void onResume() {
    sdk.onResume();
  }

  public void onPause() {
    sdk.onPause();
  }

  public void onStop() {
    sdk.onStop();
  }

  public void onDestroy() {
    sdk.onDestroy();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    sdk.onActivityResult(requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    sdk.onNewIntent(intent);
  }

  public void onConfigurationChanged(Configuration newConfig) {
    sdk.onConfigurationChanged(newConfig);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public void onBackPressed() {
    sdk.onBackPressed();
  }

}

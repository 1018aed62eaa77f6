/*
 * Declares what a platform SDK adapter provides: setup, login, payment, analytics reporting, and
 * one method per Activity lifecycle callback so the host Activity can forward each event. onCreate
 * is the only method that receives the Activity and a listener typed by SdkEvent with a String
 * payload, so it is where an implementation gets its context and a way to send events back.
 */
package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public interface SdkInterface {
  
  // 初始化
  public void init();

  // 登录方法
  public void login();

  // 充值方法
  public void pay(String oId,String pId,String pName,String pDesc,Integer radio,Integer money,String sId,String sName,String rId,String rName,Integer rLevel,String ext);

  // 游戏运营数据上报
  public void report(Integer eventType, String serverId, String serverName, String roleId, String roleName,
      String roleLevel);

  /*****************************一下是生命周期管理****************************/
  
  

  //创建
  public void onCreate(Bundle savedInstanceState, Activity a,BiCallBack<SdkEvent,String> listener);

  //重新启动
  public void onRestart();

  //开始
  public void onStart();

  //继续
  public void onResume();

  //暂停
  public void onPause();

  //停止
  public void onStop();

  //销毁
  public void onDestroy();

  //Activity返回结果
  public void onActivityResult(int requestCode, int resultCode, Intent data);

  //Intent
  public void onNewIntent(Intent intent);

  //配置变化
  public void onConfigurationChanged(Configuration newConfig);

  //请求权限结果
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  /**
   * Back-button hook; it takes no arguments, so anything it needs must come from what onCreate
   * supplied.
   */
  public void onBackPressed();
}

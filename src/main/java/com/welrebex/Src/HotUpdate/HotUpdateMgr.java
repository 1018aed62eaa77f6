/*
 * Keeps downloaded game resources in step with a version manifest on a CDN. run stores the
 * context, URLs and listener in static fields and starts versionCheck, which compares the remote
 * manifest with the copy bundled in assets and any copy in the preload directory. updateCheck
 * lists entries whose values differ, syncDownLoadSize fetches their sizes, and downLoad fetches
 * the files, either at once on WiFi or after the caller answers listener code 0. All state is
 * static and shared by these asynchronous steps, so a second run started meanwhile overwrites the
 * first one's fields.
 */
package com.welrebex.Src.HotUpdate;

import android.app.Activity;
import android.util.Log;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;
import com.welrebex.Src.Util.FileUtil;
import com.welrebex.Src.Util.HttpUtil;
import com.welrebex.Src.Util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdateMgr {
  /**
   * Also used by versionCheck to read the manifest bundled in assets.
   */
  private static Activity activity = null;           //这个参数用于判断一下是否是WiFi环境用的
  private static String cdnUrl = "";                 //CDN链接
  private static String preloadPath = "";            //预加载目录
  /**
   * Payloads: 0 carries the total size text, 1 a percentage string, 2 "loaded/total", 3 null, 4 an
   * error text or the path of the resource that failed.
   */
  private static BiCallBack<Integer, String> listener = null;     //预加载监听器：0 需确认下载，1 进度，2 已下载/总大小，3 完成，4 失败
  
  private static final String versionName= "linkversion.json";    //版本号名称
  
  public static final String TAG="HotUpdateMgr";

  /**
   * Kept as the raw text so downLoadResult can write it verbatim into the preload directory once
   * every resource has arrived.
   */
  private static String netVersionData = null;                 //远端版本号数据
  /**
   * Maps each resource path to its byte size; null until updateCheck builds it.
   */
  private static JSONObject needLoadResData = null;            //需要热更新的资源列表

  /**
   * Shared by the size phase and the download phase; each phase resets it before counting
   * callbacks.
   */
  private static float count = 0;                      //当前已经下载的个数
  private static float loadedByte = 0;                 //当前已下载的容量
  private static float totalByte = 0;                  //总共需要下载的容量

  private static final int maxRetry = 3;               //单个资源下载失败后最多重试的次数
  private static Map<String, Integer> retryData = new HashMap<String, Integer>();   //各资源已重试的次数
  /**
   * Several resources can run out of retries, but the listener hears failure code 4 only once per
   * downLoad.
   */
  private static boolean loadFailed = false;           //是否已通知下载失败

  public static void run(Activity a, String url, String path,BiCallBack<Integer, String> l) {
    activity = a;
    cdnUrl = url;
    preloadPath = path;
    listener = l;

    // Drops the list from any earlier check before the new one starts.
    needLoadResData = null;

    versionCheck();   //执行版本检测
  }

  
  //把cdn下的版本配置下载并解析
  private static void versionCheck() {
    //线上版本号地址
    String versionUrl = cdnUrl + "/"+versionName;
    
    HttpUtil.httpRequest(versionUrl, null,new BiCallBack<Boolean, String>() {
        @Override
        public void accept(Boolean success, String data) {
          if (success) {
            
            try {
              // Stored before parsing, so a failed parse still leaves this field set but never
              // triggers a write.
              netVersionData = data;
              
              String localVersion = null;
              String preLoadVersion = null;
              
              JSONObject netJson = new JSONObject(netVersionData);
              String netVersion = netJson.getString("version");
              
              JSONObject localJson = null;
              String localJsonStr = FileUtil.getFromAssets(activity, "game/"+versionName);
              if(localJsonStr!=null){
                localJson = new JSONObject(localJsonStr);
                localVersion = localJson.getString("version");
              }
              
              
              JSONObject preLoadJson = null;
              String preLoadJsonStr = FileUtil.readFile(preloadPath +"/"+versionName);
              if(preLoadJsonStr!=null){
                preLoadJson = new JSONObject(preLoadJsonStr);
                preLoadVersion = preLoadJson.getString("version");
              }
              
              Log.d(TAG, "netVersion: "+netVersion+", localVersion: "+localVersion );
              
              // Example: local 100, preload 105, net 110 means the preload is not older than local
              // and 110-105 > 0, so resources are checked against the preload manifest.
              if(preLoadVersion!=null){
                Log.d(TAG,"preLoadVersion: "+preLoadVersion );
                
                // Versions must parse as longs; anything else throws NumberFormatException, which
                // the catch below reports as code 4.
                Long dis = (Long.valueOf(netVersion) - Long.valueOf(preLoadVersion));
                Long disLoaclNet = (Long.valueOf(netVersion) - Long.valueOf(localVersion));
                Long disLoaclLoad = (Long.valueOf(preLoadVersion) - Long.valueOf(localVersion));
                
                // Example: preload 95, local 100 means the preload is stale, so it is deleted and
                // net is compared against the bundled manifest instead.
                if(disLoaclLoad<0L){
                  //预加载的版本号小于本地版本就删除预加载的资源
                  FileUtil.removeFile(preloadPath);
  
                  if(disLoaclNet>0L){
                    updateCheck(localJson, netJson);
                  }else{
                    Log.d(TAG,"无需热更");
                    listener.accept(3,null);
                  }
                }else{
                  //本地版本号小于等于预加载的话
                  if(dis>0L){
                    //和预加载的版本号差值大于0就以预加载的为基准检测更新资源
                    updateCheck(preLoadJson, netJson);
                  }else{
                    Log.d(TAG,"无需热更");
                    listener.accept(3,null);
                  }
                }  
              }else{
                
                Long dis = (Long.valueOf(netVersion) - Long.valueOf(localVersion));
  
                if(dis>0L){
                  updateCheck(localJson, netJson);
                }else{
                  Log.d(TAG,"无需热更");
                  listener.accept(3,null);
                }
              }   
              
            } catch (JSONException | NumberFormatException e) {
              e.printStackTrace();
              listener.accept(4, e.toString());
            }
  
          } else {
            Log.d(TAG,versionUrl+"请求失败");
            listener.accept(4, data);
          }
        }
      });
  }
  
  //把当前的版本号和线上版本号做对比，获取需要热更的资源
  private static void updateCheck(JSONObject currentJson, JSONObject netJson) {
    
    // Built afresh on each check, so only the differences from this comparison are downloaded.
    needLoadResData = new JSONObject();
    
    Iterator<String> keys = netJson.keys();

    // 遍历需要加载的资源
    while (keys.hasNext()) {
      try {
        String key = keys.next();
        
        // The version entry is metadata, not a resource.
        if (key.equals("version"))
          continue;
        
        // Entries that could escape the preload directory are skipped rather than failing the
        // whole check.
        if (!isRelativeResPath(key)) {
          Log.d(TAG, "资源路径无效: " + key);
          continue;
        }
        
        // A key missing from the current manifest yields null and is always queued.
        String oldValue = currentJson.optString(key, null);
        String newValue = netJson.getString(key);

        if (!(oldValue != null && oldValue.equals(newValue))) {
          // Size starts at 0 until syncDownLoadSize stores the real content length.
          needLoadResData.put(key, 0);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    int size = needLoadResData.length();
    
    Log.d(TAG, "检测完毕，需要热更新" + size + "个文件");
    
    // Nothing differs, so completion is reported without any network work.
    if(size==0){
      listener.accept(3, null);
    }else{
      syncDownLoadSize();
    }  
  }

  //资源路径不能跳出预加载目录
  private static boolean isRelativeResPath(String resUrl) {
    if (resUrl == null) {
      return false;
    }
    // Splits on both slash kinds; "a/../b" is rejected, while "a/b..c" passes because no segment
    // is exactly "..".
    for (String part : resUrl.split("[/\\\\]")) {
      if (part.equals("..")) {
        return false;
      }
    }
    return true;
  }

  //同步所有资源的大小
  private static void syncDownLoadSize() {
    
    // loadedByte is left alone here; downLoad resets it.
    count = 0;
    totalByte=0;
    
    Iterator<String> keys = needLoadResData.keys();
    
    // 遍历需要加载的资源
    while (keys.hasNext()) {
      String resUrl = keys.next();

      // Requests run asynchronously, so completion is detected by counting callbacks, not by the
      // loop ending.
      HttpUtil.getUrlContentLength(cdnUrl + "/" + resUrl, new CallBack<Integer>() {    
          @Override
          public void accept(Integer b) {
            
            try{
              needLoadResData.put(resUrl,b);
              
              count++;
              totalByte+=b;
              
              // Example: with 3 queued resources, the third callback brings count to 3.0 and
              // triggers the next step.
              if(count==needLoadResData.length()){
                // Off WiFi the caller gets code 0 with the total size and must call downLoad to
                // proceed.
                if(Util.isWIFI(activity)){
                  //如果是wifi环境就自动下载
                  downLoad();
                }else{
                  listener.accept(0, Util.byteConversion(totalByte));
                }
              }
              
            }catch(JSONException e){
              e.printStackTrace();
            }
          }
        });
    }
  }
  
  //下载资源，在外部自动是wifi环境或者手动确认下
  public static void downLoad() {
    // Expects a list built by updateCheck and sized by syncDownLoadSize.
    if(needLoadResData.length()==0)
      return;
    
    // totalByte is kept from the size phase so progress can be a byte ratio.
    count = 0;
    loadedByte = 0;
    retryData.clear();
    loadFailed = false;

    Iterator<String> keys = needLoadResData.keys();
    
    // 遍历需要加载的资源
    while (keys.hasNext()) {
      
      String resUrl = keys.next();
      
      // All downloads start at once; each result goes through downLoadResult.
      downLoad(resUrl, new BiCallBack<Boolean, String>() {
          @Override
          public void accept(Boolean success, String loadResUrl) {
            downLoadResult(success, loadResUrl);
          }
        });
    }
  }

  //下载单一个资源
  private static void downLoad(String resUrl, BiCallBack<Boolean, String> callback) {
    // Example: "img/ui/bg.png" gives directory "img/ui" and name "bg.png"; a path with no slash is
    // saved directly under preloadPath.
    Integer idx = resUrl.lastIndexOf("/");
    String filePath = "";
    String fileName = "";

    if (idx == -1) {
      fileName = resUrl;
    } else {
      filePath = resUrl.substring(0, idx);
      fileName = resUrl.substring(idx + 1, resUrl.length());
    }
    
    HttpUtil.loadRes(cdnUrl + "/" + resUrl, preloadPath + "/" + filePath, fileName,
        new CallBack<File>() {
          @Override
          public void accept(File f) {
              // A null File from loadRes is treated as a failed download.
              if (f != null) {
                callback.accept(true, resUrl); 
              } else {
                callback.accept(false, resUrl);
              }
          }
        });
  }

  private static void downLoadResult(Boolean isOk, String loadResUrl) {
    if (isOk) {
      
      try {
        count++;
        // Uses the size stored by syncDownLoadSize for this resource.
        loadedByte+=needLoadResData.getInt(loadResUrl);
        
        Log.d(TAG, "资源:"+loadResUrl+"热更完成，当前下载数为："+count+"，总数为："+needLoadResData.length());
        
        //通知下载进度
        listener.accept(1,""+Math.ceil((totalByte > 0 ? loadedByte/totalByte : count/needLoadResData.length())*100));
        listener.accept(2,Util.byteConversion(loadedByte)+"/"+Util.byteConversion(totalByte));
        
        if(count==needLoadResData.length()){
          Log.d(TAG, "热更新完毕");
          
          //把版本文件写入预加载目录
          FileUtil.writeToFile(preloadPath,versionName,netVersionData);
          
          listener.accept(3,null);
        }
      } catch (JSONException e) {
        
        e.printStackTrace();
      }
        
    } else {
      Log.d(TAG, "资源:"+loadResUrl+"热更失败");
      
      // Failed resources are not counted, so completion cannot be reached once one gives up.
      Integer retry = retryData.containsKey(loadResUrl) ? retryData.get(loadResUrl) : 0;
      // Three retries after the first failure allow up to four attempts per resource.
      if (retry >= maxRetry) {
        if (!loadFailed) {
          loadFailed = true;
          listener.accept(4, loadResUrl);
        }
        return;
      }
      retryData.put(loadResUrl, retry + 1);
      // The retry reports back here, so repeated failures keep climbing the retry count.
      downLoad(loadResUrl, new BiCallBack<Boolean, String>() {
          @Override
          public void accept(Boolean success, String loadResUrl) {
            downLoadResult(success, loadResUrl);
          }
        });
    }
  }

}

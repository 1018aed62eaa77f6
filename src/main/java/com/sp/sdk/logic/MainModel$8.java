package com.sp.sdk.logic;

import android.app.Activity;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.http.OKHttpCallback;

import org.json.JSONObject;

/**
 * The SDK config answer: keeps the config, runs the update check on the UI thread, then answers
 * init (1, or 404 when the config could not be had).
 */
class MainModel$8 extends OKHttpCallback<String> {
    final MainModel this$0;
    final Activity val$activity;
    final InitCallback val$callback;

    MainModel$8(MainModel mainModel, Activity activity, InitCallback callback) {
        this.this$0 = mainModel;
        this.val$activity = activity;
        this.val$callback = callback;
    }

    @Override
    public void onSuccess(String data, String obj) {
        JSONObject config = MainModel.data(data);
        if (config == null) {
            val$callback.onResult(404, "SDK配置获取失败: " + MainModel.msg(data));
            return;
        }
        MasterAPI.getInstance().setConfigInfo(new Gson().fromJson(config.toString(), ConfigInfo.class));
        val$activity.runOnUiThread(new MainModel$8$1(this, val$activity));
        val$callback.onResult(1, "初始化成功");
    }

    @Override
    public void onFailure(Exception e) {
        val$callback.onResult(404, "SDK配置获取失败: " + e.getMessage());
    }
}

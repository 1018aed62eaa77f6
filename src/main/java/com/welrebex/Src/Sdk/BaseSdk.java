package com.welrebex.Src.Sdk;

import android.app.Activity;
import android.content.res.Configuration;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;

public abstract class BaseSdk implements SdkInterface {
    protected Activity activity = null;
    protected BiCallBack<SdkEvent, String> listener = null;

    // 保存当前 Activity 和事件监听器
    public void initData(Activity activity, BiCallBack<SdkEvent, String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}

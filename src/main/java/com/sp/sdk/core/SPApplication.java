package com.sp.sdk.core;

import android.app.Application;

import com.sp.sdk.master.SPChannelAPI;

/**
 * Loads the SDK's configs and gives MainController its channel before any activity starts.
 */
public class SPApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any activity, because MasterAPI.init reads the game config that MainSDK
        // loads.
        MainSDK.init(this);
        MainController.getInstance().setChannelAPI(new SPChannelAPI());
    }
}

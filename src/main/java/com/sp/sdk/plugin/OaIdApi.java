package com.sp.sdk.plugin;

import android.content.Context;

import com.plugin.interfaces.PluginListener;

/**
 * The device's OAID. No OAID provider is in this build, so the device gives none: init reports an
 * empty value and getOAID stays empty.
 */
public class OaIdApi {
    private static final OaIdApi instance = new OaIdApi();
    private String oaid = "";

    public static OaIdApi getInstance() {
        return instance;
    }

    /**
     * The listener is called at once, on the caller's thread, and always with the empty oaid.
     */
    public void init(Context context, PluginListener listener) {
        listener.onOaIdInitResult(oaid);
    }

    public String getOAID() {
        return oaid;
    }
}

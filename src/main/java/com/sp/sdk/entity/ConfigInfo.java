/*
 * A plain holder that has getters only, apart from loginSys, which MasterAPI.updateLoginSys flips
 * through its setter. Fields left unset keep Java defaults of 0, false or null, which is why
 * MasterAPI.setConfigInfo skips empty URLs and keeps Constant's values.
 */
package com.sp.sdk.entity;

/**
 * The SDK config the server sends (/sdk/config data).
 */
public class ConfigInfo {
    private int update_switch;
    private String download_url;
    private boolean anti_addiction_mock;
    private int native_status;
    /**
     * 0 selects the channel's login and 1 the SDK's own login, as MasterAPI.updateLoginSys
     * switches them.
     */
    private int login_sys;
    private String h5_url;
    private String box_url;
    private String mall_url;
    private String customer_qq;
    private String customer_phone;

    public int getUpdateSwitch() {
        return update_switch;
    }

    public String getDownloadUrl() {
        return download_url;
    }

    public boolean getAntiAddictionReportMock() {
        return anti_addiction_mock;
    }

    public int getNativeStatus() {
        return native_status;
    }

    public int getLoginSys() {
        return login_sys;
    }

    public void setLoginSys(int login_sys) {
        this.login_sys = login_sys;
    }

    public String getH5Url() {
        return h5_url;
    }

    public String getBoxUrl() {
        return box_url;
    }

    public String getMallUrl() {
        return mall_url;
    }

    public String getCustomerQq() {
        return customer_qq;
    }

    public String getCustomerPhone() {
        return customer_phone;
    }
}

/*
 * A mutable payment-result bean that is filled through its setters and turned into JSON by
 * toString. Gson writes each field under its Java name, so the game receives keys such as orderid,
 * accountname and extendInfo spelled exactly as they are here. By Gson's default, a String field
 * that is still null is left out of that JSON.
 */
package com.sp.sdk.entity;

import com.google.gson.Gson;

/**
 * A payment's answer as the SDK hands it to the game.
 */
public class PayOrder {
    private int status;
    private String msg;
    private String money;
    private String extendInfo;
    private String account;
    private String accountname;
    private String orderid;
    private String productid;
    private String productname;
    private String productdesc;
    private boolean processing;

    @Override
    public String toString() {
        // A new Gson is built on each call. The primitive fields status and processing are always
        // written because they can never be null, while any unset String field is omitted.
        return new Gson().toJson(this);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }
}

package com.sp.sdk.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The pushed orders answer: a list in "data", each order told to the user.
 */
class MainModel$14 extends OKHttpCallback<String> {
    final MainModel this$0;
    final Activity val$activity;

    MainModel$14(MainModel mainModel, Activity activity) {
        this.this$0 = mainModel;
        this.val$activity = activity;
    }

    @Override
    public void onSuccess(String data, String obj) {
        try {
            JSONObject json = new JSONObject(data);
            String list = json.optString("data");
            if (json.optInt("status", -1) != 0 || TextUtils.isEmpty(list)) {
                return;
            }
            List<Object> orders = new Gson().fromJson(list, new MainModel$14$1(this).getType());
            for (Object item : orders) {
                Map<?, ?> order = (Map<?, ?>) item;
                ToastUtils.toastLong(val$activity, "您的订单" + order.get("orderid") + "(" + order.get("productname")
                        + " " + order.get("money") + "元)已到账");
            }
        } catch (Exception e) {
            LogUtil.d(Constant.TAG, "push orders: " + e.getMessage());
        }
    }

    @Override
    public void onFailure(Exception e) {
        LogUtil.d(Constant.TAG, "push orders: " + e.getMessage());
    }
}

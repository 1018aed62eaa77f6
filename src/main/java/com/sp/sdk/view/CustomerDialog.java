/*
 * Shows the customer-service QQ and phone taken from MasterAPI's config, and closes when the close
 * view is tapped.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Customer service contacts from the SDK config.
 */
public class CustomerDialog extends BaseDialog {

    public CustomerDialog(Context context) {
        // Cancelable by default, so back or an outside touch also dismisses it.
        this(context, true);
    }

    public CustomerDialog(Context context, boolean cancelable) {
        super(context, cancelable);
    }

    protected void loadLayout() {
        setContentView("sp_customer");
    }

    protected void findViewById() {
        // The texts are read once at creation, so a new dialog is needed to show changed contacts.
        ConfigInfo info = MasterAPI.getInstance().getConfigInfo();
        ((TextView) findViewById(XResourceUtil.getId(getContext(), "sp_cs_qq"))).setText("客服QQ: " + info.getCustomerQq());
        ((TextView) findViewById(XResourceUtil.getId(getContext(), "sp_cs_phone"))).setText("客服电话: " + info.getCustomerPhone());
    }

    protected void setListener() {
        findViewById(XResourceUtil.getId(getContext(), "sp_cs_close")).setOnClickListener(this);
    }

    protected void processLogic() {
    }

    public void onClick(View view) {
        // Only the close view has this listener, so every click just dismisses.
        dismiss();
    }
}

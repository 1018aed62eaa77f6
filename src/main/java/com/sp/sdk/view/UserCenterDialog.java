/*
 * Shows the user name from MasterAPI and the phone from the "phone" preference, with an unbound
 * label when it is empty. Every button first dismisses the dialog; bind then opens
 * BindMobileDialog, switch calls MainController's logout, and close does nothing more.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * The native user center: the account, its bound phone, binding a phone and switching account.
 */
public class UserCenterDialog extends BaseDialog {
    /**
     * The context given to the constructor, used for resource lookups and to build the bind
     * dialog.
     */
    private final Context mContext;

    public UserCenterDialog(Context context) {
        super(context, true);
        this.mContext = context;
    }

    protected void loadLayout() {
        setContentView("sp_user_center");
    }

    protected void findViewById() {
        // Read at creation, so a phone bound later shows only in a new dialog.
        String phone = (String) XPreferenceUtil.getPreference(mContext, "phone", "");
        ((TextView) findViewById(XResourceUtil.getId(mContext, "sp_uc_account"))).setText("账号: " + MasterAPI.getInstance().getUserName());
        ((TextView) findViewById(XResourceUtil.getId(mContext, "sp_uc_phone"))).setText("手机: " + (TextUtils.isEmpty(phone) ? "未绑定" : phone));
    }

    protected void setListener() {
        findViewById(XResourceUtil.getId(mContext, "sp_uc_bind")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(mContext, "sp_uc_switch")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(mContext, "sp_uc_close")).setOnClickListener(this);
    }

    protected void processLogic() {
    }

    public void onClick(View view) {
        // Dismissed before acting, so the bind dialog or logout runs with this dialog already
        // gone.
        dismiss();
        if (view.getId() == XResourceUtil.getId(mContext, "sp_uc_bind")) {
            new BindMobileDialog(mContext).show();
        } else if (view.getId() == XResourceUtil.getId(mContext, "sp_uc_switch")) {
            MainController.getInstance().logout();
        }
    }
}

/*
 * Sends an SMS code and binds the phone to the account, both through one onClick. The send button
 * posts the phone to SEND_BIND_CAPTCHA, the submit button posts the phone plus the code to
 * BIND_CELLPHONE, and the server's msg is toasted for either answer. onClick reads mEtPhone and
 * mEtCode, so findViewById must have run before the first click.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sp.sdk.entity.Response;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Binds a phone to the account with an SMS code; the bound phone is kept in the "phone"
 * preference.
 */
public class BindMobileDialog extends BaseDialog {
    private final Context mContext;
    private EditText mEtPhone;
    private EditText mEtCode;

    public BindMobileDialog(Context context) {
        super(context, true);
        this.mContext = context;
    }

    protected void loadLayout() {
        setContentView("sp_bind_mobile");
    }

    protected void findViewById() {
        mEtPhone = (EditText) findViewById(XResourceUtil.getId(mContext, "sp_bind_phone"));
        mEtCode = (EditText) findViewById(XResourceUtil.getId(mContext, "sp_bind_code"));
    }

    protected void setListener() {
        findViewById(XResourceUtil.getId(mContext, "sp_bind_send")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(mContext, "sp_bind_submit")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(mContext, "sp_bind_close")).setOnClickListener(this);
    }

    protected void processLogic() {
    }

    public void onClick(View view) {
        // Close is checked first, so closing needs no phone number.
        if (view.getId() == XResourceUtil.getId(mContext, "sp_bind_close")) {
            dismiss();
            return;
        }
        // Trimmed before the checks, so a phone made only of spaces counts as empty.
        final String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.clientToastShort(mContext, "请输入手机号");
            return;
        }
        OkHttpParams params = new OkHttpParams();
        params.put("session_id", Constant.sessionId);
        params.put("phone", phone);
        // Any clicked view other than close and send is treated as submit, and only submit
        // requires and sends the code.
        final boolean send = view.getId() == XResourceUtil.getId(mContext, "sp_bind_send");
        if (!send) {
            if (TextUtils.isEmpty(code)) {
                ToastUtils.clientToastShort(mContext, "请输入验证码");
                return;
            }
            params.put("code", code);
        }
        // One callback serves both requests: send picks the endpoint here and, inside onSuccess,
        // decides whether a success binds.
        OkHttp.getInstance(mContext).post(send ? Constant.SEND_BIND_CAPTCHA : Constant.BIND_CELLPHONE, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String data, Response response) {
                ToastUtils.clientToastShort(mContext, response.getMsg());
                // Only a submit with status 0 saves the phone and closes the dialog. A sent code
                // or a non-zero status leaves the dialog open for another try.
                if (!send && response.getStatus() == 0) {
                    // phone is final and was read at click time, so the number saved is the one
                    // sent, even if the field changed before the answer came.
                    XPreferenceUtil.savePreference(mContext, "phone", phone);
                    dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure only shows a toast; the dialog stays open and nothing is
                // saved.
                ToastUtils.clientToastShort(mContext, "网络错误,请稍后再试");
            }
        });
    }
}

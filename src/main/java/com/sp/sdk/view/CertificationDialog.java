/*
 * Collects a name and an id card number and posts them, with the current session id, to the
 * real-name endpoint. A reply status of 0 reports 1 to the callback. Any other status, a network
 * failure or the close button reports 404. BaseDialog's onCreate runs loadLayout, findViewById and
 * setListener in turn, so both fields are set before any click reaches onClick, which serves both
 * buttons and tells them apart by view id.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.entity.Response;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * Real-name certification: name and id card number, posted to Constant.REAL_NAME_AUTHENTICATION.
 * The callback hears 1 on success, 404 when refused or closed.
 */
public class CertificationDialog extends BaseDialog {
    private final CertificationCallback mCallback;
    private EditText mEtName;
    private EditText mEtIdCard;

    public CertificationDialog(Context context, CertificationCallback callback) {
        // Passing false makes the dialog non-cancelable, so back or an outside touch does not
        // close it; the close button is the way out that reports a result.
        super(context, false);
        this.mCallback = callback;
    }

    protected void loadLayout() {
        setContentView("sp_certification");
    }

    protected void findViewById() {
        mEtName = (EditText) findViewById(XResourceUtil.getId(getContext(), "sp_cert_name"));
        mEtIdCard = (EditText) findViewById(XResourceUtil.getId(getContext(), "sp_cert_idcard"));
    }

    protected void setListener() {
        findViewById(XResourceUtil.getId(getContext(), "sp_cert_submit")).setOnClickListener(this);
        findViewById(XResourceUtil.getId(getContext(), "sp_cert_close")).setOnClickListener(this);
    }

    protected void processLogic() {
    }

    public void onClick(View view) {
        // Any id other than close is taken as submit, because only these two views get this
        // listener.
        if (view.getId() == XResourceUtil.getId(getContext(), "sp_cert_close")) {
            dismiss();
            mCallback.onResult(404, "取消实名认证");
            return;
        }
        String name = mEtName.getText().toString().trim();
        String idCard = mEtIdCard.getText().toString().trim();
        // Input is trimmed first, so a name or id made only of spaces counts as empty, shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtils.clientToastShort(getContext(), "请输入姓名和身份证号");
            return;
        }
        OkHttpParams params = new OkHttpParams();
        params.put("real_name", name);
        params.put("id_card", idCard);
        params.put("session_id", Constant.sessionId);
        OkHttp.getInstance(getContext()).post(Constant.REAL_NAME_AUTHENTICATION, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String data, Response response) {
                // The dialog closes on every reply, so after a refusal there is nothing left on
                // screen to resubmit from.
                dismiss();
                if (response.getStatus() == 0) {
                    mCallback.onResult(1, response.getMsg());
                } else {
                    ToastUtils.clientToastShort(getContext(), response.getMsg());
                    mCallback.onResult(404, response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure closes the dialog and reports 404 with the exception message, after
                // the network toast.
                dismiss();
                ToastUtils.clientToastShort(getContext(), "网络错误,请稍后再试");
                mCallback.onResult(404, e.getMessage());
            }
        });
    }
}

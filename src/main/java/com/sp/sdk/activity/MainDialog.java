/*
 * Builds a dialog with no title on a transparent window from the "sp_main_dialog" layout, finding
 * each view by resource name through XResourceUtil. By default the confirm, other and close views
 * all just dismiss it. Callers set the texts, hide the close or other view, and may put their own
 * click listeners on the two buttons.
 */
package com.sp.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * A message dialog: title, tip, a confirm button, an other button and a close button.
 */
public class MainDialog extends Dialog {
    private TextView mTvTitle;
    private TextView mTvTip;
    private Button mBtnConfirm;
    private Button mBtnOther;
    private View mIvClose;

    public MainDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own background shows, with no
        // default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(XResourceUtil.getLayoutId(context, "sp_main_dialog"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(context, "sp_main_dialog_title"));
        mTvTip = (TextView) findViewById(XResourceUtil.getId(context, "sp_main_dialog_tip"));
        mBtnConfirm = (Button) findViewById(XResourceUtil.getId(context, "sp_main_dialog_confirm"));
        mBtnOther = (Button) findViewById(XResourceUtil.getId(context, "sp_main_dialog_other"));
        mIvClose = findViewById(XResourceUtil.getId(context, "sp_main_dialog_close"));
        // One shared listener gives all three views the dismiss behaviour until a setter below
        // replaces it.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mBtnConfirm.setOnClickListener(dismiss);
        mBtnOther.setOnClickListener(dismiss);
        mIvClose.setOnClickListener(dismiss);
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    public void setTipText(String text) {
        mTvTip.setText(text);
    }

    public void setConfimText(String text) {
        mBtnConfirm.setText(text);
    }

    public void setOtherText(String text) {
        mBtnOther.setText(text);
    }

    public void setCancelIsGone(boolean gone) {
        mIvClose.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setOhterIsGone(boolean gone) {
        mBtnOther.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * This replaces the built-in dismiss, so the listener must dismiss the dialog itself if it
     * should close, as MasterAPI.exit does.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }

    /**
     * Like the confirm setter, this removes the built-in dismiss from the other button.
     */
    public void setOnOhterListener(View.OnClickListener listener) {
        mBtnOther.setOnClickListener(listener);
    }
}

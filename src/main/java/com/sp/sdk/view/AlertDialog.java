/*
 * Builder collects the content, the button text and the click callback, and build hands itself to
 * the private constructor. The constructor inflates "sp_alert_dialog" by name, fills it in and
 * wires the one button. Back and outside taps cannot close the dialog; it goes away only when the
 * button or other code dismisses it.
 */
package com.sp.sdk.view;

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
 * A message with one button, built with {@link Builder}.
 */
public class AlertDialog extends Dialog {

    public enum DialogAction {
        POSITIVE
    }

    public interface SingleButtonCallback {
        void onClick(AlertDialog dialog, DialogAction which);
    }

    private AlertDialog(Builder builder) {
        super(builder.context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(XResourceUtil.getLayoutId(builder.context, "sp_alert_dialog"));
        setCancelable(false);
        ((TextView) findViewById(XResourceUtil.getId(builder.context, "sp_alert_content"))).setText(builder.content);
        Button positive = (Button) findViewById(XResourceUtil.getId(builder.context, "sp_alert_positive"));
        // With no positiveText, the button keeps whatever text the layout gives it.
        if (builder.positiveText != null) {
            positive.setText(builder.positiveText);
        }
        final SingleButtonCallback callback = builder.onPositive;
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback takes over closing: it receives the dialog and must dismiss it
                // itself, or the dialog stays up. With no callback, a click simply dismisses.
                if (callback != null) {
                    callback.onClick(AlertDialog.this, DialogAction.POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String content;
        private String positiveText;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        /**
         * Each call makes a new dialog, which is not visible until show() is called on it.
         */
        public AlertDialog build() {
            return new AlertDialog(this);
        }
    }
}

/*
 * Base for the SDK's dialogs. The constructor sets a title-less window with a transparent
 * background and the cancel flag. onCreate then calls the four hooks in a fixed order, so
 * subclasses find views before attaching listeners and loading data.
 */
package com.sp.sdk.view.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sp.sdk.utils.XResourceUtil;

/**
 * The SDK's dialogs: on create loadLayout, findViewById, setListener and processLogic run in
 * that order.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        // Must run before any content is set, so it is done here, ahead of the setContentView call
        // in onCreate's loadLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Resolves the layout by its resource name at runtime, so subclasses name layouts as strings.
     */
    public void setContentView(String layoutName) {
        setContentView(XResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}

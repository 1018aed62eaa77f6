package com.sp.sdk.logic;

import android.view.View;

import com.sp.sdk.activity.MainDialog;

/**
 * Click handler that only closes the dialog without taking any action.
 */
class MainModel$33$1
        implements View.OnClickListener {
    final MainModel$33 outer;
    final MainDialog dialogMobile;

    MainModel$33$1(MainModel$33 outer, MainDialog dialogMobile) {
        this.outer = outer;
        this.dialogMobile = dialogMobile;
    }

    @Override
    public void onClick(View view) {
        this.dialogMobile.dismiss();
    }
}

package com.sp.sdk.logic;

import android.view.View;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.utils.ToastUtils;

class MainModel$33$2
        implements View.OnClickListener {
    final MainModel$33 outer;
    final MainDialog dialogMobile;

    MainModel$33$2(MainModel$33 outer, MainDialog dialogMobile) {
        this.outer = outer;
        this.dialogMobile = dialogMobile;
    }

    /**
     * When update_switch is 0 a tip is shown first. The download is started and the dialog
     * dismissed in every case.
     */
    @Override
    public void onClick(View view) {
        if (this.outer.val$update_switch == 0) {
            ToastUtils.clientToastShort(this.outer.val$mActivity, Tips.TIPS_DOWN);
        }
        MainModel.access$1400(this.outer.this$0, this.outer.val$mActivity, this.outer.val$download_url);
        this.dialogMobile.dismiss();
    }
}

package com.sp.sdk.logic;

import android.app.Activity;

import com.sp.sdk.activity.MainDialog;

/**
 * Builds and shows the update dialog. Switch 1 is a required update: no later button, no cancel.
 */
class MainModel$33 implements Runnable {
    final MainModel this$0;
    final Activity val$mActivity;
    final int val$update_switch;
    final String val$download_url;

    MainModel$33(MainModel mainModel, Activity activity, int updateSwitch, String downloadUrl) {
        this.this$0 = mainModel;
        this.val$mActivity = activity;
        this.val$update_switch = updateSwitch;
        this.val$download_url = downloadUrl;
    }

    @Override
    public void run() {
        MainDialog dialog = new MainDialog(val$mActivity);
        dialog.setTitleText("发现新版本");
        dialog.setTipText(val$update_switch == 1 ? "游戏版本过低需要更新才能游玩" : "有新版本可以下载,是否现在更新?");
        dialog.setConfimText("立即更新");
        dialog.setOtherText("稍后再说");
        dialog.setCancelIsGone(true);
        dialog.setOhterIsGone(val$update_switch == 1);
        dialog.setCancelable(val$update_switch != 1);
        dialog.setOnOhterListener(new MainModel$33$1(this, dialog));
        dialog.setOnConfirmListener(new MainModel$33$2(this, dialog));
        dialog.show();
    }
}

package com.sp.sdk.logic;

import android.app.Activity;

/**
 * Runnable that forwards the captured activity to a MainModel method so the call can run later,
 * for example on the UI thread.
 */
class MainModel$8$1
        implements Runnable {
    final MainModel$8 outer;
    final Activity gameActivity;

    MainModel$8$1(MainModel$8 outer, Activity gameActivity) {
        this.outer = outer;
        this.gameActivity = gameActivity;
    }

    @Override
    public void run() {
        MainModel.access$600(this.outer.this$0, this.gameActivity);
    }
}

package com.sp.sdk.logic;

import com.sp.sdk.entity.LoginResult;

class MainModel$26$1
        implements Runnable {
    final MainModel$26 outer;
    final LoginResult result;

    MainModel$26$1(MainModel$26 outer, LoginResult result) {
        this.outer = outer;
        this.result = result;
    }

    /**
     * Passes the stored login result to the outer callback, inside a Runnable so it can be posted
     * to another thread.
     */
    @Override
    public void run() {
        outer.callBack.onResult(result);
    }
}

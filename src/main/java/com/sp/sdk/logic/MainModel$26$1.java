package com.sp.sdk.logic;

class MainModel$26$1
        implements Runnable {
    final MainModel$26 outer;

    MainModel$26$1(MainModel$26 outer) {
        this.outer = outer;
    }

    /**
     * Passes the stored login result to the outer callback, inside a Runnable so it can be posted
     * to another thread.
     */
    @Override
    public void run() {
        outer.val$callback.onResult(MainModel$26.access$1200(outer));
    }
}

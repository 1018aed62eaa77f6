/*
 * Shows the "msg" string extra of each received broadcast as a long toast. A missing or empty
 * extra shows nothing.
 */
package com.sp.sdk.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sp.sdk.utils.ToastUtils;

/**
 * Receives "com.sp.msg" and shows the message in its "msg" extra.
 */
public class MsgBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.toastLong(context, msg);
        }
    }
}

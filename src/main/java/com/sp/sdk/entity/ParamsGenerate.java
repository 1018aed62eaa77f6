package com.sp.sdk.entity;

import android.content.Context;

/**
 * The AES key the SDK shares with its server (domain answers, saved passwords), and the request
 * signer handed to LoginModel.
 */
public class ParamsGenerate {
    public static final String ENCRYPT_KEY = "Sp7dK3gAmE9xQ2wL";
    private Context mContext;

    public ParamsGenerate(Context context) {
        mContext = context;
    }

    public static String getEncryptKey() {
        return ENCRYPT_KEY;
    }
}

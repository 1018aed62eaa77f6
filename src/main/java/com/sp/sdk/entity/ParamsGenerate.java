package com.sp.sdk.entity;

import android.content.Context;

import java.util.Iterator;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

/**
 * The AES key the SDK shares with its server (domain answers, saved passwords), and the request
 * signer handed to LoginModel.
 */
public class ParamsGenerate {
    public static final String ENCRYPT_KEY = "Sp0lY6jGeL6jK9nQ";
    private Context mContext;

    public ParamsGenerate(Context context) {
        mContext = context;
    }

    public static String getEncryptKey() {
        return ENCRYPT_KEY;
    }

    /** The request's sign: MD5 of its members sorted by name as "k=v&", then "key=" and the key. */
    public String sign(JSONObject json) {
        // The TreeMap orders members by name, so the sign does not depend on the JSON's key order.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, so a number and its quoted string sign the
            // same.
            sorted.put(key, json.optString(key));
        }
        StringBuilder text = new StringBuilder();
        for (String key : sorted.keySet()) {
            text.append(key).append('=').append(sorted.get(key)).append('&');
        }
        // Example: {"b":2,"a":"1"} signs the MD5 hex of "a=1&b=2&key=" followed by ENCRYPT_KEY.
        return DigestUtils.md5Hex(text.append("key=").append(ENCRYPT_KEY).toString());
    }
}

/*
 * Encrypt turns UTF-8 text into Base64 cipher text and decrypt reverses it. Both build a fresh
 * Cipher through cipher() on each call, so no Cipher state is shared between calls or threads.
 */
package com.sp.sdk.utils;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a UTF-8 key and iv; the cipher text is Base64. Null on failure.
 */
public class AESEncryptor {
    public static String encrypt(String key, String iv, String text) {
        try {
            // Any exception, including a null argument or a bad key length, is caught below and
            // turned into null, so callers must check the result.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("utf-8"));
            return new String(Base64.encodeBase64(out), "utf-8");
        } catch (Exception e) {
            LogUtil.d("AES encrypt failed: " + e);
            return null;
        }
    }

    public static String decrypt(String key, String iv, String text) {
        try {
            // Base64 is decoded before decryption. A wrong key or iv, or damaged text, usually
            // fails the padding check and yields null.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decodeBase64(text.getBytes("utf-8")));
            return new String(out, "utf-8");
        } catch (Exception e) {
            LogUtil.d("AES decrypt failed: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long and the iv's exactly 16, or init throws;
        // for example, a 16-character ASCII key gives AES-128.
        cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(iv.getBytes("utf-8")));
        return cipher;
    }
}

package com.sp.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.sp.sdk.logic.Constant;

import java.util.Scanner;

public class XCommUtil {
    /**
     * The text of an asset file, "" when it cannot be read.
     */
    public static String getJson(String fileName, Context context) {
        try (Scanner scanner = new Scanner(context.getAssets().open(fileName), "UTF-8")) {
            // "\\A" matches only at the start, so next() returns the whole stream as one token. An
            // empty file throws NoSuchElementException and gives "" like a missing file.
            return scanner.useDelimiter("\\A").next();
        } catch (Exception e) {
            LogUtil.d("read asset " + fileName + " failed: " + e);
            return "";
        }
    }

    /**
     * Opens url in the web view activity cls; a relative url is taken on Constant.BASE_H5_URL.
     */
    public static void startWebViewActivity(Context context, String title, String url, String jsInterfaceName, Class<?> cls) {
        // Anything not starting with "http" (https included) is relative. With base "b", both
        // "/pay" and "pay" become "b/pay".
        if (!url.startsWith("http")) {
            String base = Constant.BASE_H5_URL.endsWith("/") ? Constant.BASE_H5_URL : Constant.BASE_H5_URL + "/";
            url = base + (url.startsWith("/") ? url.substring(1) : url);
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        intent.putExtra("JAVASCRIPT_INTERFACE", jsInterfaceName);
        context.startActivity(intent);
    }
}

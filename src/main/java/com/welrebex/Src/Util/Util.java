/*
 * Static Android helpers with no shared state: screen size, dp and px conversion, byte-size
 * formatting, alert dialogs, the package version code, a Wi-Fi check, layout parameters sized to a
 * fixed aspect ratio, immersive full screen and clipboard copy. The methods that touch the UI
 * either expect an Activity or post their work to the UI thread themselves. The three
 * layout-parameter families run the same calculation and differ only in the LayoutParams class
 * they return.
 */
package com.welrebex.Src.Util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.welrebex.Src.Data.DialogButtonData;

public class Util {

    //   获取屏幕宽度
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    //   获取屏幕高度
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        // densityDpi / 160 gives the pixel-per-dp scale, so 160 dpi maps 1 dp to 1 px.
        float densityDPI = context.getResources().getDisplayMetrics().densityDpi;
        // With densityDpi 320 and dipValue 10, this gives (int)(2*10+0.5) = 20. The + 0.5F rounds
        // to the nearest integer for non-negative input.
        int pixels = (int) (densityDPI / 160.0F * dipValue + 0.5F);
        return pixels;
    }

    public static int px2dip(Context context, float pxValue) {
        float densityDPI = context.getResources().getDisplayMetrics().densityDpi;
        // With densityDpi 320 and pxValue 10, this gives (int)(10/2+0.5) = 5.
        return (int) (pxValue / (densityDPI / 160.0F) + 0.5F);
    }

    /**
     * byte单位转换
     *
     * @param size 要转换的字节大小
     *
     */
    public static String byteConversion(float size) {
        // GB is 1073741824, which still fits in an int. Sizes below 1 KB are still shown in KB:
        // 512 gives "0.50KB", 1536 gives "1.50KB", and 3145728 gives "3.00MB". String.format uses
        // the default locale, so the decimal separator can be a comma.
        final int KB = 1024;
        final int MB = KB * 1024;
        final int GB = MB * 1024;
        if (size >= GB){
            return String.format("%.2f", (double) (size / GB)) + "GB";
        }
        else if (size >= MB){
            return String.format("%.2f", (double) (size / MB)) + "MB";
        }
        else{
            return String.format("%.2f", (double) (size / KB)) + "KB";
        }
    }

    public static void dialog(Activity activity, String title, String message,  Boolean cancelable, DialogButtonData positiveData, DialogButtonData negativeData, DialogButtonData neutralData) {
        // The dialog is built and shown on the UI thread, so this method can be called from a
        // background thread. Each button whose data is null is left out.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                if(positiveData != null){
                    dialog.setPositiveButton(positiveData.text, positiveData.listener);
                }
                if(negativeData != null){
                    dialog.setNegativeButton(negativeData.text, negativeData.listener);
                }
                if(neutralData != null){
                    dialog.setNeutralButton(neutralData.text, neutralData.listener);
                }
                dialog.show();
            }
        });
    }

    public static int packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            // Flag 0 asks for basic package information only. If the package is not found, the
            // method returns 0.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static boolean isWIFI(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, the result is false rather than an exception.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static RelativeLayout.LayoutParams getAdaptationRelativeLayoutParams(Context context, Float multiple){
        return getAdaptationRelativeLayoutParams(context, multiple, 0, 0);
    }

    /**
     * multiple is the height-to-width ratio to fit. A screen with a smaller ratio keeps its full
     * height and gets width height/multiple; a 1920x1080 landscape screen with a multiple of 0.75
     * gives 1440x1080. Otherwise the full width is kept and the height becomes width*multiple; a
     * 1080x1920 screen with a multiple of 1.5 gives 1080x1620. The two offsets are added to the
     * result, so negative values shrink it.
     */
    public static RelativeLayout.LayoutParams getAdaptationRelativeLayoutParams(Context context, Float multiple, int widthReduce, int heightReduce){
        int width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);
        float h = (float)height / (float)width;
        if(h < multiple){
            int x = (int)((float)height / multiple);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(x + widthReduce, height + heightReduce);
            return param;
        }else{
            int y = (int)((float)width * multiple);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width + widthReduce, y + heightReduce);
            return param;
        }
    }

    public static FrameLayout.LayoutParams getAdaptationFrameLayoutParams(Context context, Float multiple){
        return getAdaptationFrameLayoutParams(context, multiple, 0, 0);
    }

    /**
     * Same calculation as the RelativeLayout version, but it returns FrameLayout parameters.
     */
    public static FrameLayout.LayoutParams getAdaptationFrameLayoutParams(Context context, Float multiple, int widthReduce, int heightReduce){
        int width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);
        float h = (float)height / (float)width;
        if(h < multiple){
            int x = (int)((float)height / multiple);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(x + widthReduce, height + heightReduce);
            return param;
        }else{
            int y = (int)((float)width * multiple);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width + widthReduce, y + heightReduce);
            return param;
        }
    }

    public static LinearLayout.LayoutParams getAdaptationLinearLayoutParams(Context context, Float multiple){
        return getAdaptationLinearLayoutParams(context, multiple, 0, 0);
    }

    /**
     * Same calculation as the RelativeLayout version, but it returns LinearLayout parameters.
     */
    public static LinearLayout.LayoutParams getAdaptationLinearLayoutParams(Context context, Float multiple, int widthReduce, int heightReduce){
        int width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);
        float h = (float)height / (float)width;
        if(h < multiple){
            int x = (int)((float)height / multiple);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(x + widthReduce, height + heightReduce);
            return param;
        }else{
            int y = (int)((float)width * multiple);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width + widthReduce, y + heightReduce);
            return param;
        }
    }

    public static void hideBottomUIMenu(Activity activity) {
        // Branches are chosen by API level. Levels 11 and below match no branch, so nothing
        // changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            activity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 28) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    public static void stringCopy(Activity activity, String str){
        // The current clipboard content is replaced with str as plain text.
        ClipboardManager cmd = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmd.setText(str);
    }
}

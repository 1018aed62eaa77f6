/*
 * Keeps one shared helper and copies the device log into one file per day under the app's files
 * folder. getInstance must run before start, because it sets that folder from the given context,
 * and it sets the folder again on every call.
 */
package cc.sp.app_spgame;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies the device log to files/logcat/logcat-<date>.log: the logcat command runs in the
 * background with its output appended to that file.
 */
public class LogcatHelper {
    private static LogcatHelper instance;
    private File dir;

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper();
        }
        instance.dir = new File(context.getFilesDir(), "logcat");
        return instance;
    }

    public void start() {
        // The fixed US locale keeps the day stamp in plain digits whatever the device language,
        // and every start on the same day appends to the same file.
        File file = new File(dir, "logcat-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        try {
            dir.mkdirs();
            new ProcessBuilder("logcat", "-v", "time").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(file)).start();
        } catch (Exception e) {
            Log.e("LogcatHelper", "logcat not started: " + e);
        }
    }
}

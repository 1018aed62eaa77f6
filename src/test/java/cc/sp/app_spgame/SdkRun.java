/*
 * Helpers shared by the app tests. They start MasterActivity logged out, register accounts, read
 * pages from the stub server, and fill and click views in the newest dialog. Waiting is done by
 * polling with Wait.until on toasts, fields and flags, because the SDK answers asynchronously.
 * serverLog reads the server's log file, so tests can check what the server received.
 */
package cc.sp.app_spgame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import com.dtclyx.azb.R;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import testsupport.Wait;

/** Drives MasterActivity and the SDK's dialogs against the stub server. */
final class SdkRun {
    private SdkRun() {
    }

    static String get(String url) throws Exception {
        // URLs starting with http are used as given, and other paths are joined to the API host.
        // Query values are not URL-encoded, so callers pass only plain values.
        try (InputStream in = new URL(url.startsWith("http") ? url : "http://api.spgame.example" + url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers an account on the server (phone may be empty) and gives its name. */
    static String newUser(String password, String phone) throws Exception {
        // nanoTime makes each name differ from earlier calls, so accounts left by earlier tests on
        // the server do not clash.
        String name = "u" + System.nanoTime();
        get("/register?username=" + name + "&password=" + password + "&phone=" + phone);
        return name;
    }

    /** Starts MasterActivity with storage allowed, logged out, and waits for init. */
    static MasterActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears the session and user name held in statics, which carry over between tests in one
        // JVM.
        Constant.sessionId = null;
        MasterAPI.getInstance().setUserName(null);
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        EditText name = a.findViewById(R.id.name);
        // Waits until the name field has text, which start takes as the sign that init has
        // finished.
        Wait.until(() -> name.length() > 0);
        return a;
    }

    static Dialog dialog() {
        // Returns only the most recently created dialog, so callers must read each dialog before
        // the next one appears.
        return ShadowDialog.getLatestDialog();
    }

    static void fill(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    static void toast(String text) {
        // Passes once any toast with exactly this text has been shown, not only the latest one.
        Wait.until(() -> ShadowToast.showedToast(text));
    }

    /** Opens the login dialog and logs in with it. */
    static Dialog login(MasterActivity a, String user, String password) {
        a.findViewById(R.id.login).performClick();
        Dialog d = dialog();
        fill(d, R.id.sp_et_username, user);
        fill(d, R.id.sp_et_password, password);
        click(d, R.id.sp_btn_login);
        return d;
    }

    static void loggedIn(MasterActivity a, String user, String password) {
        login(a, user, password);
        toast("登录成功");
    }

    /** What the server's log tells after the last line containing key (e.g. an SMS code). */
    static String serverLog(String key) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get("target/stub/server.log"), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Scans from the end so that the newest matching line wins. Returns null when no line
        // contains key.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(key)) {
                return lines.get(i).substring(lines.get(i).indexOf(key) + key.length());
            }
        }
        return null;
    }
}

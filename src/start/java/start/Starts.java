package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.sp.app_spgame.MasterActivity;
import com.welrebex.Src.GameActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

/**
 * The two starts (see README): opens an activity as the launcher would, allows what it asks for,
 * waits for its network answers, then prints what the screen shows and saves a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Starts {

    @Test
    public void masterActivity() throws Exception {
        Activity activity = open(MasterActivity.class, "恶魔猎人");
        show(activity, "master");
    }

    @Test
    public void gameActivity() throws Exception {
        Activity activity = open(GameActivity.class, "游戏初始化中 . . .");
        show(activity, "game");
    }

    /** Opens the activity and runs it until the screen shows text (or 20 s have passed). */
    private static Activity open(Class<? extends Activity> cls, String text) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), cls);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        Activity activity = controller.get();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !shows(activity.getWindow().getDecorView(), text)) {
            allowRequestedPermissions(activity);
            Wait.idle(100);
        }
        return activity;
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** What a user tapping Allow does. */
    private static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("==== " + activity.getClass().getSimpleName() + " shows:");
        View decor = activity.getWindow().getDecorView();
        print(decor, "  ");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        save(decor, new File("target/" + name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
            save(dialog.getWindow().getDecorView(), new File("target/" + name + "-dialog.png"));
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            CharSequence shown = text.getText().length() > 0 ? text.getText() : "(hint) " + text.getHint();
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        if (view.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}

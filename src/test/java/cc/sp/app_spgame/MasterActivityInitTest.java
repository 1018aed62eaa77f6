package cc.sp.app_spgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.sp.sdk.activity.SplashActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

/** MasterActivity's SDK init, re-init, H5 cache and log capture, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MasterActivityInitTest {
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Starts the activity with storage allowed and waits until init has filled the role fields. */
    private static ActivityController<MasterActivity> started() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<MasterActivity> c = Robolectric.buildActivity(MasterActivity.class).setup();
        Wait.until(() -> "恶魔猎人".equals(text(c.get(), com.dtclyx.azb.R.id.name)));
        return c;
    }

    private void initAfterStorageAnswer(boolean allow) {
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Wait.until(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals("", text(a, com.dtclyx.azb.R.id.name));
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(102, STORAGE, new int[]{answer, answer});
        Wait.until(() -> "恶魔猎人".equals(text(a, com.dtclyx.azb.R.id.name)));
        assertEquals("1", text(a, com.dtclyx.azb.R.id.serverid));
        assertEquals("沙城1服", text(a, com.dtclyx.azb.R.id.serverid_name));
        assertEquals("1", text(a, com.dtclyx.azb.R.id.party_name));
        assertEquals("1", text(a, com.dtclyx.azb.R.id.level));
        assertEquals("http://api.spgame.example/", Constant.BASE_URL);
        assertEquals("1001", MasterAPI.getInstance().getGameParams().getGameId());
    }

    @Test
    public void initAsksForStorageAndGoesOnWhenAllowed() {
        initAfterStorageAnswer(true);
    }

    @Test
    public void initGoesOnWhenStorageIsRefused() {
        initAfterStorageAnswer(false);
    }

    @Test
    public void initShowsTheSdkSplashForAWhile() {
        Intent intent = shadowOf(started().get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void reinitTakesTheTypedGameIdAndRefusesAnEmptyOne() {
        MasterActivity a = started().get();
        EditText gameId = a.findViewById(com.dtclyx.azb.R.id.gameid_input);
        assertEquals("1001", gameId.getText().toString());
        gameId.setText("1002");
        a.findViewById(com.dtclyx.azb.R.id.init).performClick();
        Wait.until(() -> "重新初始化成功,GameID为 1002".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", MasterAPI.getInstance().getGameParams().getGameId());
        gameId.setText("");
        a.findViewById(com.dtclyx.azb.R.id.init).performClick();
        assertEquals("您还没输入GameID", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", MasterAPI.getInstance().getGameParams().getGameId());
    }

    @Test
    public void clearsTheH5Cache() {
        MasterActivity a = started().get();
        a.findViewById(com.dtclyx.azb.R.id.refresh).performClick();
        assertEquals("清空APP H5 缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesTheLogToAFile() throws Exception {
        MasterActivity a = started().get();
        File dir = new File(a.getFilesDir(), "logcat");
        Wait.until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        assertTrue(new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8").contains("logcat"));
    }
}

/*
 * Drives the bridge between game scripts and the activity. Each test launches over a preload
 * already at the CDN's version, so no update runs. It then calls registered interfaces through
 * EgretNativeAndroid.callFromGame and checks the views, clipboard, SDK state, started activities
 * and the name:message lines the native side sends back. Login and account steps go through the SP
 * SDK to the stub server.
 */
package com.welrebex.Src;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dtclyx.azb.R;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.view.UserCenterDialog;
import com.welrebex.Src.Util.FileUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private static final String PAY = "{\"serverId\":\"s1\",\"serverName\":\"One\",\"RoleId\":\"r1\",\"RoleName\":\"Hero\","
            + "\"RoleLevel\":3,\"ProductName\":\"Gems\",\"Price\":\"6\",\"payType\":\"gem\"}";
    private GameActivity a;
    private EgretNativeAndroid engine;

    @Before
    public void start() {
        // no update: a preload as new as the CDN
        FileUtil.writeToFile(GameRun.preload().getPath(), "linkversion.json", "{\"version\":\"101\"}");
        a = GameRun.launch();
        engine = GameRun.engine();
        assertEquals(GameRun.CDN + "/index_android.html", engine.url);
        // Lets start-up tasks posted after initialize finish before a test begins.
        Wait.idle(100);
    }

    private void sent(String line) {
        // Matches a whole entry of engine.sent, so an empty message must be given as a trailing
        // colon.
        Wait.until(() -> engine.sent.contains(line));
    }

    private View view(Dialog d, String id) {
        // SDK dialog views are looked up by resource name through getIdentifier, since the test
        // refers to them by string.
        return d.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void maskSplashCopyAndRegame() {
        View mask = a.findViewById(R.id.mask_root);
        engine.callFromGame("SHOW_MASK", "1");
        assertEquals(View.VISIBLE, mask.getVisibility());
        engine.callFromGame("SHOW_MASK", "0");
        // Hiding uses INVISIBLE, not GONE, so the mask keeps its place in the layout.
        assertEquals(View.INVISIBLE, mask.getVisibility());

        ImageView img = a.findViewById(R.id.mask_image2);
        engine.callFromGame("RE_MASK", "2");
        assertEquals(0xFF43719C, ((GradientDrawable) img.getDrawable()).getColor().getDefaultColor());

        assertNotNull(a.findViewById(R.id.loadingText));
        engine.callFromGame("LOAD_COMPLETE", "");
        // LOAD_COMPLETE removes the splash views from the hierarchy rather than just hiding them.
        assertNull(a.findViewById(R.id.loadingText));

        engine.callFromGame("SDK_STRINGCOPY", "role-42");
        assertEquals("role-42", a.getSystemService(ClipboardManager.class).getText().toString());

        engine.callFromGame("REGAME", "");
        // REGAME detaches the old engine's frame, and a new engine instance is made and given the
        // page.
        assertNull(engine.getRootFrameLayout().getParent());
        Wait.until(() -> EgretNativeAndroid.last != engine && EgretNativeAndroid.last.url != null);
        assertNotNull(EgretNativeAndroid.last.getRootFrameLayout().getParent());
    }

    @Test
    public void initLoginReportPayAndLogout() throws Exception {
        engine.callFromGame("SDK_INIT", "");
        sent("OC_CallBack_Inited:");
        // The config arrives as key#value pairs, each followed by a comma.
        sent("OC_SYNC_CONFIG:serverListUrl#http://gate.game.example/xml/serverlist.json?spid=spd,rechargeListUrl#"
                + "http://gate.game.example/xml/product.php?language=zh-CN&platform=tang&pt=mt_blr&project=tang,"
                + "spid#spd,tpuid#1,version#100,noGuide#0,allOpen#0,versionCheck#1,");

        // an account certified on the server logs in through the SDK's dialog; the gate checks its token
        String name = "g" + System.currentTimeMillis() % 100000000;
        // The time-based name keeps repeated runs against a running server from getting the
        // account-exists answer; the regex pulls session_id out of the register answer.
        String session = GameRun.get("http://api.spgame.example/register?username=" + name + "&password=secret123")
                .replaceAll(".*\"session_id\":\"([^\"]+)\".*", "$1");
        // Certifying with a real name and ID card makes the login callback report isRealAuth true.
        GameRun.get("http://api.spgame.example/user/center/certification?session_id=" + session
                + "&real_name=x&id_card=110105199003070017");
        engine.callFromGame("SDK_LOGIN", "");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "sp_btn_login") != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) view(d, "sp_et_username")).setText(name);
        ((EditText) view(d, "sp_et_password")).setText("secret123");
        view(d, "sp_btn_login").performClick();
        // The logged-in callback carries JSON whose uid is the registered name.
        Wait.until(() -> engine.sent.stream().anyMatch(s -> s.startsWith("OC_CallBack_Logined:{")
                && s.contains("\"uid\":\"" + name + "\"") && s.contains("\"isRealAuth\":true")));

        engine.callFromGame("SDK_REPORT", "{\"Type\":1,\"serverId\":\"s1\",\"serverName\":\"One\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}");
        // Report type 1 stores the role in the SDK's game data.
        assertEquals("Hero", MasterAPI.getInstance().getGameData().getRoleName());

        // status 7: sent to the pay page, no event
        engine.callFromGame("SDK_PAY", PAY);
        Wait.until(() -> {
            // Each call takes the next started intent off the queue, so intents started before the
            // pay page are skipped.
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SPWebviewActivity.class.getName());
        });
        assertNull(ShadowToast.getTextOfLatestToast());

        // Switching account in the user centre tells the game to restart.
        new UserCenterDialog(a).show();
        view(ShadowDialog.getLatestDialog(), "sp_uc_switch").performClick();
        sent("OC_CallBack_REGAME:");
    }

    @Test
    public void loginDialogClosedByBackTellsTheGame() {
        engine.callFromGame("SDK_LOGIN", "");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "sp_btn_login") != null);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Backing out of the login dialog still sends the logged-in callback, with an empty
        // message.
        sent("OC_CallBack_Logined:");
    }

    @Test
    public void backConfirmedClosesTheGame() {
        a.onBackPressed();
        Wait.idle(100);
        View confirm = view(ShadowDialog.getLatestDialog(), "sp_main_dialog_confirm");
        // The confirm button of the SDK's exit dialog exits the process, which shows up here as a
        // SecurityException.
        GameRun.blockingExit(() -> assertThrows(SecurityException.class, confirm::performClick));
        assertTrue(a.isFinishing());
    }
}

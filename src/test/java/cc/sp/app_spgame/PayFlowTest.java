/*
 * Robolectric tests that press MasterActivity's buttons and the SDK's dialogs against the stub
 * server, then check toasts, dialog text, started activities, and the server's pages and log. Most
 * tests begin with SdkRun.start and a login. payPage follows a pay click to the web page the SDK
 * opens and reads that page from the server. Server settings changed through /__stub/set are put
 * back in finally blocks, because they outlive the test. MasterAPI, Constant and MainSDK hold
 * state in statics and singletons that later clicks and tests share, so a test that flips such a
 * field resets it before going on.
 */
package cc.sp.app_spgame;

import static cc.sp.app_spgame.SdkRun.click;
import static cc.sp.app_spgame.SdkRun.dialog;
import static cc.sp.app_spgame.SdkRun.fill;
import static cc.sp.app_spgame.SdkRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dtclyx.azb.R;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.Tips;
import com.sp.sdk.view.FloatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.LocalDate;
import java.time.Period;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Id card number used for the minor case; certificationInfoCodesFollowTheIdCard computes the
     * expected age from the birth date it hard-codes for it.
     */
    private static final String MINOR = "110105201506010024";

    /**
     * Starts the activity and logs in a freshly registered account that has no phone, then waits
     * for the login-success toast.
     */
    private static MasterActivity loggedIn() throws Exception {
        MasterActivity a = SdkRun.start();
        SdkRun.loggedIn(a, SdkRun.newUser("pw1234", ""), "pw1234");
        return a;
    }

    /**
     * Waits for the SDK to start SPWebviewActivity, then fetches the URL extra it was given, so
     * assertions read the page the server renders for that order. The one-slot array keeps the
     * match across polls of the lambda.
     */
    private static String payPage(MasterActivity a) throws Exception {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            // getNextStartedActivity takes intents off a queue, so intents for other activities
            // are used up and dropped while waiting.
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith("SPWebviewActivity")) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return SdkRun.get(found[0].getStringExtra("URL"));
    }

    @Test
    public void payOpensTheUnpaidOrderPage() throws Exception {
        // Pay before login only gives the login-first toast; the test then logs in and presses pay
        // three more times under different conditions.
        MasterActivity a = SdkRun.start();
        a.findViewById(R.id.pay).performClick();
        toast("请先登录再进行支付");
        SdkRun.loggedIn(a, SdkRun.newUser("pw1234", ""), "pw1234");
        // With the review flag set, pay is refused with the real-name toast. The flag is cleared
        // at once because it is a static that the next click and later tests share.
        MainSDK.isReview = true;
        a.findViewById(R.id.pay).performClick();
        MainSDK.isReview = false;
        toast("需要根据实名状态去限制支付服务");
        // Neither condition blocks this click, so a page opens; with the price field untouched it
        // shows an amount of 0.1 and an unpaid state.
        a.findViewById(R.id.pay).performClick();
        String page = payPage(a);
        assertTrue(page, page.contains("金额 0.1 元") && page.contains("未支付"));
        ((EditText) a.findViewById(R.id.price)).setText("6");
        // The order amount is read from the price field, so setting it to 6 changes the page of
        // the next order.
        a.findViewById(R.id.pay).performClick();
        assertTrue(payPage(a).contains("金额 6 元"));
        // a game that wants no answer
        SPGameController.getInstance().pay("8", "gold", "1", "gold", null);
        // The amount on the page follows the first argument given to pay, 8 here.
        assertTrue(payPage(a).contains("金额 8 元"));
    }

    /** The reward dialog's tip, the user center's phone, and whether scanning asks to bind a phone. */
    private static String accountState(MasterActivity a) {
        // Each screen is read and dismissed before the next one opens, because dialog() returns
        // only the most recent dialog.
        a.findViewById(R.id.certification).performClick();
        Dialog reward = dialog();
        String tip = ((TextView) reward.findViewById(R.id.sp_main_dialog_tip)).getText().toString();
        reward.dismiss();
        // The ball's layout is clicked to show its menu before an item is clicked, and it is
        // clicked again before the scan item.
        FloatManager ball = FloatManager.getInstance(a);
        ball.floatLayout.performClick();
        ball.getPopupWindow().getContentView().findViewById(R.id.sp_float_item_user).performClick();
        Dialog center = dialog();
        String phone = ((TextView) center.findViewById(R.id.sp_uc_phone)).getText().toString();
        center.dismiss();
        ball.floatLayout.performClick();
        ball.getPopupWindow().getContentView().findViewById(R.id.sp_float_item_scan).performClick();
        // If scanning opens no new dialog, dialog() still returns the dismissed user center, which
        // is not showing, so the result is "scan". Only a showing dialog titled for phone binding
        // gives "bind".
        boolean asks = dialog().isShowing() && dialog().findViewById(R.id.sp_main_dialog_title) != null
                && "绑定手机".equals(((TextView) dialog().findViewById(R.id.sp_main_dialog_title)).getText().toString());
        dialog().dismiss();
        // The three values are joined with | so that a single assertEquals compares them all.
        return tip + "|" + phone + "|" + (asks ? "bind" : "scan");
    }

    @Test
    public void switchedAccountsEachSeeTheirOwnRealNamePhoneAndRole() throws Exception {
        // The first account is registered with a phone and certified directly on the server before
        // the app logs in, so the app can learn its status only from the server.
        String certified = SdkRun.newUser("pw1234", "13800003333");
        // The regex keeps only the session_id value from the JSON answer. Because . does not match
        // line breaks, it relies on the answer being on one line.
        String session = SdkRun.get("/login?username=" + certified + "&password=pw1234")
                .replaceAll(".*\"session_id\":\"([^\"]+)\".*", "$1");
        SdkRun.get("/user/center/certification?session_id=" + session + "&real_name=x&id_card=110105199003070017");
        String plain = SdkRun.newUser("pw1234", "");
        MasterActivity a = SdkRun.start();
        SdkRun.loggedIn(a, certified, "pw1234");
        // The reward tip, the user center's phone and the scan result must all match the certified
        // account that is logged in.
        assertEquals("您已实名认证,可以领取奖励了\n元宝:999999|手机: 13800003333|scan", accountState(a));
        a.findViewById(R.id.update_gamedate).performClick();
        // The server logs each game data report under the account name, so this line shows the
        // report was sent for the certified account.
        Wait.until(() -> SdkRun.serverLog("report from " + certified + ": ") != null);

        // A second account logs in within the same activity. The wait checks both the user name
        // and the session, so nothing is read before the switch completes.
        a.findViewById(R.id.logout).performClick();
        SdkRun.login(a, plain, "pw1234");
        Wait.until(() -> plain.equals(MasterAPI.getInstance().getUserName()) && Constant.sessionId != null);
        assertEquals("元宝:999999\n您未实名认证,请先实名认证|手机: 未绑定|bind", accountState(a));
        a.findViewById(R.id.pay).performClick();
        String page = payPage(a);
        // The plain account has reported no game data, so its order page shows null for server and
        // role instead of the first account's values.
        assertTrue(page, page.contains("账号 " + plain) && page.contains("区服 null 角色 null"));
    }

    /** Opens the reward dialog, chooses to certify and submits the id card number. */
    private Dialog certifyFromRewardDialog(String idCard) throws Exception {
        // Returns the reward dialog rather than the certification dialog, so tests can watch its
        // button and visibility after the server answers.
        MasterActivity a = loggedIn();
        a.findViewById(R.id.certification).performClick();
        Dialog reward = dialog();
        click(reward, R.id.sp_main_dialog_confirm);
        Dialog cert = dialog();
        fill(cert, R.id.sp_cert_name, "张三");
        fill(cert, R.id.sp_cert_idcard, idCard);
        click(cert, R.id.sp_cert_submit);
        return reward;
    }

    @Test
    public void certificationTurnsRewardDialogToClaim() throws Exception {
        // This id card number differs from the refused one below only in its last digit; the
        // server accepts this one.
        Dialog reward = certifyFromRewardDialog("110105199003070017");
        // Certification finishes asynchronously, so the test waits for the flag before it reads
        // the reward dialog's button.
        Wait.until(() -> MasterAPI.getInstance().isRealAuth);
        assertEquals("领取奖励", ((Button) reward.findViewById(R.id.sp_main_dialog_confirm)).getText().toString());
        click(reward, R.id.sp_main_dialog_confirm);
        toast("领取成功");
    }

    @Test
    public void refusedCertificationClosesRewardDialog() throws Exception {
        // The server refuses this number. The SDK then shows the error toast and closes the reward
        // dialog, and the account stays uncertified.
        Dialog reward = certifyFromRewardDialog("110105199003070018");
        toast("身份证号码不正确");
        Wait.until(() -> !reward.isShowing());
        assertFalse(MasterAPI.getInstance().isRealAuth);
    }

    @Test
    public void certificationInfoCodesFollowTheIdCard() throws Exception {
        MasterActivity a = loggedIn();
        // The flag is forced to true first, so the uncertified toast and the assert below show
        // that the info click overwrites it from the server's answer.
        MasterAPI.getInstance().isRealAuth = true;
        a.findViewById(R.id.certification_info).performClick();
        toast("未实名认证   是否成年: 9年龄 :0");
        assertFalse(MasterAPI.getInstance().isRealAuth);
        // Certifies on the server directly with the session the app holds, so the next info click
        // reads the new status without any UI steps.
        SdkRun.get("/user/center/certification?session_id=" + Constant.sessionId + "&real_name=x&id_card=" + MINOR);
        a.findViewById(R.id.certification_info).performClick();
        // The expected age is counted from the hard-coded birth date up to today, so the
        // expectation stays correct as years pass.
        int age = Period.between(LocalDate.of(2015, 6, 1), LocalDate.now()).getYears();
        toast("未成年   是否成年: 10年龄 :" + age);
        assertTrue(MasterAPI.getInstance().isRealAuth);
        // With the server's anti-addiction mock turned on, a re-init must load it into the config
        // before the info click answers as an adult of 18. The finally block turns the server
        // setting off again.
        SdkRun.get("/__stub/set?anti_addiction_mock=true");
        try {
            a.findViewById(R.id.init).performClick();
            Wait.until(() -> MasterAPI.getInstance().getConfigInfo().getAntiAddictionReportMock());
            a.findViewById(R.id.certification_info).performClick();
            toast("已成年   是否成年: 11年龄 :18");
        } finally {
            SdkRun.get("/__stub/set?anti_addiction_mock=false");
        }
    }

    @Test
    public void validUserAndGameDataReachTheServer() throws Exception {
        MasterActivity a = loggedIn();
        String user = MasterAPI.getInstance().getUserName();
        // The server confirms the session, and the toast names the logged-in user.
        a.findViewById(R.id.valid_user).performClick();
        toast("用户" + user + "登录有效");
        EditText name = a.findViewById(R.id.name);
        // An empty role name and then an empty party_name field are each rejected with a toast
        // before anything is sent. Only once both are filled does the report reach the server.
        name.setText("");
        a.findViewById(R.id.update_gamedate).performClick();
        toast("请填写角色名");
        name.setText("剑客");
        ((EditText) a.findViewById(R.id.party_name)).setText("");
        a.findViewById(R.id.update_gamedate).performClick();
        toast("请填写类型");
        ((EditText) a.findViewById(R.id.party_name)).setText("2");
        a.findViewById(R.id.update_gamedate).performClick();
        // The server log must show the role report with server 1 and level 1, and MasterAPI's game
        // data must keep server id 1.
        Wait.until(() -> "create_role server=1 role=剑客 level=1".equals(SdkRun.serverLog("report from " + user + ": ")));
        assertEquals("1", MasterAPI.getInstance().getGameData().getServerid());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        MasterActivity a = SdkRun.start();
        // The first back press shows the exit dialog. Its other button closes the dialog and keeps
        // the activity running.
        a.onBackPressed();
        Dialog d = dialog();
        click(d, R.id.sp_main_dialog_other);
        assertFalse(d.isShowing() || a.isFinishing());
        a.onBackPressed();
        // Confirming exit calls System.exit, so this security manager turns the exit into a
        // SecurityException the test can catch. Its empty checkPermission lets every other check
        // pass, including removing the manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            assertThrows(SecurityException.class, () -> click(dialog(), R.id.sp_main_dialog_confirm));
        } finally {
            // Removed even when the assertion fails; otherwise every later exit in this JVM would
            // throw.
            System.setSecurityManager(null);
        }
        // The activity was also told to finish before the exit call was reached.
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateDialogRequiredBlocksLoginOptionalTipsThenDownloads() throws Exception {
        // The update_switch setting chooses the kind of update dialog. With 1, the dialog hides
        // its other button and login is blocked with a toast. After switching to 0 and
        // re-initialising, confirm starts a download.
        String url = "http://cdn.game.example/app/game.apk";
        MasterActivity a = SdkRun.start();
        SdkRun.get("/__stub/set?update_switch=1&download_url=" + url);
        try {
            a.findViewById(R.id.init).performClick();
            // The wait shows that init has loaded the new config before the dialog is read.
            Wait.until(() -> url.equals(MasterAPI.getInstance().getConfigInfo().getDownloadUrl()));
            Dialog required = dialog();
            assertEquals(View.GONE, required.findViewById(R.id.sp_main_dialog_other).getVisibility());
            a.findViewById(R.id.login).performClick();
            toast("游戏版本过低需要更新才能游玩");
            SdkRun.get("/__stub/set?update_switch=0");
            a.findViewById(R.id.init).performClick();
            Wait.until(() -> MasterAPI.getInstance().getConfigInfo().getUpdateSwitch() == 0);
            // Confirming the optional dialog must enqueue exactly one DownloadManager request, and
            // its URI must be the configured download URL.
            click(dialog(), R.id.sp_main_dialog_confirm);
            toast(Tips.TIPS_DOWN);
            DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(dm).getRequestCount());
            assertEquals(url, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        } finally {
            // Resets both server settings and empties the download URL, since they persist on the
            // server across tests.
            SdkRun.get("/__stub/set?update_switch=0&download_url=");
        }
    }
}

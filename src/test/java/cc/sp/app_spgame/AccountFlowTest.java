package cc.sp.app_spgame;

import static cc.sp.app_spgame.SdkRun.click;
import static cc.sp.app_spgame.SdkRun.dialog;
import static cc.sp.app_spgame.SdkRun.fill;
import static cc.sp.app_spgame.SdkRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dtclyx.azb.R;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.view.FloatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    @Test
    public void backCancelsThenWrongPasswordRefusedThenLoginOnce() throws Exception {
        String user = SdkRun.newUser("pw1234", "");
        MasterActivity a = SdkRun.start();
        a.findViewById(R.id.login).performClick();
        dialog().onBackPressed();
        toast("用户取消登陆");
        Dialog d = SdkRun.login(a, user, "wrong");
        int shown = ShadowToast.shownToastCount();
        toast("密码错误[错误码: 1]");
        Wait.idle(300);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertTrue(d.isShowing());
        assertNull(Constant.sessionId);
        fill(d, R.id.sp_et_password, "pw1234");
        click(d, R.id.sp_btn_login);
        toast("登录成功");
        assertFalse(d.isShowing());
        assertNotNull(Constant.sessionId);
        a.findViewById(R.id.login).performClick();
        toast("您已经登录,请先登出再登录");
    }

    @Test
    public void registerCreatesAccountAndLogsIn() throws Exception {
        String user = "r" + System.nanoTime();
        MasterActivity a = SdkRun.start();
        a.findViewById(R.id.login).performClick();
        Dialog d = dialog();
        fill(d, R.id.sp_et_username, user);
        fill(d, R.id.sp_et_password, "pw1234");
        click(d, R.id.sp_btn_register);
        toast("登录成功");
        assertEquals(user, MasterAPI.getInstance().getUserName());
        assertTrue(SdkRun.get("/login?username=" + user + "&password=pw1234").contains("\"status\":0"));
        assertEquals(1, CommonUtil.getGameAllAccount(gameId()).size());
    }

    @Test
    public void logoutClearsSessionAndBall() throws Exception {
        MasterActivity a = SdkRun.start();
        a.findViewById(R.id.logout).performClick();
        toast("您还没登录呢");
        SdkRun.loggedIn(a, SdkRun.newUser("pw1234", ""), "pw1234");
        FloatManager ball = FloatManager.getInstance(a);
        assertNotNull(ball.floatLayout.getParent());
        a.findViewById(R.id.logout).performClick();
        toast("登出成功");
        assertNull(Constant.sessionId);
        assertNull(MasterAPI.getInstance().getUserName());
        assertTrue(ball.floatLayout == null || ball.floatLayout.getParent() == null);
    }

    @Test
    public void afterLoginBallAnnouncementPushedOrderVoucherAndBox() throws Exception {
        String user = SdkRun.newUser("pw1234", "");
        String pushed = SdkRun.get("/__stub/push_order?username=" + user + "&productname=gold&money=6");
        MasterActivity a = SdkRun.start();
        SdkRun.loggedIn(a, user, "pw1234");
        toast("您的订单" + pushed.replaceAll(".*\"orderid\":\"([^\"]+)\".*", "$1") + "(gold 6元)已到账");
        Wait.until(() -> MasterAPI.mBoxUser != null);
        assertEquals(user, MasterAPI.mBoxUser.getUsername());
        View point = a.getWindow().getDecorView().findViewById(R.id.sp_float_red_point);
        Wait.until(() -> point.getVisibility() == View.VISIBLE);
        assertTrue(shows(a.getWindow().getDecorView(), "欢迎来到游戏"));
    }

    @Test
    public void forgetPasswordResetsAndNewPasswordLogsIn() throws Exception {
        String user = SdkRun.newUser("old123", "13800000001");
        MasterActivity a = SdkRun.start();
        SdkRun.loggedIn(a, user, "old123");
        a.findViewById(R.id.logout).performClick();
        a.findViewById(R.id.login).performClick();
        Dialog login = dialog();
        assertEquals("old123", ((EditText) login.findViewById(R.id.sp_et_password)).getText().toString());
        click(login, R.id.sp_tv_forget_password);
        Dialog d = dialog();
        ImageView image = d.findViewById(R.id.img_answer);
        Wait.until(() -> image.getDrawable() != null);
        Drawable first = image.getDrawable();
        image.performClick();
        Wait.until(() -> image.getDrawable() != first);
        click(d, R.id.btn_code);
        toast("请输入您的账号");
        fill(d, R.id.et_account, user);
        click(d, R.id.btn_code);
        toast("您还没输入图片中的答案");
        fill(d, R.id.et_answer, SdkRun.serverLog("captcha for 127.0.0.1: "));
        click(d, R.id.btn_code);
        toast("验证码发送成功，请注意查收");
        assertFalse(d.findViewById(R.id.btn_code).isEnabled());
        click(d, R.id.btn_forget_password);
        toast("请输入验证码");
        fill(d, R.id.et_code, SdkRun.serverLog("SMS to 13800000001 for " + user + ": "));
        fill(d, R.id.et_password, "new456");
        fill(d, R.id.et_password_again, "new457");
        click(d, R.id.btn_forget_password);
        toast("两次密码不一致");
        fill(d, R.id.et_password_again, "new456");
        click(d, R.id.btn_forget_password);
        toast("密码修改成功");
        EditText password = login.findViewById(R.id.sp_et_password);
        Wait.until(() -> password.length() == 0);
        assertEquals("", CommonUtil.getLoginAccount(user).getPassword());
        fill(login, R.id.sp_et_password, "new456");
        click(login, R.id.sp_btn_login);
        toast("登录成功");
    }

    @Test
    public void forgetAccountListsAccountsDeletedFromLoginList() throws Exception {
        String user = SdkRun.newUser("pw1234", "");
        MasterActivity a = SdkRun.start();
        SdkRun.loggedIn(a, user, "pw1234");
        a.findViewById(R.id.logout).performClick();
        a.findViewById(R.id.login).performClick();
        Dialog login = dialog();
        click(login, R.id.sp_tv_forget_account);
        Dialog none = dialog();
        assertEquals(View.GONE, none.findViewById(R.id.ll_account_content).getVisibility());
        assertEquals("本机没有删除过的账号", ((TextView) none.findViewById(R.id.tv_history_tip)).getText().toString());
        none.dismiss();
        ListView list = login.findViewById(R.id.sp_lv_accounts);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.sp_iv_account_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        click(login, R.id.sp_tv_forget_account);
        ListView deleted = dialog().findViewById(R.id.lv_history_account);
        shadowOf(deleted).populateItems();
        assertEquals(1, deleted.getAdapter().getCount());
        deleted.getChildAt(0).findViewById(R.id.sp_btn_history_copy).performClick();
        toast("账号已复制在剪切板中");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user, clip.getText().toString());
    }

    private static int gameId() {
        return Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId());
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

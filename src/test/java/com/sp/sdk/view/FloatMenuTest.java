/*
 * Robolectric tests of the float ball. Setup registers a new account through MasterActivity's
 * login dialog, and each test then opens menu items and follows the dialogs, web pages or
 * activities they lead to. Results are checked against text on screen, started intents, saved
 * preferences, and the stub server's pages and log. Setup adds an accelerometer for the shake in
 * hideAndCloseItems. Server settings changed with /__stub/set are put back in finally.
 */
package com.sp.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.sp.app_spgame.MasterActivity;
import com.dtclyx.azb.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.scan.CustomActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Wait;

/** The float ball's menu after a login through MasterActivity, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private MasterActivity activity;
    private FloatManager floatManager;
    /**
     * Name of the account registered in setup, checked against screens and server pages.
     */
    private String user;

    @Before
    public void login() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Adds an accelerometer so that getDefaultSensor finds one for the shake in
        // hideAndCloseItems.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Wait.until(() -> ((TextView) activity.findViewById(R.id.name)).getText().length() > 0);
        activity.findViewById(R.id.login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // nanoTime gives a new name on each run, so registering does not hit an existing account.
        user = "c" + System.nanoTime();
        ((TextView) dialog.findViewById(R.id.sp_et_username)).setText(user);
        ((TextView) dialog.findViewById(R.id.sp_et_password)).setText("secret1");
        // Registering also logs in. Setup waits until the ball is attached to a window and a
        // session exists.
        dialog.findViewById(R.id.sp_btn_register).performClick();
        floatManager = FloatManager.getInstance(activity);
        Wait.until(() -> floatManager.floatLayout != null && floatManager.floatLayout.getParent() != null
                && Constant.sessionId != null);
        // Empties the started-activity queue, so tests that call getNextStartedActivity see only
        // intents from their own clicks.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the splash screen
        }
    }

    /**
     * Clicks the ball to show the popup menu, asserts that it is showing, then clicks the item
     * with that id and returns it.
     */
    private View openItem(int id) {
        floatManager.floatLayout.performClick();
        assertTrue(floatManager.getFloatIsShowing());
        View item = floatManager.getPopupWindow().getContentView().findViewById(id);
        item.performClick();
        return item;
    }

    /**
     * Reads a full URL only; unlike SdkRun.get, it does not take relative paths.
     */
    private static String http(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Waits until the newest dialog is showing and contains the given view, so a dialog that opens
     * only after a server answer is not missed.
     */
    private Dialog latestDialogWith(int id) {
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitToast(String text) {
        // Compares only the latest toast, so an older toast with the same text does not count.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userCenterBindsPhoneAndSwitchesAccount() throws Exception {
        openItem(R.id.sp_float_item_user);
        Dialog center = latestDialogWith(R.id.sp_uc_account);
        assertEquals("账号: " + user, ((TextView) center.findViewById(R.id.sp_uc_account)).getText().toString());
        assertEquals("手机: 未绑定", ((TextView) center.findViewById(R.id.sp_uc_phone)).getText().toString());
        center.findViewById(R.id.sp_uc_bind).performClick();

        Dialog bind = latestDialogWith(R.id.sp_bind_phone);
        ((TextView) bind.findViewById(R.id.sp_bind_phone)).setText("13800001111");
        bind.findViewById(R.id.sp_bind_send).performClick();
        waitToast("验证码已发送");
        // The SMS code is read from the server log. The loop keeps the last six-digit match, which
        // is the newest SMS sent to that number.
        Matcher m = Pattern.compile("SMS to 13800001111: \\D*(\\d{6})")
                .matcher(new String(Files.readAllBytes(Paths.get("target/stub/server.log")), StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        ((TextView) bind.findViewById(R.id.sp_bind_code)).setText("000000".equals(code) ? "111111" : "000000");
        // The first submit uses a code that cannot equal the real one, to get the error toast; the
        // real code is sent next.
        bind.findViewById(R.id.sp_bind_submit).performClick();
        waitToast("验证码错误");
        ((TextView) bind.findViewById(R.id.sp_bind_code)).setText(code);
        bind.findViewById(R.id.sp_bind_submit).performClick();
        Wait.until(() -> !bind.isShowing());
        // Once bound, the phone is saved in preferences, and the user center shows it the next
        // time it opens.
        assertEquals("13800001111", XPreferenceUtil.getPreference(activity, "phone", ""));

        openItem(R.id.sp_float_item_user);
        Dialog again = latestDialogWith(R.id.sp_uc_switch);
        assertEquals("手机: 13800001111", ((TextView) again.findViewById(R.id.sp_uc_phone)).getText().toString());
        // Switching account logs out: the session is cleared and the ball is removed from the
        // window.
        again.findViewById(R.id.sp_uc_switch).performClick();
        waitToast("登出成功");
        assertNull(Constant.sessionId);
        assertNull(floatManager.floatLayout.getParent());
    }

    @Test
    public void roleReportEarnsARedPacketThatTheMenuShowsListsAndClaims() {
        // as for an account with no voucher, so that only a new red packet shows the red point
        Wait.until(() -> (boolean) XPreferenceUtil.getPreference(activity, "is_had_voucher", false));
        XPreferenceUtil.savePreference(activity, "is_had_voucher", false);
        View point = floatManager.floatLayout.findViewById(R.id.sp_float_red_point);
        // setShowRedPoint works from the flag, which is now false, so the point stays hidden.
        floatManager.floatLayout.setShowRedPoint();
        assertEquals(View.GONE, point.getVisibility());
        activity.findViewById(R.id.update_gamedate).performClick(); // reports "enter game" for the role
        // The role report makes the server grant a red packet, and the point appears once the SDK
        // learns of it.
        Wait.until(() -> point.getVisibility() == View.VISIBLE);

        floatManager.floatLayout.performClick();
        ImageView icon = floatManager.getPopupWindow().getContentView().findViewById(R.id.sp_float_iv_redpack);
        assertTrue(icon.getDrawable() instanceof GradientDrawable); // the new red packet's point
        // Opening the red packet item swaps the icon's point drawable for the plain bitmap and
        // hides the ball's point.
        floatManager.getPopupWindow().getContentView().findViewById(R.id.sp_float_item_redpack).performClick();
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, point.getVisibility());
        Dialog dialog = latestDialogWith(R.id.sp_rp_list);
        ListView list = dialog.findViewById(R.id.sp_rp_list);
        // The list loads from the server. Three entries are expected: the first can be claimed and
        // the third cannot.
        Wait.until(() -> list.getAdapter().getCount() == 3);
        View enter = list.getAdapter().getView(0, null, list);
        Button claim = enter.findViewById(R.id.sp_rp_item_receive);
        assertTrue(claim.isEnabled());
        assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.sp_rp_item_receive).isEnabled());
        claim.performClick();
        waitToast("领取成功");
        // A fresh view is taken from the adapter, so the check reads the entry's current state
        // after the claim.
        Wait.until(() -> "已领取".equals(((Button) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.sp_rp_item_receive)).getText().toString()));
    }

    @Test
    public void pagesAndCustomerServiceOpen() throws Exception {
        // Each web item starts SPWebviewActivity with a URL extra. The test fetches that URL to
        // check the page the server returns.
        openItem(R.id.sp_float_item_gift);
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), gift.getComponent().getClassName());
        assertTrue(gift.getStringExtra("URL").matches("http://h5\\.spgame\\.example/game_gift/card/list/game_id/\\d+\\?sdk=3"));
        assertTrue(http(gift.getStringExtra("URL")).contains("游戏礼包"));

        openItem(R.id.sp_float_item_task);
        String task = shadowOf(activity).getNextStartedActivity().getStringExtra("URL");
        assertEquals("http://h5.spgame.example/api/taskSystem.php?do=taskList", task);
        assertTrue(http(task).contains("任务中心"));

        // The service item opens a native dialog whose close button hides it.
        openItem(R.id.sp_float_item_service);
        Dialog customer = latestDialogWith(R.id.sp_cs_qq);
        assertEquals("客服QQ: 800012345", ((TextView) customer.findViewById(R.id.sp_cs_qq)).getText().toString());
        customer.findViewById(R.id.sp_cs_close).performClick();
        assertFalse(customer.isShowing());

        ArrayList<View> malls = new ArrayList<>();
        // The mall entry is found by its text in the activity's view tree. Its URL must carry the
        // current session, and the mall page must name the user.
        activity.getWindow().getDecorView().findViewsWithText(malls, "周边商城", View.FIND_VIEWS_WITH_TEXT);
        malls.get(0).performClick();
        String mall = shadowOf(activity).getNextStartedActivity().getStringExtra("URL");
        assertTrue(mall, mall.startsWith("http://mall.spgame.example/mall/home?session_id=" + Constant.sessionId + "&game_id="));
        assertTrue(http(mall).contains("用户: " + user));
    }

    @Test
    public void userCenterAndServiceAreWebPagesWhenNativeStatusIs0() throws Exception {
        // With native_status 0 in the config, the user center and service items open web pages
        // instead of dialogs. The finally block sets it back to 1.
        http("http://api.spgame.example/__stub/set?native_status=0");
        try {
            activity.findViewById(R.id.init).performClick(); // re-init loads the config again
            Wait.until(() -> MasterAPI.getInstance().getNativeStatus() == 0);
            // Drains the intents started by the re-init, so the next reads come from the menu
            // items.
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // the splash screen
            }
            openItem(R.id.sp_float_item_user);
            assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("URL").startsWith("http://h5.spgame.example/user/center/index?sdk=3"));
            openItem(R.id.sp_float_item_service);
            assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("URL").startsWith("http://h5.spgame.example/kefu/kefu.html?sdk=3"));
        } finally {
            http("http://api.spgame.example/__stub/set?native_status=1");
        }
    }

    @Test
    public void hideAndCloseItems() throws Exception {
        // Close only hides the menu popup and leaves the ball attached. Hide removes the ball from
        // the window.
        openItem(R.id.sp_float_item_close);
        assertFalse(floatManager.getFloatIsShowing());
        assertNotNull(floatManager.floatLayout.getParent());
        openItem(R.id.sp_float_item_hide);
        assertNull(floatManager.floatLayout.getParent());
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float value : new float[] {0, 30}) { // a shake
            // Events are spaced 60 ms apart. The jump from 0 to 30 on every axis between two
            // readings brings the ball back into the window.
            Thread.sleep(60);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {value, value, value}).build());
        }
        assertNotNull(floatManager.floatLayout.getParent());
    }

    @Test
    public void scanAsksToBindPhoneFirst() {
        // With an empty saved phone, scan asks to bind a phone first. Confirming opens the bind
        // dialog, and no scanner activity starts.
        XPreferenceUtil.savePreference(activity, "phone", "");
        openItem(R.id.sp_float_item_scan);
        Dialog ask = latestDialogWith(R.id.sp_main_dialog_confirm);
        assertEquals("绑定手机", ((TextView) ask.findViewById(R.id.sp_main_dialog_title)).getText().toString());
        ask.findViewById(R.id.sp_main_dialog_confirm).performClick();
        assertFalse(ask.isShowing());
        latestDialogWith(R.id.sp_bind_phone);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scanWaitsForCameraPermissionThenOpens() {
        // With a phone saved, scan asks for the camera permission with request code 110 instead of
        // opening the scanner.
        XPreferenceUtil.savePreference(activity, "phone", "13800002222");
        openItem(R.id.sp_float_item_scan);
        assertEquals(110, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The permission request is recorded as a started intent, which is taken off the queue
        // before the grant result is delivered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertNotNull(shadowOf(activity).getNextStartedActivity().getAction()); // the permission request
        // Delivering a granted result for request 110 makes the SDK start the scanner activity.
        activity.onRequestPermissionsResult(110, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CustomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        openItem(R.id.sp_float_item_scan); // allowed now: opens at once
        assertEquals(CustomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannerConfirmsTheWebLoginOfAServerCode() throws Exception {
        // The portal issues a login code, which the test draws as a QR code into a camera frame.
        String code = new JSONObject(http("https://s.portal.example/qrcode")).getString("code");
        // Registers one camera so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CustomActivity scanner = Robolectric.buildActivity(CustomActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.sp_scan_preview)).getFakeSurfaceHolder();
        // Runs the surface callbacks by hand because no real surface exists. The scanner's camera
        // field is read only after this step.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code's side is the preview height minus 20 pixels, so it fits inside the frame.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height - 20, size.height - 20);
        // A preview frame in NV21 layout holds width×height luminance bytes followed by half as
        // many chroma bytes, hence ×3/2. For example, a 640 by 480 preview needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written: 0 where a QR module is set and 255
                // elsewhere, with the code in the top-left corner.
                frame[y * size.width + x] = (byte) (x < qr.getWidth() && y < qr.getHeight() && qr.get(x, y) ? 0 : 255);
            }
        }
        // Feeding the frame to the preview callback makes the scanner decode it and report to the
        // portal, which then marks the code as scanned by this user.
        shadowOf(camera).invokePreviewCallback(frame);
        Dialog confirm = latestDialogWith(R.id.sp_main_dialog_confirm);
        assertEquals("确认在网页上登录账号 " + user + " ?", ((TextView) confirm.findViewById(R.id.sp_main_dialog_tip)).getText().toString());
        assertTrue(http("https://s.portal.example/qrcode/state?code=" + code).contains("scanned:" + user));
        // Confirming finishes the scanner and marks the code as confirmed for the user on the
        // portal.
        confirm.findViewById(R.id.sp_main_dialog_confirm).performClick();
        Wait.until(scanner::isFinishing);
        assertTrue(http("https://s.portal.example/qrcode/state?code=" + code).contains("confirmed:" + user));
    }

    @Test
    public void scannerWithoutCameraSaysSoAndCloses() {
        // With no camera info registered, the scanner finishes at once and shows the no-camera
        // toast.
        ShadowCamera.clearCameraInfo();
        Activity scanner = Robolectric.buildActivity(CustomActivity.class).setup().get();
        assertTrue(scanner.isFinishing());
        waitToast("没有可用的相机,无法扫码");
    }
}

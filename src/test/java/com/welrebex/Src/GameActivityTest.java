/*
 * Launches the game activity against the stub server and checks its start-up paths: the gate
 * request, the hot-update check with its splash texts and progress, the dialogs for a gate, SDK or
 * update failure, the mobile-data download prompt, and the hand-over of the content view to the
 * engine with the game page. Network type and stub settings are set before GameRun.launch(), and
 * any setting changed for one test is reset in a finally block so later tests see the default
 * server.
 */
package com.welrebex.Src;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dtclyx.azb.R;
import com.welrebex.Src.Util.FileUtil;
import com.welrebex.Src.View.MaskView;
import com.welrebex.Src.View.SplashView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The page a successful start passes to the engine's initialize, after the update or after its
     * prompt.
     */
    private static final String PAGE = GameRun.CDN + "/index_android.html";

    @Test
    public void gateAnswerThenUpdateOnWifiWithProgress() throws Exception {
        GameRun.network(ConnectivityManager.TYPE_WIFI);
        GameActivity a = GameRun.launch();
        // the main thread's tasks one by one, noting what the splash shows after each
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Set<String> texts = new LinkedHashSet<>();
        int progress = 0;
        // Runs until an engine exists and has its page; the 15-second bound is asserted on each
        // round.
        for (long end = System.currentTimeMillis() + 15000; EgretNativeAndroid.last == null || EgretNativeAndroid.last.url == null; ) {
            assertTrue(System.currentTimeMillis() < end);
            // An idle looper means work is still on background threads, so the loop sleeps briefly
            // instead of spinning.
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            // Running one task at a time, unlike idle(), lets intermediate splash texts be seen
            // before later tasks replace them.
            looper.runOneTask();
            TextView label = a.findViewById(R.id.loadingText);
            ProgressBar bar = a.findViewById(R.id.loading_bar);
            if (label != null) {
                texts.add(label.getText().toString());
            }
            // The bar can vanish with the splash, so the highest value seen so far is kept.
            progress = bar == null ? progress : Math.max(progress, bar.getProgress());
        }
        Wait.idle(200);

        assertEquals("sp01", Configure.SPID_SERVER);
        assertEquals(100, progress);
        // The set keeps first-seen order without repeats, and each download size gives its own
        // entry, so the optional group absorbs earlier sizes; expected order: checking for
        // updates, anything, downloading (done KB/total KB), initialising the game.
        assertTrue(texts.toString(), String.join("|", texts).matches(
                "正在检测更新 . . .\\|(.*\\|)?正在下载更新（[0-9.]+KB/[0-9.]+KB）\\|游戏初始化中 . . ."));
        // The update leaves the CDN's version file, version 101, in the preload folder.
        assertTrue(FileUtil.readFile(new File(GameRun.preload(), "linkversion.json")).contains("\"version\":\"101\""));
        assertEquals(PAGE, EgretNativeAndroid.last.url);
        // The engine's root frame hangs directly under the activity's content view.
        assertEquals(a.findViewById(android.R.id.content), EgretNativeAndroid.last.getRootFrameLayout().getParent());
    }

    @Test
    public void gateFailureAsksToReconnectOrClose() throws Exception {
        GameRun.stub("gate_down=true");
        try {
            GameActivity a = GameRun.launch();
            Button retry = dialog("网络连接异常", null).getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("重连", retry.getText().toString());
            retry.performClick();
            // Reconnect shows a new dialog with the same title, so the first one is passed as the
            // dialog to skip.
            Button close = dialog("网络连接异常", ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
            assertEquals("关闭", close.getText().toString());
            close.performClick();
            Wait.idle(50);
            assertTrue(a.isFinishing());
            // An engine was made, since reading last.url would otherwise throw, but it never
            // received a page.
            assertNull(EgretNativeAndroid.last.url);
        } finally {
            GameRun.stub("gate_down=false");
        }
    }

    @Test
    public void failedSdkInitShowsTheErrorAndItsOkClosesTheGame() throws Exception {
        GameRun.stub("api_url=http://api.spgame.example/broken/");
        try {
            GameActivity a = GameRun.launch();
            Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("错误", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
            assertTrue(msg, msg.startsWith("SDK配置获取失败"));
            Button ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("确定", ok.getText().toString());
            ok.performClick();
            Wait.idle(50);
            assertTrue(a.isFinishing());
            // A null last means no engine was made at all, unlike the gate failure.
            assertNull(EgretNativeAndroid.last);
        } finally {
            GameRun.stub("api_url=http://api.spgame.example/");
        }
    }

    /**
     * Waits for a showing AlertDialog other than previous (null accepts any) and checks its title
     * through the appcompat title id; the same instance shown again would not count.
     */
    private static AlertDialog dialog(String title, Dialog previous) {
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return d;
    }

    @Test
    public void updateFailureAsksToRetry() throws Exception {
        GameRun.network(ConnectivityManager.TYPE_WIFI);
        GameRun.stub("cdn_missing=/ProjectNet_web/assets/game/linkversion.json");
        Button retry;
        try {
            GameRun.launch();
            retry = dialog("更新失败", null).getButton(DialogInterface.BUTTON_POSITIVE);
        } finally {
            // Resetting before the retry click lets the second attempt find the version file and
            // reach the game page.
            GameRun.stub("cdn_missing=");
        }
        assertEquals("重连", retry.getText().toString());
        retry.performClick();
        assertEquals(PAGE, GameRun.engine().url);
    }

    @Test
    public void splashAndMaskLayOutTheirChildrenInsideThemselves() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(a);
        View[] views = {new SplashView(a), new SplashView(a), new MaskView(a)};
        // Width and height per view; the narrower second splash shows that centring follows the
        // view's own box, and the 100/50 margins show it ignores the view's place in the frame.
        int[][] boxes = {{720, 1000}, {400, 1000}, {720, 1000}};
        for (int i = 0; i < views.length; i++) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(boxes[i][0], boxes[i][1]);
            lp.leftMargin = 100;
            lp.topMargin = 50;
            frame.addView(views[i], lp);
        }
        frame.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1000, 1200);
        for (int i = 0; i < views.length; i++) {
            View child = ((ViewGroup) views[i]).getChildAt(0);
            // centred in the view's own box
            assertEquals((boxes[i][0] - child.getWidth()) / 2, child.getLeft());
            assertEquals((boxes[i][1] - child.getHeight()) / 2, child.getTop());
        }
    }

    @Test
    public void tipsButtonsCloseTheGameOrDownload() {
        GameActivity a = tips();
        // The first button exits the process, so the tap runs under blockingExit and the exit
        // surfaces as a SecurityException.
        GameRun.blockingExit(() -> assertThrows(SecurityException.class, () -> GameRun.tap(a.findViewById(R.id.btn1))));
        assertTrue(a.isFinishing());

        GameActivity b = tips();
        GameRun.tap(b.findViewById(R.id.btn2));
        // The second button removes the prompt, and the update goes on to the game page.
        assertNull(b.findViewById(R.id.btn2));
        assertEquals(PAGE, GameRun.engine().url);
    }

    private static GameActivity tips() {
        // Mobile data makes the activity ask before downloading; the label reads: new version
        // found, N KB to update, downloading on Wi-Fi advised.
        GameRun.network(ConnectivityManager.TYPE_MOBILE);
        GameActivity a = GameRun.launch();
        Wait.until(() -> a.findViewById(R.id.btn2) != null);
        String tip = ((TextView) a.findViewById(R.id.label)).getText().toString();
        assertTrue(tip, tip.matches("发现新版本，需要更新[0-9.]+KB\\n\\n（建议在WIFI环境下下载）"));
        return a;
    }
}

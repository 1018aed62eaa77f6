package com.welrebex.Src;

import static org.junit.Assert.*;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.welrebex.Src.HotUpdate.HotUpdateMgr;
import com.welrebex.Src.Util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateMgrTest {
    private static final String NET = "\"js/main.min.js\":\"a1f1\",\"resource/default.res.json\":\"b2c1\","
            + "\"resource/config/game.json\":\"c3d3\",\"resource/config/notice.json\":\"d4e1\"}";

    /** Runs the check on Wi-Fi over this preload version file; answers the files loaded. */
    private static List<String> run(String name, String preloadVersion) {
        GameRun.network(ConnectivityManager.TYPE_WIFI);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Each case gets its own folder, so cases share no files.
        File dir = new File(a.getFilesDir(), name + "/game");
        FileUtil.writeToFile(dir.getPath(), "linkversion.json", preloadVersion);
        // old.js is in no list, so it survives only while the preload is kept.
        FileUtil.writeToFile(dir.getPath() + "/js", "old.js", "");
        List<Integer> events = new CopyOnWriteArrayList<>();
        // Events come from other threads, hence the CopyOnWriteArrayList. Event 3 ends a
        // successful check.
        HotUpdateMgr.run(a, GameRun.CDN, dir.getPath(), (type, data) -> events.add(type));
        Wait.until(() -> events.contains(3));
        // A listed path leading out of the folder must not have been written next to it.
        assertFalse(new File(dir.getParentFile(), "escape.txt").exists());
        // Fixed order, so the result compares with List.of.
        return Stream.of("js/old.js", "js/main.min.js", "resource/default.res.json", "resource/config/game.json",
                "resource/config/notice.json").filter(f -> new File(dir, f).exists()).collect(Collectors.toList());
    }

    @Test
    public void versionRules() {
        // a preload older than the assets' version is removed and the assets' list is the base
        // ("../escape.txt" is skipped)
        assertEquals(List.of("js/main.min.js", "resource/config/game.json", "resource/config/notice.json"),
                run("older", "{\"version\":\"99\"," + NET));
        // a preload from the assets' version up to below the CDN's: the preload's list is the base
        assertEquals(List.of("js/old.js", "resource/config/game.json"), run("between", "{\"version\":\"100\"," + NET.replace("c3d3", "c3d2")));
        // a preload as new as the CDN: nothing to load
        assertEquals(List.of("js/old.js"), run("current", "{\"version\":\"101\"}"));
    }

    /** Runs the check on Wi-Fi over this preload version file; answers the event that ends it. */
    private static int end(String name, String preloadVersion) {
        GameRun.network(ConnectivityManager.TYPE_WIFI);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(a.getFilesDir(), name + "/game");
        FileUtil.writeToFile(dir.getPath(), "linkversion.json", preloadVersion);
        List<Integer> events = new CopyOnWriteArrayList<>();
        HotUpdateMgr.run(a, GameRun.CDN, dir.getPath(), (type, data) -> events.add(type));
        // Event 4 ends a failed check.
        Wait.until(() -> events.contains(3) || events.contains(4));
        // A 4 wins even if a 3 also came.
        return events.contains(4) ? 4 : 3;
    }

    @Test
    public void failuresEndTheCheck() throws Exception {
        // a version that is no number
        assertEquals(4, end("broken", "{\"version\":\"v100\"}"));
        // a listed file that the CDN does not have: a few tries, then the failure
        GameRun.stub("cdn_missing=/ProjectNet_web/assets/game/js/main.min.js");
        try {
            assertEquals(4, end("missing", "{\"version\":\"99\"," + NET));
        } finally {
            GameRun.stub("cdn_missing=");
        }
    }
}

// Stand-in for the Egret native runtime (a game engine that is not served here). It runs no game:
// it keeps its config, the url it was started with, the interfaces the native side registers and the
// messages the native side sends, and lets a run call a registered interface as the game's scripts would.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    // The engine made last, for a run to reach.
    public static volatile EgretNativeAndroid last;

    public final Config config = new Config();
    // "name:message" for each callExternalInterface, in order.
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    public volatile String url;

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
        }
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(name + ":" + message);
    }

    // What the game's scripts do: call a registered native function by name.
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }
}

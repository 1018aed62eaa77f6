// Stand-in for the Egret native runtime's launcher interface (a game engine that is not served here).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    // A native function the game's scripts call by name.
    interface INativeInterface {
        void callback(String message);
    }
}

/*
 * Holds one process-wide visible flag behind a lazily created instance. SetVisible is its only
 * setter, and the last screen to call it wins.
 */
package com.soldaria.locker.customComponents;

/**
 * Whether one of the app's screens is in front: each screen sets it in onResume and clears it in
 * onUserLeaveHint.
 */
public class AppState {

    private static AppState instance;
    private boolean visible;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public void SetVisible(boolean visible) {
        this.visible = visible;
    }
}

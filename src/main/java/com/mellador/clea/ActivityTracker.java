/*
 * Holds one process-wide tracker that keeps a weak link to the last activity passed to track, so
 * that activity can still be garbage collected.
 */
package com.mellador.clea;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that tracked itself last, without keeping it alive.
 */
public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    /**
     * Replaced on every track call; once the activity is collected, this reference holds null.
     */
    private WeakReference<Activity> tracked;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void track(Activity activity) {
        tracked = new WeakReference<>(activity);
    }
}

/*
 * Stand-in for the ad service (not part of this project): no ad network is reached; it hands the
 * project plain placeholders so that the project's own ad code runs.
 */
package com.mellador.clea;

import android.view.View;

/**
 * Ad events by slot. Subscribing at once hands the listener an AdViewLoadedEvent with a blank
 * view.
 */
public class AdEvents {
    private static final AdEvents INSTANCE = new AdEvents();

    public static AdEvents getInstance() {
        return INSTANCE;
    }

    public Subscription subscribe(int slot, AdEventListener listener) {
        listener.onEvent(new AdViewLoadedEvent(new View(CleanerApp.getInstance())));
        return new Subscription();
    }
}

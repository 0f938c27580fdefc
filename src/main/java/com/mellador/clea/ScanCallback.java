/*
 * Callbacks MainPresenter makes on the main screen; despite the parameter names, the first number
 * is used and the second is total.
 */
package com.mellador.clea;

import android.app.Activity;

/**
 * The main screen as MainPresenter drives it.
 */
public interface ScanCallback {
    void onMemoryUsage(double total, double scanned);

    void onStorageUsage(double total, double scanned);

    void onNotificationAccess(boolean available);

    void trackActivity();

    Activity getActivity();
}

/*
 * Stores the running Application in a static field when it is created, so code with no Context of
 * its own can reach resources and system services. getInstance returns null before onCreate.
 */
package com.mellador.clea;

import android.app.Application;

public class CleanerApp extends Application {
    private static CleanerApp instance;

    public static CleanerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

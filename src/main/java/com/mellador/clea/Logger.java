/*
 * Logs throwables with their stack trace at error level; a null message is logged as the text
 * null.
 */
package com.mellador.clea;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Cleaner";

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}

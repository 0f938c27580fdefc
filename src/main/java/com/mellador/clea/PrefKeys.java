/*
 * String constants shared by preference reads and writes and by intent extras, so both ends use
 * the same name.
 */
package com.mellador.clea;

/**
 * Names of stored preferences and of intent extras.
 */
public final class PrefKeys {
    public static final String BADGE_SEEN = "badge_seen";
    /**
     * The four done flags, which MainPresenter's timers reset to false; the tests show that a
     * stored true SCAN_DONE changes which screen opens next.
     */
    public static final String SCAN_DONE = "scan_done";
    public static final String CLEAN_DONE = "clean_done";
    public static final String JUNK_DONE = "junk_done";
    public static final String COOLER_DONE = "cooler_done";
    /**
     * Stored as an int; the tests show it passed on to ScanActivity as EXTRA_SCAN_PERCENT.
     */
    public static final String SCAN_PERCENT = "scan_percent";
    public static final String NOTIFICATION_ENABLED = "notification_enabled";
    public static final String KEY_FIRST_LABEL = "first_label";
    public static final String KEY_SECOND_LABEL = "second_label";
    public static final String KEY_THIRD_LABEL = "third_label";
    public static final String EXTRA_SCAN_PERCENT = "extra_scan_percent";
    public static final String EXTRA_COOLER_CHECKED = "extra_cooler_checked";
    public static final String EXTRA_DIRECT_CLEAN = "extra_direct_clean";
    public static final String EXTRA_URL = "extra_url";
}

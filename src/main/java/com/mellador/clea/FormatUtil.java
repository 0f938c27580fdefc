/*
 * Turns a byte count into short display text.
 */
package com.mellador.clea;

import java.text.DecimalFormat;

public final class FormatUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Size in the largest unit that keeps the value at 1 or more, with at most two decimals and
     * no space, for example 0B, 512B or 1.5KB.
     */
    public static String formatFileSize(long size) {
        double value = size;
        int unit = 0;
        // Divides by 1024 per step and stops at TB: 1536 becomes 1.5 with unit KB, giving 1.5KB,
        // while 1023 stays 1023B.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + UNITS[unit];
    }
}

/*
 * Immutable pair of byte counts; JunkFragment shows getTotal as the used amount and getScanned as
 * the total.
 */
package com.mellador.clea;

/**
 * Used and total external storage in bytes.
 */
public class StorageUsageEvent {
    private final double total;
    private final double scanned;

    public StorageUsageEvent(double total, double scanned) {
        this.total = total;
        this.scanned = scanned;
    }

    public double getTotal() {
        return total;
    }

    public double getScanned() {
        return scanned;
    }
}

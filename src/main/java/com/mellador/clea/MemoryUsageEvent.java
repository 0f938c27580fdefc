/*
 * Immutable pair of byte counts; JunkFragment shows getTotal as the used amount and getScanned as
 * the total.
 */
package com.mellador.clea;

/**
 * Used and total memory in bytes.
 */
public class MemoryUsageEvent {
    private final double total;
    private final double scanned;

    public MemoryUsageEvent(double total, double scanned) {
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

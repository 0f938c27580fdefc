/*
 * Immutable progress pair posted on the bus; 3 and 12 mean three of twelve top-level entries
 * walked.
 */
package com.mellador.clea;

/**
 * Progress of the junk scan: current of total top-level entries walked.
 */
public class ScanProgressEvent {
    private final int current;
    private final int total;

    public ScanProgressEvent(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}

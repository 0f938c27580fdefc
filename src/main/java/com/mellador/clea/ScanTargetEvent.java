/*
 * Immutable bus message naming the entry the scan is currently at.
 */
package com.mellador.clea;

/**
 * The file or folder the junk scan is at.
 */
public class ScanTargetEvent {
    private final FileEntry target;

    public ScanTargetEvent(FileEntry target) {
        this.target = target;
    }

    public FileEntry getTarget() {
        return target;
    }
}

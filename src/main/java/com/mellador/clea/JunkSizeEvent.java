/*
 * Immutable bus message holding the same junk amount as display text and as a byte count, both
 * fixed at construction.
 */
package com.mellador.clea;

/**
 * Junk found so far, as text and in bytes.
 */
public class JunkSizeEvent {
    private final String sizeText;
    private final long sizeBytes;

    public JunkSizeEvent(String sizeText, long sizeBytes) {
        this.sizeText = sizeText;
        this.sizeBytes = sizeBytes;
    }

    public String getSizeText() {
        return sizeText;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}

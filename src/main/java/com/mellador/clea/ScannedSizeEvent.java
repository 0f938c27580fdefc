/*
 * Immutable bus message carrying preformatted scanned-size text.
 */
package com.mellador.clea;

/**
 * Megabytes scanned so far, as text.
 */
public class ScannedSizeEvent {
    private final String text;

    public ScannedSizeEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

/*
 * Event pairing a junk category id with the display text of that category's total size.
 */
package com.mellador.clea;

/**
 * Size text of a junk category whose scan is done.
 */
public class CategorySizeEvent {
    private final int type;
    private final String size;

    public CategorySizeEvent(int type, String size) {
        this.type = type;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public String getSize() {
        return size;
    }
}

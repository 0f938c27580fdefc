/*
 * Event carrying only the id of the junk category whose scan is done.
 */
package com.mellador.clea;

/**
 * Posted when the junk scan finishes a category (0 memory, 1 cache, 2 uninstall residue, 3 ad).
 */
public class CategoryDoneEvent {
    private final int type;

    public CategoryDoneEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

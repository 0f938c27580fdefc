/*
 * Event carrying the set of paths a delete actually removed; FileRepository posts it on the main
 * thread.
 */
package com.mellador.clea;

import java.util.HashSet;

/**
 * Paths of files deleted from the results page.
 */
public class DeletionEvent {
    private final HashSet<String> paths;

    public DeletionEvent(HashSet<String> paths) {
        this.paths = paths;
    }

    public HashSet<String> getPaths() {
        return paths;
    }
}

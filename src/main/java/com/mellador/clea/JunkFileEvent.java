/*
 * Immutable bus message pairing one file entry with a type code that tells receivers whether to
 * add or update it.
 */
package com.mellador.clea;

/**
 * A junk entry: type 1 adds it to the list, type 0 updates one.
 */
public class JunkFileEvent {
    private final int type;
    private final FileEntry file;

    public JunkFileEvent(int type, FileEntry file) {
        this.type = type;
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public FileEntry getFile() {
        return file;
    }
}

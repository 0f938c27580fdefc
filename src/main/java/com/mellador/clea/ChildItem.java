/*
 * Wraps one FileEntry for CleanAdapter, whose check box reads and writes this item's check state.
 */
package com.mellador.clea;

/**
 * One junk entry of a group in the cleaner list.
 */
public class ChildItem extends Item {
    private final FileEntry file;

    public ChildItem(FileEntry file) {
        this.file = file;
    }

    public FileEntry getFile() {
        return file;
    }
}

/*
 * Mutable record of one scan result. Its setters return this so calls can be chained, as
 * CleanerScanner does. Sizes are in bytes and become text through FormatUtil for display.
 */
package com.mellador.clea;

import java.util.ArrayList;
import java.util.List;

/**
 * A file, a process or a group of files, with its size. For junk, type is the category: 0
 * memory, 1 cache, 2 uninstall residue, 3 ad.
 */
public class FileEntry {
    private long size;
    private String name;
    private String path;
    private int type;
    private boolean expanded;
    private boolean selected;
    private boolean installed;
    /**
     * Never replaced; getChildren returns this list itself, so callers add to it directly.
     */
    private final List<FileEntry> children = new ArrayList<>();

    public long getSize() {
        return size;
    }

    public FileEntry setSize(long size) {
        this.size = size;
        return this;
    }

    public String getName() {
        return name;
    }

    public FileEntry setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public FileEntry setPath(String path) {
        this.path = path;
        return this;
    }

    public int getType() {
        return type;
    }

    public FileEntry setType(int type) {
        this.type = type;
        return this;
    }

    public FileEntry setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public FileEntry setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public FileEntry setInstalled(boolean installed) {
        this.installed = installed;
        return this;
    }

    public List<FileEntry> getChildren() {
        return children;
    }

    /**
     * The size as text, for example 1.5MB.
     */
    public String getTotalText() {
        return FormatUtil.formatFileSize(size);
    }

    /**
     * The name followed by the size.
     */
    public String getDetailText() {
        // Example: an entry named cache whose size formats as 1.5MB reads "cache  1.5MB", with two
        // spaces between.
        return name + "  " + getTotalText();
    }
}

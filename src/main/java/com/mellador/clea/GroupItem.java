/*
 * Mutable row model whose setters return this, so a group can be built in one chained expression;
 * size is preformatted text, not bytes.
 */
package com.mellador.clea;

import java.util.ArrayList;
import java.util.List;

/**
 * A junk category of the cleaner list with its title, size text and entries.
 */
public class GroupItem extends Item {
    private String title;
    private boolean expanded;
    private String size;
    /**
     * getChildren returns this live list, so callers add and remove entries directly.
     */
    private final List<ChildItem> children = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public GroupItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public GroupItem setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public String getSize() {
        return size;
    }

    public GroupItem setSize(String size) {
        this.size = size;
        return this;
    }

    public List<ChildItem> getChildren() {
        return children;
    }
}

/*
 * Checked state shared by list rows; setChecked returns Item, so a chain through it loses the
 * subtype.
 */
package com.mellador.clea;

/**
 * A row of the cleaner list: a group or one of its entries. Rows start checked.
 */
public abstract class Item {
    private boolean checked = true;

    public boolean isChecked() {
        return checked;
    }

    public Item setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}

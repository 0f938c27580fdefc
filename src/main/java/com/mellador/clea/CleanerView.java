/*
 * CleanAdapter casts its context to this type, so the activity that shows the junk list must
 * implement it.
 */
package com.mellador.clea;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The junk cleaner screen as CleanerPresenter drives it.
 */
public interface CleanerView {
    void showItems(ArrayList<Item> items);

    void setGroupExpanded(boolean isExpanded, int index);

    void refreshAdapter();

    void updateProgress(int progress);

    void showPath(String path);

    void showTotal(FileEntry total);

    void showPartial(FileEntry partial);

    void updateItem(int position, String size);

    void updateItem(FileEntry item);

    void updateSize(String text, long size);

    void showScannedSize(String text);

    void onFinished();

    /**
     * The activity that implements this view, for calls that need an Activity.
     */
    Activity getActivity();
}

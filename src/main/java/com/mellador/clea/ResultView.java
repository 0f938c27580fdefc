/*
 * Callbacks ResultPresenter makes on the results page, plus getActivity for an Android context.
 */
package com.mellador.clea;

import android.app.Activity;

import java.util.HashSet;
import java.util.List;

/**
 * The media results page as ResultPresenter drives it.
 */
public interface ResultView {
    void showResults(List<FileEntry> results);

    void onDeletionEvent(DeletionEvent event);

    void onFilesDeleted(HashSet<String> paths);

    Activity getActivity();
}

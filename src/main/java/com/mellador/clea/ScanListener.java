/*
 * Callbacks StorageScanTask makes as the media scan starts, finds entries, ends, is cancelled or
 * times out.
 */
package com.mellador.clea;

import java.util.ArrayList;

/**
 * What StorageScanTask reports.
 */
public interface ScanListener {
    void onScanStart();

    void onScanCancelled();

    void onItemFound(FileEntry item);

    void onScanFinished(ArrayList<FileEntry> photos, ArrayList<FileEntry> videos, ArrayList<FileEntry> audios);

    void onTimeout();
}

/*
 * scan starts a new thread that walks each top-level entry of external storage in order. It
 * reports every folder, file and junk hit to the listener and posts a ScanProgressEvent after each
 * top-level entry. When the walk ends, file junk is handed over by category; running processes are
 * then gathered and handed over last as memory junk. All listener calls happen on that thread, not
 * the main thread. The shared stopped flag ends the work between items, and reset must clear it
 * before the next scan.
 */
package com.mellador.clea;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds junk on a background thread: walks external storage, where CleanerConfig tells which
 * files and folders are junk, then lists the running processes of other apps as memory junk.
 */
public class CleanerScanner {
    private static final CleanerScanner INSTANCE = new CleanerScanner();
    /**
     * volatile so the scan thread sees changes that stop and reset make from other threads.
     */
    private volatile boolean stopped;

    public static CleanerScanner getInstance() {
        return INSTANCE;
    }

    public void reset() {
        stopped = false;
    }

    /**
     * Ends the running scan; no further callbacks are made.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Each call starts another thread, and scans running at once share the one stopped flag.
     */
    public void scan(final ScanListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onScanStart();
                // One list per category id: 0 memory, 1 cache, 2 uninstall residue, 3 ad.
                List<ArrayList<FileEntry>> junk = Arrays.asList(new ArrayList<FileEntry>(),
                        new ArrayList<FileEntry>(), new ArrayList<FileEntry>(), new ArrayList<FileEntry>());
                File[] entries = Environment.getExternalStorageDirectory().listFiles();
                if (entries != null) {
                    for (int i = 0; i < entries.length && !stopped; i++) {
                        walk(entries[i], listener, junk);
                        // Example: with 20 top-level entries, finishing the third posts
                        // ScanProgressEvent(3, 20).
                        RxBus.getDefault().post(new ScanProgressEvent(i + 1, entries.length));
                    }
                }
                // After a stop, onScanStart is the only callback sure to have been made; neither
                // finish callback follows.
                if (stopped) return;
                // The listener takes cache, ad, then uninstall residue, which are lists 1, 3 and
                // 2.
                listener.onJunkScanFinished(junk.get(1), junk.get(3), junk.get(2));
                scanMemory(listener, junk.get(0));
                if (stopped) return;
                listener.onMemoryScanFinished(junk.get(0));
            }
        }).start();
    }

    private void walk(File file, ScanListener listener, List<ArrayList<FileEntry>> junk) {
        if (stopped) return;
        int type = CleanerConfig.categoryOf(file);
        FileEntry entry = new FileEntry().setName(file.getName()).setPath(file.getAbsolutePath())
                .setType(type);
        // categoryOf never returns 0, so memory junk only comes from scanMemory. A junk folder is
        // counted whole and not walked further, so its files are neither reported nor counted
        // twice.
        if (type > 0) {
            junk.get(type).add(entry.setSize(sizeOf(file)));
            listener.onJunkFound(entry);
        } else if (file.isDirectory()) {
            listener.onScanTarget(entry);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    walk(child, listener, junk);
                }
            }
        } else {
            // Files that are not junk are reported one by one with their own length.
            listener.onFileScanned(entry.setSize(file.length()));
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a file or an unreadable folder, and then its own length is
        // the size. Example: a cache folder holding files of 3 and 5 bytes gives 8.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Each running process of another app is memory junk, sized by its memory use. Its path is
     * the process name, which is the package name for an app's main process.
     */
    private void scanMemory(ScanListener listener, ArrayList<FileEntry> memory) {
        Context context = CleanerApp.getInstance();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (stopped) return;
            // Skips this app's own process, whose process name is its package name.
            if (context.getPackageName().equals(process.processName)) continue;
            Debug.MemoryInfo[] info = manager.getProcessMemoryInfo(new int[]{process.pid});
            // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes; a process with no
            // memory info gets size 0.
            long size = info != null && info.length > 0 && info[0] != null ? info[0].getTotalPss() * 1024L : 0;
            FileEntry entry = new FileEntry().setName(process.processName).setPath(process.processName)
                    .setSize(size).setType(0);
            memory.add(entry);
            listener.onJunkFound(entry);
        }
    }

    /**
     * Callbacks of one scan, all made on the scanner's thread; the finish methods receive the same
     * lists the scan filled.
     */
    public interface ScanListener {
        void onScanStart();

        void onScanTarget(FileEntry target);

        void onJunkFound(FileEntry file);

        void onFileScanned(FileEntry file);

        void onJunkScanFinished(ArrayList<FileEntry> cache, ArrayList<FileEntry> ad,
                                ArrayList<FileEntry> uninstall);

        void onMemoryScanFinished(ArrayList<FileEntry> memory);
    }
}

/*
 * Both actions return cold Observables that do nothing until subscribed. No scheduler is set here,
 * so the work runs on the subscribing thread unless the caller picks one. File removal recurses
 * through folders, and memory cleaning asks the ActivityManager to kill each package's background
 * processes.
 */
package com.mellador.clea;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Removes the junk the user chose: files and folders, and the background processes of apps.
 */
public class CleanerEngine {
    private static final CleanerEngine INSTANCE = new CleanerEngine();

    public static CleanerEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes each path, folders with all they hold. Emits true when every path is gone.
     */
    public Observable<Boolean> cleanFiles(final List<String> paths) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The non-short-circuit &= keeps deleting the remaining paths after one fails,
                // while the result still turns false.
                boolean all = true;
                for (String path : paths) {
                    all &= delete(new File(path));
                }
                return all;
            }
        });
    }

    /**
     * Stops the background processes of each package. Emits true.
     */
    public Observable<Boolean> cleanMemory(final List<String> packages) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ActivityManager manager = (ActivityManager) CleanerApp.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                for (String packageName : packages) {
                    // The system requires the KILL_BACKGROUND_PROCESSES permission for this call;
                    // the result is true whatever the call does.
                    manager.killBackgroundProcesses(packageName);
                }
                return true;
            }
        });
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so those go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are removed first because File.delete fails on a folder that still holds
        // anything. A path that doesn't exist counts as gone, so a missing path doesn't make
        // cleanFiles false.
        return file.delete() || !file.exists();
    }
}

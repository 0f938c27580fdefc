/*
 * Scans external storage in the background for photo, video and audio files, down to three
 * directory levels below the root. Each match becomes a FileEntry added to its type's group, whose
 * size is the running sum, and is reported at once through the listener. After the walk, groups
 * with a non-zero size go into per-type lists handed to onScanFinished on the main thread. A
 * two-minute RxJava timer runs beside the scan; the running flag and the stored Disposable stop it
 * from reporting a timeout once the task has finished or been cancelled.
 */
package com.mellador.clea;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class StorageScanTask extends AsyncTask<Void, Void, Void> {

    private final ScanListener callback;
    private final FileEntry photos, videos, audios;
    private final ArrayList<FileEntry> allItems, photoList, videoList, audioList;
    /**
     * The root is depth 0, so directories at depths 0 to 3 are listed and nothing deeper.
     */
    private final int maxDepth = 3;
    private Disposable timeoutDisposable;
    /**
     * Cleared in onPostExecute or onCancelled; until then the timer can report a timeout.
     */
    private boolean running = true;

    public StorageScanTask(ScanListener callback) {
        this.callback = callback;
        photos = new FileEntry();
        videos = new FileEntry();
        audios = new FileEntry();
        allItems = new ArrayList<>();
        photoList = new ArrayList<>();
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reports a timeout if the scan is still running after two minutes.
        Observable.timer(2, TimeUnit.MINUTES).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so onPostExecute, onCancelled and timeout itself can stop the timer.
                timeoutDisposable = disposable;
            }

            @Override
            public void onNext(Long aLong) {
                timeout(aLong);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }

            public void timeout(Long aLong) {
                // Observable.timer fires on RxJava's computation thread, so onTimeout runs off the
                // main thread, and only while the task is still marked running.
                if (running) {
                    if (timeoutDisposable != null) {
                        timeoutDisposable.dispose();
                    }
                    callback.onTimeout();
                }
            }
        });
    }

    @Override
    protected Void doInBackground(Void... params) {
        // doInBackground runs on a worker thread, so onScanStart and onItemFound reach the
        // listener there.
        callback.onScanStart();
        if (isCancelled()) {
            callback.onScanCancelled();
            return null;
        }
        File externalDirectory = Environment.getExternalStorageDirectory();
        if (externalDirectory != null) {
            scanDir(externalDirectory, 0);
        }

        // A group is listed only if its summed size is positive, so each type list holds zero or
        // one entry.
        if (photos.getSize() > 0) {
            allItems.add(photos);
            photoList.add(photos);
        }
        if (videos.getSize() > 0) {
            allItems.add(videos);
            videoList.add(videos);
        }
        if (audios.getSize() > 0) {
            allItems.add(audios);
            audioList.add(audios);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callback.onScanFinished(photoList, videoList, audioList);
        // Cleared after the listener has been told, then the timer is disposed.
        running = false;
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onCancelled() {
        running = false;
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
    }

    private void scanDir(File internalDirectory, int currentDepth) {
        // Stops on a missing directory, excess depth or cancellation; listFiles may still return
        // null, which skips the directory.
        if (internalDirectory == null || !internalDirectory.exists() ||
                currentDepth > maxDepth || isCancelled()) {
            return;
        }
        File[] files = internalDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Cancellation is also checked per entry, so a cancel stops the walk
                // mid-directory.
                if (isCancelled()) {
                    return;
                }
                if (file.isFile()) {
                    FileEntry item = null;
                    // Photo is tested first, so a file matching several types lands in photos
                    // only; files matching none are skipped.
                    if (FileTypes.isPhoto(file)) {
                        item = createItem(file);
                        photos.getChildren().add(item);
                        photos.setSize(photos.getSize() + item.getSize());

                        PackageDetails details = FileUtils.getPackageDetails(file.getAbsolutePath());
                        if (details != null && !TextUtils.isEmpty(details.getPackageName())) {
                            // The group's installed flag is overwritten for each photo with
                            // package details, so the last such file decides it.
                            photos.setInstalled(isVersionAtLeast(details.getVersionCode(), details.getPackageName()));
                        }

                    } else if (FileTypes.isVideo(file)) {
                        item = createItem(file);
                        videos.getChildren().add(item);
                        videos.setSize(videos.getSize() + item.getSize());
                    } else if (FileTypes.isAudio(file)) {
                        item = createItem(file);
                        audios.getChildren().add(item);
                        audios.setSize(audios.getSize() + item.getSize());
                    }
                    if (item != null) {
                        callback.onItemFound(item);
                    }
                } else if (currentDepth < maxDepth) {
                    scanDir(file, currentDepth + 1);
                }
            }
        }
    }

    private boolean isVersionAtLeast(int versionCode, String packageName) {
        try {
            // True when the installed package's versionCode is at least the given one: file
            // version 5 with installed 7 gives true; a package not installed gives false.
            return versionCode <= CleanerApp.getInstance()
                    .getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private FileEntry createItem(File file) {
        FileEntry item = new FileEntry();
        // The setters chain; each new entry starts collapsed, selected and marked installed.
        item.setSize(file.length())
                .setName(file.getName())
                .setPath(file.getAbsolutePath())
                .setExpanded(false)
                .setSelected(true)
                .setInstalled(true);
        return item;
    }
}

/*
 * Singleton that wraps StorageScanTask and file deletion in RxJava Observables. loadResults starts
 * one scan per subscription and turns the scan's finish callback into one list of entries. A
 * cancel or timeout completes the stream with nothing emitted. deleteFiles runs on an I/O thread,
 * then reports on the main thread through RxBus and through the returned stream.
 */
package com.mellador.clea;

import com.mellador.cleaner.booster.cooler.ago.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The photos, videos and audio files on external storage.
 */
public class FileRepository {
    private static final FileRepository INSTANCE = new FileRepository();

    public static FileRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Scans external storage with StorageScanTask and emits the photo, video and audio groups
     * that hold anything, named, on the main thread. Subscribe on the main thread. On a timeout
     * the scan is cancelled and nothing is emitted.
     */
    public Observable<List<FileEntry>> loadResults() {
        return Observable.create(new ObservableOnSubscribe<List<FileEntry>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<FileEntry>> emitter) {
                // A one-element array lets the listener reach the task it is passed to, because
                // the task doesn't exist yet when the listener is built.
                final StorageScanTask[] task = new StorageScanTask[1];
                task[0] = new StorageScanTask(new ScanListener() {
                    @Override
                    public void onScanStart() {
                    }

                    @Override
                    public void onScanCancelled() {
                        // Completes with no onNext, so a subscriber waiting for results gets none.
                        emitter.onComplete();
                    }

                    @Override
                    public void onItemFound(FileEntry item) {
                    }

                    @Override
                    public void onScanFinished(ArrayList<FileEntry> photos, ArrayList<FileEntry> videos,
                                               ArrayList<FileEntry> audios) {
                        List<FileEntry> groups = new ArrayList<>();
                        // Entries come out as photos, then videos, then audio; an empty list adds
                        // nothing, so a kind with no files is absent.
                        addGroup(groups, photos, R.string.photos);
                        addGroup(groups, videos, R.string.videos);
                        addGroup(groups, audios, R.string.audios);
                        emitter.onNext(groups);
                        emitter.onComplete();
                    }

                    @Override
                    public void onTimeout() {
                        // The scan is cancelled before the stream ends so it stops working once no
                        // one is listening.
                        task[0].cancel(true);
                        emitter.onComplete();
                    }
                });
                task[0].execute();
            }
        });
    }

    private static void addGroup(List<FileEntry> groups, List<FileEntry> group, int nameRes) {
        for (FileEntry entry : group) {
            // Every entry of the list is renamed to its kind's string, replacing the name it had.
            groups.add(entry.setName(CleanerApp.getInstance().getString(nameRes)));
        }
    }

    /**
     * Deletes the files in the background, then on the main thread posts a DeletionEvent and
     * emits the paths that were deleted.
     */
    public Observable<HashSet<String>> deleteFiles(final HashSet<String> paths) {
        return Observable.fromCallable(new Callable<HashSet<String>>() {
            @Override
            public HashSet<String> call() {
                HashSet<String> deleted = new HashSet<>();
                for (String path : paths) {
                    // File.delete removes only a plain file or an empty folder; a path that fails,
                    // or that doesn't exist, is left out of the result.
                    if (new File(path).delete()) {
                        deleted.add(path);
                    }
                }
                return deleted;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<HashSet<String>>() {
                    @Override
                    public void accept(HashSet<String> deleted) throws Exception {
                        // Runs on the main thread after observeOn and before the subscriber's
                        // onNext, so the event is posted by the time the caller receives the set.
                        RxBus.getDefault().post(new DeletionEvent(deleted));
                    }
                });
    }
}

/*
 * Drives the junk-scan screen through RxBus events. The constructor subscribes to each scan event
 * type and turns it into a view call on the main thread until the activity is destroyed. startScan
 * runs the shared scanner with a listener that keeps running totals in totalSize, scannedBytes and
 * scanFinished and posts events. Those events reach the view only through the subscriptions, and
 * the CategoryDoneEvent handler reads totalSize. loadItems builds four groups whose order
 * cleanSelected relies on: index 0 holds memory entries and indices 1 to 3 hold files.
 * cleanSelected runs file and memory cleaning together and tells the view when both finish.
 */
package com.mellador.clea;

import android.annotation.SuppressLint;

import com.mellador.cleaner.booster.cooler.ago.R;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CleanerPresenter extends BasePresenter<CleanerView> {
    /**
     * Shared singleton: startScan resets it before each scan and onPause stops it.
     */
    private CleanerScanner scanner = CleanerScanner.getInstance();
    private final CleanerEngine engine = CleanerEngine.getInstance();
    /**
     * Becomes true once onJunkScanFinished has run. After that, onFileScanned also posts each file
     * as a type 0 JunkFileEvent.
     */
    private boolean scanFinished;
    /**
     * Bytes of every file the scanner reports, junk or not, shown to the user in megabytes.
     */
    private long scannedBytes;
    /**
     * Sum of junk file sizes only. It feeds JunkSizeEvent and the total shown when category 0
     * finishes.
     */
    private long totalSize;
    /**
     * One interval per module type (2, 3 and 4), kept so the next scheduleReset for that type can
     * dispose the old one first.
     */
    private Disposable memoryTimer;
    private Disposable storageTimer;
    private Disposable cacheTimer;

    @SuppressLint("CheckResult")
    public CleanerPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        // Every subscription below is ended by bindUntilEvent on DESTROY and observed on the main
        // thread. view is checked because it can be null when no view is attached.
        RxBus.getDefault()
                .toObservable(ScanProgressEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScanProgressEvent>() {
                    @Override
                    public void accept(ScanProgressEvent ev) throws Exception {
                        // Progress as a percentage: for example, current 30 and total 120 give 30
                        // * 100 / 120 = 25.
                        if (ev != null && view != null)
                            view.updateProgress(ev.getCurrent() * 100 / ev.getTotal());
                    }
                });
        RxBus.getDefault()
                .toObservable(ScanStartEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScanStartEvent>() {
                    @Override
                    public void accept(ScanStartEvent ev) throws Exception {
                        if (ev != null && view != null)
                            view.updateProgress(0);
                    }
                });
        RxBus.getDefault()
                .toObservable(CategoryDoneEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CategoryDoneEvent>() {
                    @Override
                    public void accept(CategoryDoneEvent ev) throws Exception {
                        if (ev != null && view != null)
                            view.refreshAdapter();
                        // Category 0 is the memory group, posted by onMemoryScanFinished. The
                        // total shown is whatever totalSize holds at that moment.
                        if (ev != null && ev.getType() == 0 && view != null)
                            view.showTotal(new FileEntry().setSize(totalSize));
                    }
                });
        RxBus.getDefault()
                .toObservable(CategorySizeEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CategorySizeEvent>() {
                    @Override
                    public void accept(CategorySizeEvent ev) throws Exception {
                        if (ev != null && view != null)
                            view.updateItem(ev.getType(), ev.getSize());
                    }
                });
        RxBus.getDefault()
                .toObservable(ScanTargetEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScanTargetEvent>() {
                    @Override
                    public void accept(ScanTargetEvent ev) throws Exception {
                        if (ev != null && view != null)
                            view.showPath(ev.getTarget().getPath());
                    }
                });
        RxBus.getDefault()
                .toObservable(ScannedSizeEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .sample(16, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScannedSizeEvent>() {
                    @Override
                    public void accept(ScannedSizeEvent ev) throws Exception {
                        if (view != null)
                            view.showScannedSize(ev.getText());
                    }
                });
        RxBus.getDefault()
                .toObservable(JunkSizeEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .sample(16, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JunkSizeEvent>() {
                    @Override
                    public void accept(JunkSizeEvent ev) throws Exception {
                        if (ev != null && view != null)
                            view.updateSize(ev.getSizeText(), ev.getSizeBytes());
                    }
                });
        // Not sampled: every file event reaches the view. Type 1 adds a file and type 0 updates
        // one.
        RxBus.getDefault()
                .toObservable(JunkFileEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JunkFileEvent>() {
                    @Override
                    public void accept(JunkFileEvent ev) throws Exception {
                        if (ev.getType() == 1 && view != null) {
                            view.updateItem(ev.getFile());
                        } else if (ev.getType() == 0 && view != null) {
                            view.showPartial(ev.getFile());
                        }
                    }
                });
    }

    /**
     * Only types 2, 3 and 4 have a stored timer and a flag to clear: SCAN_DONE, CLEAN_DONE and
     * JUNK_DONE in that order.
     */
    public void scheduleReset(final int type) {
        // Disposing the previous interval first means calling this twice for one type leaves a
        // single timer running.
        if (type == 2 && memoryTimer != null) {
            memoryTimer.dispose();
        } else if (type == 3 && storageTimer != null) {
            storageTimer.dispose();
        } else if (type == 4 && cacheTimer != null) {
            cacheTimer.dispose();
        }
        // clears the module's "done" flag every six minutes
        Observable.interval(6, 6, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (type == 2) {
                            memoryTimer = d;
                        } else if (type == 3) {
                            storageTimer = d;
                        } else if (type == 4) {
                            cacheTimer = d;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (type == 2) {
                            SpUtils.put(PrefKeys.SCAN_DONE, false);
                        } else if (type == 3) {
                            SpUtils.put(PrefKeys.CLEAN_DONE, false);
                        } else if (type == 4) {
                            SpUtils.put(PrefKeys.JUNK_DONE, false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Needs an attached view, since it reads the activity for titles. Each of the four groups
     * starts expanded and checked with an empty size. The array order fixes the group indices that
     * cleanSelected reads.
     */
    public void loadItems() {
        CleanerConfig.init();
        ArrayList<Item> items = new ArrayList<>();
        int[] titleRes = new int[]{R.string.b2, R.string.hx, R.string.ho, R.string.e9};
        for (int i = 0; i < titleRes.length; i++) {
            GroupItem item = new GroupItem();
            item.setTitle(view.getActivity().getString(titleRes[i]))
                    .setExpanded(true)
                    .setSize("")
                    .setChecked(true);
            items.add(item);
        }
        view.showItems(items);
    }

    /**
     * The listener only updates fields and posts events. All view work happens in the RxBus
     * subscriptions set up in the constructor.
     */
    public void startScan() {
        scanner.reset();
        scanner.scan(new CleanerScanner.ScanListener() {
            @Override
            public void onScanStart() {
                RxBus.getDefault().post(new ScanStartEvent());
                // The counters are zeroed when the scanner reports a start, so a scan that is
                // restarted begins its totals from zero again.
                totalSize = 0;
                scannedBytes = 0;
                scanFinished = false;
            }

            @Override
            public void onScanTarget(FileEntry category) {
                RxBus.getDefault().post(new ScanTargetEvent(category));
            }

            @Override
            public void onJunkFound(FileEntry file) {
                // Junk counts toward both totals, so scannedBytes is always at least totalSize.
                scannedBytes += file.getSize();
                totalSize += file.getSize();
                // Megabytes rounded to two places. For example, 1572864 bytes give 1.5, and the
                // string sent is "1.5" because the double drops the trailing zero.
                double scannedBytesMb = new BigDecimal(scannedBytes / 1024.0 / 1024.0)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                RxBus.getDefault().post(new JunkSizeEvent(FormatUtil.formatFileSize(totalSize).toString(), totalSize));
                RxBus.getDefault().post(new ScannedSizeEvent(scannedBytesMb + ""));
                // Type 1 tells the view to add this file to its list.
                RxBus.getDefault().post(new JunkFileEvent(1, file));
            }

            @Override
            public void onFileScanned(FileEntry file) {
                // Files scanned after the junk phase has finished are sent as type 0 partial
                // updates. Before that, they only add to scannedBytes.
                if (scanFinished)
                    RxBus.getDefault().post(new JunkFileEvent(0, file));
                scannedBytes += file.getSize();
                double scannedBytesMb = new BigDecimal(scannedBytes / 1024.0 / 1024.0)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                RxBus.getDefault().post(new ScannedSizeEvent(scannedBytesMb + ""));
            }

            @Override
            public void onJunkScanFinished(ArrayList<FileEntry> cache,
                                           ArrayList<FileEntry> ad,
                                           ArrayList<FileEntry> uninstall) {
                // Done events for categories 1, 3 and 2 go out before their size events, and
                // scanFinished is set only after all six have been posted.
                RxBus.getDefault().post(new CategoryDoneEvent(1));
                RxBus.getDefault().post(new CategoryDoneEvent(3));
                RxBus.getDefault().post(new CategoryDoneEvent(2));
                RxBus.getDefault().post(new CategorySizeEvent(1, formatSize(cache)));
                RxBus.getDefault().post(new CategorySizeEvent(3, formatSize(ad)));
                RxBus.getDefault().post(new CategorySizeEvent(2, formatSize(uninstall)));
                scanFinished = true;
            }

            @Override
            public void onMemoryScanFinished(ArrayList<FileEntry> memory) {
                // Category 0 is the memory group. Its done event also makes the handler show the
                // running totalSize.
                RxBus.getDefault().post(new CategoryDoneEvent(0));
                RxBus.getDefault().post(new CategorySizeEvent(0, formatSize(memory)));
            }
        });
    }

    @SuppressLint("CheckResult")
    public void cleanSelected(List<Item> items) {
        // Needs at least four items, each a GroupItem. Checked paths from group 0 go to
        // cleanMemory, and those from groups 1 to 3 go to cleanFiles.
        List<String> memoryPaths = getCheckedPaths(items.get(0));
        List<String> checkedPaths = collectChecked(items);
        // zipWith waits for one result from each cleaning call. The combined boolean is ignored,
        // and the view is told it has finished either way.
        engine.cleanFiles(checkedPaths)
                .zipWith(engine.cleanMemory(memoryPaths),
                        new BiFunction<Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean b1, Boolean b2) throws Exception {
                                return b1 && b2;
                            }
                        })
                .compose(lifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        view.onFinished();
                    }
                });
    }

    private List<String> collectChecked(List<Item> items) {
        List<String> result = new ArrayList<>();
        // Covers groups 1 to 3 only, because group 0 is cleaned separately as memory.
        for (int i = 1; i < 4; i++) {
            result.addAll(getCheckedPaths(items.get(i)));
        }
        return result;
    }

    private List<String> getCheckedPaths(Item item) {
        // A group with null children yields an empty list instead of failing.
        List<ChildItem> children = ((GroupItem) item).getChildren();
        List<String> pathList = new ArrayList<>();
        if (children != null) {
            for (ChildItem child : children) {
                if (child.isChecked()) {
                    pathList.add(child.getFile().getPath());
                }
            }
        }
        return pathList;
    }

    private String formatSize(ArrayList<FileEntry> files) {
        // This local shadows the field, so formatting a category never changes the scan total.
        long totalSize = 0;
        for (FileEntry file : files) {
            totalSize += file.getSize();
        }
        return FormatUtil.formatFileSize(totalSize).toString();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here ends an in-progress scan when the screen is left. onResume does nothing,
        // so scanning restarts only through startScan.
        scanner.stop();
    }
}

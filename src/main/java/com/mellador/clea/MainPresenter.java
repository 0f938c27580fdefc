/*
 * Gathers device memory, external storage and notification-listener state for the main screen, and
 * runs timers that clear stored done flags. Each load method reads a system service or file system
 * statistics and calls back on the inherited view at once, so the view must be attached first.
 * Reset timers are bound to the lifecycle passed to the constructor and stop when the activity is
 * destroyed.
 */
package com.mellador.clea;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MainPresenter extends BasePresenter<ScanCallback> {
    /**
     * The "done" flag each reset type clears: 2 scan, 3 clean, 4 junk, 5 cooler.
     */
    private static final String[] DONE_FLAGS = {null, null, PrefKeys.SCAN_DONE, PrefKeys.CLEAN_DONE,
            PrefKeys.JUNK_DONE, PrefKeys.COOLER_DONE};
    /**
     * Holds the running timer of each type so that a later call for the same type can stop it.
     */
    private final SparseArray<Disposable> resetTimers = new SparseArray<>();

    public MainPresenter(LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
    }

    @Override
    public void start() {
        view.trackActivity();
    }

    /**
     * Reports used and total memory of the device.
     */
    public void loadMemoryUsage() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) view.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Used is total minus available: 4 GiB total with 1.5 GiB available reports 2.5 GiB used,
        // passed first, then the total.
        view.onMemoryUsage(info.totalMem - info.availMem, info.totalMem);
    }

    /**
     * Reports used and total bytes of external storage.
     */
    public void loadStorageUsage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Same used-then-total order as memory, read from the volume that holds external storage.
        view.onStorageUsage(stat.getTotalBytes() - stat.getAvailableBytes(), stat.getTotalBytes());
    }

    /**
     * Reports whether this app may listen to notifications.
     */
    public void checkNotificationAccess() {
        Activity activity = view.getActivity();
        view.onNotificationAccess(NotificationManagerCompat.getEnabledListenerPackages(activity)
                .contains(activity.getPackageName()));
    }

    /**
     * Clears the type's "done" flag every six minutes until the screen is destroyed. A new call
     * for the same type replaces its timer, so one timer runs per type.
     */
    public void scheduleStateReset(final int type) {
        Disposable previous = resetTimers.get(type);
        if (previous != null) {
            previous.dispose();
        }
        // The first tick comes after six minutes, not at once, and ticks move to the main thread
        // before the preference write.
        resetTimers.put(type, Observable.interval(6, 6, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider().<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        SpUtils.put(DONE_FLAGS[type], false);
                    }
                }));
    }
}

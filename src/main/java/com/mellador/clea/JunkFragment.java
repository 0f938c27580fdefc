/*
 * Shows used and total memory and storage as text, taken from sticky bus events so a page created
 * after the last post still shows it. Both subscriptions end when the view is destroyed, so a
 * recreated view subscribes afresh with its new TextViews.
 */
package com.mellador.clea;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellador.cleaner.booster.cooler.ago.R;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.functions.Consumer;

/**
 * Page 0 of the main screen: used and total memory and storage, as posted on RxBus.
 */
public class JunkFragment extends RxFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.junk_fragment, container, false);
        final TextView memoryText = root.findViewById(R.id.memory_text);
        final TextView storageText = root.findViewById(R.id.storage_text);
        // No observeOn is applied, so the text is set on the thread that posts the event; posts
        // must therefore come from the main thread.
        RxBus.getDefault().toObservableSticky(MemoryUsageEvent.class)
                .compose(this.<MemoryUsageEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<MemoryUsageEvent>() {
                    @Override
                    public void accept(MemoryUsageEvent event) throws Exception {
                        // getTotal is passed as the used amount and getScanned as the total:
                        // 1610612736 and 4294967296 give 1.5GB / 4GB.
                        memoryText.setText(usage(event.getTotal(), event.getScanned()));
                    }
                });
        RxBus.getDefault().toObservableSticky(StorageUsageEvent.class)
                .compose(this.<StorageUsageEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<StorageUsageEvent>() {
                    @Override
                    public void accept(StorageUsageEvent event) throws Exception {
                        storageText.setText(usage(event.getTotal(), event.getScanned()));
                    }
                });
        return root;
    }

    private static String usage(double used, double total) {
        // The casts drop any fraction of a byte.
        return FormatUtil.formatFileSize((long) used) + " / " + FormatUtil.formatFileSize((long) total);
    }
}

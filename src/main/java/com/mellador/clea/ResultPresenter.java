package com.mellador.clea;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class ResultPresenter extends BasePresenter<ResultView> {

    private FileRepository subject;

    /**
     * Subscription results are dropped because the lifecycle binding ends each one at DESTROY.
     */
    @SuppressLint("CheckResult")
    public ResultPresenter(LifecycleSource<LifecycleEvent> lifecycle) {
        super(lifecycle);
        subject = FileRepository.getInstance();

        // Forwards every DeletionEvent on the bus to the view until DESTROY, so a destroyed view
        // is never called from here.
        RxBus.getInstance().toObservable(DeletionEvent.class)
                .compose(lifecycle().bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new RxConsumer<DeletionEvent>() {
                    @Override
                    public void accept(DeletionEvent itemDeletionEvent) throws Exception {
                        view.onDeletionEvent(itemDeletionEvent);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void submit(HashSet<String> selectedItems) {
        // The bus event is posted before the view callback, so other subscribers learn of the
        // deletion first.
        subject.deleteFiles(selectedItems)
                .compose(lifecycle().bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new RxConsumer<HashSet<String>>() {
                    @Override
                    public void accept(HashSet<String> selectedItems) throws Exception {
                        RxBus.getInstance().post(new FilesDeletedEvent());
                        view.onFilesDeleted(selectedItems);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void reload() {
        // Results reach the view only if loading finishes before DESTROY.
        subject.loadResults()
                .compose(lifecycle().bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new RxConsumer<List<ResultItem>>() {
                    @Override
                    public void accept(List<ResultItem> results) throws Exception {
                        view.showResults(results);
                    }
                });
    }

    public void openFile(String path) {
        File file = new File(path);
        FileUtils.openFile(view.getActivity(), file);
    }

    @Override
    public void start() {

    }
}

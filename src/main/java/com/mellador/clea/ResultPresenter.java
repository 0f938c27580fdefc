/*
 * Presenter for a fragment-based results view, with each Rx subscription bound to the fragment's
 * lifecycle until DESTROY. The constructor forwards every DeletionEvent from the RxBus to the
 * view. submit deletes the selected paths through FileRepository, then broadcasts
 * FilesDeletedEvent and reports back; reload fetches stored results for display.
 */
package com.mellador.clea;

import android.annotation.SuppressLint;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import io.reactivex.functions.Consumer;

public class ResultPresenter extends BasePresenter<ResultView> {

    private FileRepository repository;

    @SuppressLint("CheckResult")
    public ResultPresenter(LifecycleProvider<FragmentEvent> lifecycle) {
        super(lifecycle);
        repository = FileRepository.getInstance();

        // Subscribed in the constructor, so deletion events reach the view from creation until the
        // fragment is destroyed.
        RxBus.getDefault().toObservable(DeletionEvent.class)
                .compose(lifecycleProvider().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<DeletionEvent>() {
                    @Override
                    public void accept(DeletionEvent itemDeletionEvent) throws Exception {
                        view.onDeletionEvent(itemDeletionEvent);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void submit(HashSet<String> selectedItems) {
        repository.deleteFiles(selectedItems)
                .compose(lifecycleProvider().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<HashSet<String>>() {
                    @Override
                    public void accept(HashSet<String> selectedItems) throws Exception {
                        // The bus event is posted before the view is told, on each emission of the
                        // delete stream.
                        RxBus.getDefault().post(new FilesDeletedEvent());
                        view.onFilesDeleted(selectedItems);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void reload() {
        repository.loadResults()
                .compose(lifecycleProvider().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<List<FileEntry>>() {
                    @Override
                    public void accept(List<FileEntry> results) throws Exception {
                        view.showResults(results);
                    }
                });
    }

    public void openFile(String path) {
        File file = new File(path);
        // The path is wrapped in a File and opened with the view's activity as context.
        FileUtils.openFile(view.getActivity(), file);
    }

    @Override
    public void start() {

    }
}

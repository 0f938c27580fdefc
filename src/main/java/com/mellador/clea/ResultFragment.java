/*
 * Shows media groups as one flat list in which each group row is followed by its files, and keeps
 * that list in step with ResultPresenter. The presenter is attached in onCreate and detached in
 * onDestroy; reload runs once the adapter exists, and results come back through showResults.
 * Deletion arrives in two steps: onDeletionEvent removes files from the group models, then
 * onFilesDeleted rebuilds the visible rows.
 */
package com.mellador.clea;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.mellador.cleaner.booster.cooler.ago.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Page 1 of the main screen: the photo, video and audio groups, each followed by its files.
 * Tapping a file opens it, a long press checks or unchecks it, and the delete button deletes the
 * checked files.
 */
public class ResultFragment extends RxFragment implements ResultView {
    private ResultPresenter presenter;
    /**
     * Group entries as delivered; each holds its files as children, and those children are the
     * only source of the paths sent for deletion.
     */
    private final List<FileEntry> groups = new ArrayList<>();
    /**
     * Flat copy of groups and their children that the adapter shows; only showRows rebuilds it.
     */
    private final List<FileEntry> rows = new ArrayList<>();
    private ArrayAdapter<FileEntry> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ResultPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.result_fragment, container, false);
        // The adapter wraps this same rows list, so refilling rows and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new ArrayAdapter<FileEntry>(inflater.getContext(), android.R.layout.simple_list_item_checked, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                view.setText(rows.get(position).getDetailText());
                view.setChecked(rows.get(position).isSelected());
                return view;
            }
        };
        ListView list = root.findViewById(R.id.result_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group rows are told apart by their presence in groups, so tapping a group header
                // does nothing.
                if (!groups.contains(rows.get(position))) {
                    presenter.openFile(rows.get(position).getPath());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Group rows can be toggled too, but only the children's flags are collected for
                // deletion.
                rows.get(position).setSelected(!rows.get(position).isSelected());
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        root.findViewById(R.id.result_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set, so a path listed under two groups is sent once.
                HashSet<String> selected = new HashSet<>();
                for (FileEntry group : groups) {
                    for (FileEntry file : group.getChildren()) {
                        if (file.isSelected()) selected.add(file.getPath());
                    }
                }
                presenter.submit(selected);
            }
        });
        // Called after the adapter is set, since showResults ends in adapter.notifyDataSetChanged.
        presenter.reload();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showResults(List<FileEntry> results) {
        groups.clear();
        groups.addAll(results);
        showRows();
    }

    /**
     * Drops the deleted files from their groups and the groups' sizes.
     */
    @Override
    public void onDeletionEvent(DeletionEvent event) {
        for (FileEntry group : groups) {
            Iterator<FileEntry> files = group.getChildren().iterator();
            // Iterator.remove drops entries during the walk without a
            // ConcurrentModificationException; a 3000-byte group that loses a 1000-byte file drops
            // to 2000. rows keeps the removed entries until onFilesDeleted rebuilds it.
            while (files.hasNext()) {
                FileEntry file = files.next();
                if (event.getPaths().contains(file.getPath())) {
                    files.remove();
                    group.setSize(group.getSize() - file.getSize());
                }
            }
        }
    }

    @Override
    public void onFilesDeleted(HashSet<String> paths) {
        showRows();
    }

    private void showRows() {
        rows.clear();
        for (FileEntry group : groups) {
            // Each group is followed by its children: photos holding a and b, then an empty videos
            // group, give photos, a, b, videos.
            rows.add(group);
            rows.addAll(group.getChildren());
        }
        adapter.notifyDataSetChanged();
    }
}

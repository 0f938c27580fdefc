/*
 * Adapter over a list of groups indexed by junk category id, each holding the ChildItems added as
 * entries are found. Group rows are TextViews and entry rows are CheckBoxes, both made in code and
 * reused when the list passes them back. One progress value is shared by every group that has no
 * size yet, and updateItem with a size switches a group from progress to its size. A group tap
 * goes to the CleanerView with the group's current expanded state, so the screen decides how to
 * expand or collapse it.
 */
package com.mellador.clea;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

/**
 * The junk categories and their entries. A group shows its size once its scan is done, and the
 * scan progress until then. Tapping a group header asks the screen to toggle it; each entry has
 * a check box.
 */
public class CleanAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<Item> groups;
    /**
     * The percentage shown for every group still scanning; all such groups show the same value.
     */
    private int progress;

    /**
     * The context must be the CleanerView that shows the list.
     */
    public CleanAdapter(Context context, List<Item> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        notifyDataSetChanged();
    }

    public void updateItem(int position, String size) {
        getGroup(position).setSize(size);
        notifyDataSetChanged();
    }

    /**
     * Adds the entry to the group of its category.
     */
    public void updateItem(FileEntry file) {
        // The entry's type is used as the group index, so groups must be in category order (0
        // memory, 1 cache, 2 uninstall residue, 3 ad); a type outside the list throws.
        getGroup(file.getType()).getChildren().add(new ChildItem(file));
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own group list with every entry, checked or not; the check state lives
     * on each ChildItem.
     */
    public List<Item> getSelectedItems() {
        return groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChildren().size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return (GroupItem) groups.get(groupPosition);
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        GroupItem group = getGroup(groupPosition);
        // Example: a group titled Cache with no size yet and progress 40 shows "Cache  40%"; after
        // updateItem gives it "12MB", it shows "Cache  12MB".
        view.setText(group.getTitle() + "  " + (group.getSize().isEmpty() ? progress + "%" : group.getSize()));
        // Set again on every bind so a reused row acts for the group it now shows; the listener
        // casts the context to CleanerView to request the toggle.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CleanerView) context).setGroupExpanded(
                        ((ExpandableListView) parent).isGroupExpanded(groupPosition), groupPosition);
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        CheckBox view = convertView != null ? (CheckBox) convertView : new CheckBox(context);
        final ChildItem child = getChild(groupPosition, childPosition);
        // Cleared before setChecked so a reused box doesn't fire the previous entry's listener and
        // overwrite that entry's check state.
        view.setOnCheckedChangeListener(null);
        view.setText(child.getFile().getDetailText());
        view.setChecked(child.isChecked());
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight to the model, so the choice survives the row being recycled and
                // bound again.
                child.setChecked(isChecked);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

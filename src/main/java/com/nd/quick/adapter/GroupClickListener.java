/*
 * Handles a click on a group header. It expands the group, then toggles the selection of all its
 * children in the adapter's shared selectedItems, groupCheckedCounts and groupChecked maps. If the
 * group was checked, its children are removed and its checked count becomes 0. Otherwise, missing
 * children are added and the count is copied from groupChildCounts. The flag is then flipped, the
 * header icon redrawn and the list refreshed. Only indices 0 to 5 change the selection; any other
 * index just flips the flag and the icon.
 */
package com.nd.quick.adapter;

import android.view.View;

import com.nd.quick.item.FileGroup;
import com.nd.quick.item.TypedEntry;

import java.util.List;

/**
 * Selects or deselects all children of a group.
 */
final class GroupClickListener implements View.OnClickListener {
    private final int groupIndex;
    private final ViewHolder holder;
    final SelectedFileAdapter adapter;

    GroupClickListener(SelectedFileAdapter adapter, int groupIndex, ViewHolder holder) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Expanding first means the children whose check marks are about to change are visible
        // after the refresh.
        adapter.listView.expandGroup(this.groupIndex);
        switch (this.groupIndex) {
            // Cases 0 to 5 all run the same steps on their own group, so the notes on this case
            // apply to each of them.
            case 2:
                // The unboxing needs an entry for this index in groupChecked, which setGroups
                // supplies for every group position.
                if ((Boolean) adapter.groupChecked.get(this.groupIndex)) {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        // List.remove drops one equal element per call, so at most one copy of
                        // each child leaves the list.
                        adapter.selectedItems.remove(child);
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, Integer.valueOf(0));
                } else {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        // The contains check keeps selectedItems free of duplicates when some
                        // children were already picked one by one.
                        if (!adapter.selectedItems.contains(child)) {
                            adapter.selectedItems.add(child);
                        }
                    }
                    // Copies the group's total child count, for example 4 for a group of four
                    // files; if groupChildCounts has no entry for the index, null is stored.
                    adapter.groupCheckedCounts.put(this.groupIndex, (Integer) adapter.groupChildCounts.get(this.groupIndex));
                }
                break;
            case 5:
                if ((Boolean) adapter.groupChecked.get(this.groupIndex)) {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        adapter.selectedItems.remove(child);
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, Integer.valueOf(0));
                } else {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        if (!adapter.selectedItems.contains(child)) {
                            adapter.selectedItems.add(child);
                        }
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, (Integer) adapter.groupChildCounts.get(this.groupIndex));
                }
                break;
            case 1:
                if ((Boolean) adapter.groupChecked.get(this.groupIndex)) {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        adapter.selectedItems.remove(child);
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, 0);
                } else {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        if (!adapter.selectedItems.contains(child)) {
                            adapter.selectedItems.add(child);
                        }
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, (Integer) adapter.groupChildCounts.get(this.groupIndex));
                }
                break;
            case 0:
                if ((Boolean) adapter.groupChecked.get(this.groupIndex)) {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        adapter.selectedItems.remove(child);
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, 0);
                } else {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        if (!adapter.selectedItems.contains(child)) {
                            adapter.selectedItems.add(child);
                        }
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, (Integer) adapter.groupChildCounts.get(this.groupIndex));
                }
                break;
            case 3:
                if ((Boolean) adapter.groupChecked.get(this.groupIndex)) {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        adapter.selectedItems.remove(child);
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, 0);
                } else {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        if (!adapter.selectedItems.contains(child)) {
                            adapter.selectedItems.add(child);
                        }
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, (Integer) adapter.groupChildCounts.get(this.groupIndex));
                }
                break;
            case 4:
                if ((Boolean) adapter.groupChecked.get(this.groupIndex)) {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        adapter.selectedItems.remove(child);
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, 0);
                } else {
                    for (TypedEntry child : (List<TypedEntry>) ((FileGroup) adapter.groups.get(this.groupIndex)).items) {
                        if (!adapter.selectedItems.contains(child)) {
                            adapter.selectedItems.add(child);
                        }
                    }
                    adapter.groupCheckedCounts.put(this.groupIndex, (Integer) adapter.groupChildCounts.get(this.groupIndex));
                }
                break;
        }
        // The switch never writes groupChecked, so this still reads the state from before the
        // click. For example, with group 2 checked, its children are removed, its count becomes 0,
        // its flag becomes false and its icon shows unchecked.
        if ((Boolean) adapter.groupChecked.get(groupIndex)) {
            adapter.groupChecked.put(groupIndex, false);
            // The clicked view is the header container, whose tag getGroupView set to the same
            // position; it must be an Integer or the unboxing fails.
            if (this.groupIndex == ((Integer) view.getTag()).intValue()) {
                SelectedFileAdapter.showUnchecked(holder);
            }
        } else {
            adapter.groupChecked.put(this.groupIndex, true);
            if (this.groupIndex == ((Integer) view.getTag()).intValue()) {
                SelectedFileAdapter.showChecked(this.holder);
            }
        }
        // Rebinds group and child rows so the child check marks match the new selectedItems.
        adapter.notifyDataSetChanged();
    }
}

// Stand-in for the selection adapter of drag-select-recyclerview before 1.0: the served 1.0.0
// holds only DragSelectRecyclerView and IDragSelectAdapter. It keeps the selected indices and
// tells a SelectionListener how many there are after each change.
package com.afollestad.dragselectrecyclerview;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Keeps the selected indices in memory only and counts them for the listener after each change;
 * the pre-1.0 library adapter also offered selectAll, selectRange and saving or restoring the
 * selection with instance state, which this stub leaves out.
 */
public abstract class DragSelectRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements IDragSelectAdapter {

    public interface SelectionListener {
        void onDragSelectionChanged(int count);
    }

    private final ArrayList<Integer> selectedIndices = new ArrayList<>();
    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void setSelected(int index, boolean selected) {
        boolean wasSelected = selectedIndices.contains(index);
        if (selected && !wasSelected && isIndexSelectable(index)) {
            selectedIndices.add(index);
        } else if (!selected && wasSelected) {
            selectedIndices.remove(Integer.valueOf(index));
        } else {
            return;
        }
        notifyItemChanged(index);
        fireSelectionListener();
    }

    /** Returns whether the index is selected afterwards. */
    public boolean toggleSelected(int index) {
        setSelected(index, !selectedIndices.contains(index));
        return selectedIndices.contains(index);
    }

    public void clearSelected() {
        if (!selectedIndices.isEmpty()) {
            selectedIndices.clear();
            notifyDataSetChanged();
            fireSelectionListener();
        }
    }

    public int getSelectedCount() {
        return selectedIndices.size();
    }

    /** In the order they were selected. */
    public Integer[] getSelectedIndices() {
        return selectedIndices.toArray(new Integer[0]);
    }

    public boolean isIndexSelected(int index) {
        return selectedIndices.contains(index);
    }

    @Override
    public boolean isIndexSelectable(int index) {
        return true;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    private void fireSelectionListener() {
        if (selectionListener != null) {
            selectionListener.onDragSelectionChanged(selectedIndices.size());
        }
    }
}

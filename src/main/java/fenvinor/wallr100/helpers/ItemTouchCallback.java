/*
 * Lets the user reorder grid tiles by long-pressing and dragging them in any of four directions.
 * ItemTouchHelper calls onMove at each step over another tile, and onMove hands both positions to
 * the DragAdapter. The dragged holder is told when it is lifted and when it is dropped; swiping is
 * off.
 */
package fenvinor.wallr100.helpers;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import fenvinor.wallr100.touchhelper.DragAdapter;
import fenvinor.wallr100.touchhelper.DragViewHolder;

/**
 * Drag and drop in a grid after a long press: each step over another tile goes to the adapter, and
 * the dragged holder is told when it is picked up and put down. No swiping.
 */
public final class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every move, and its answer decides whether the helper treats the swap as done.
     */
    private final DragAdapter adapter;

    public ItemTouchCallback(@NonNull DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags of 0 mean no swipe can start, so onSwiped stays empty.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On a drop the helper calls this again with the idle state and a null holder; instanceof
        // is false for null, so only the start of a drag restyles the holder.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The base class resets the tile's drawing first, then the holder drops its own dragged
        // look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onDeselected();
        }
    }
}

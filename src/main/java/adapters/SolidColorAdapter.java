/*
 * Lists solid color strings in a drag-select grid that opens with an extra add tile, so adapter
 * position p shows colors[p - 1]. Inserts and removals take list indices and notify the shifted
 * adapter position. Clicks report raw adapter positions to ColorClickListener.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import fenvinor.wallr100.R;

public final class SolidColorAdapter extends DragSelectRecyclerViewAdapter {

    private ArrayList<String> colors;
    private ColorClickListener listener;

    public SolidColorAdapter(Context context, ArrayList<String> colors, ColorClickListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    public final void logSize() {
        Log.d("colorsize", String.valueOf(colors.size()));
    }

    /**
     * The position is a list index, and the view is told about position + 1 because of the add
     * tile. For example, addColor(0, c) shows c at adapter position 1.
     */
    public final void addColor(int position, String color) {
        colors.add(position, color);
        notifyItemInserted(position + 1);
    }

    public interface ColorClickListener {
        void onColorClick(int position);

        void onColorLongClick(int position);
    }

    @Override
    public final boolean isIndexSelectable(int position) {
        // Keeps the add tile out of drag selection.
        return position != 0;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it bypass the notify
     * calls.
     */
    public final ArrayList<String> getColors() {
        return colors;
    }

    /**
     * Takes a list index, like addColor, and notifies the adapter position one higher.
     */
    public final void removeColor(int position) {
        colors.remove(position);
        notifyItemRemoved(position + 1);
    }

    // Position 0 is the add tile, colors start at position 1
    @Override
    public final int getItemCount() {
        // A null list yields no tiles at all, not even the add tile.
        return colors != null ? colors.size() + 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        super.onBindViewHolder(colorViewHolder, position, payloads);
        if (position == 0) {
            colorViewHolder.addIcon.setVisibility(View.VISIBLE);
            colorViewHolder.colorView.setBackgroundColor(Color.BLACK);
        } else {
            colorViewHolder.addIcon.setVisibility(View.GONE);
            // Tile p reads colors[p - 1]. Color.parseColor throws IllegalArgumentException on a
            // string it cannot read.
            colorViewHolder.colorView.setBackgroundColor(Color.parseColor(colors.get(position - 1)));
        }
        if (isIndexSelected(position)) {
            colorViewHolder.selectOverlay.setVisibility(View.VISIBLE);
        } else {
            colorViewHolder.selectOverlay.setVisibility(View.GONE);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.solid_wallpaper_grid_item, parent, false);
        return new ColorViewHolder(layoutView);
    }

    final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView colorView;
        ImageView addIcon;
        FrameLayout selectOverlay;

        ColorViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.solid_thumbnail);
            this.addIcon = itemView.findViewById(R.id.add_icon);
            // Only the color image is wired for clicks, so taps elsewhere in the item view do not
            // reach the listener.
            colorView.setOnClickListener(this);
            colorView.setOnLongClickListener(this);
            this.selectOverlay = itemView.findViewById(R.id.solidColorSelectItem);
        }

        @Override
        public final void onClick(View view) {
            // Passes the adapter position as it is, so 0 means the add tile and a list index is
            // this value minus one.
            listener.onColorClick(getAdapterPosition());
        }

        @Override
        public final boolean onLongClick(View view) {
            listener.onColorLongClick(getAdapterPosition());
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        }
    }
}

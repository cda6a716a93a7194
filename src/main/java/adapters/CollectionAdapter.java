/*
 * Shows the saved wallpaper collection as a drag-select grid and keeps three things in step: the
 * in-memory list, the WallpaperDatabase rows and the image files on disk. Deletions, drag moves
 * and thumbnails that fail to load all change the list first, then notify the RecyclerView, then
 * rebuild storage from the list, and report the new list through ChangeListener. Taps reach
 * ClickListener with the adapter position, either directly or through the Zoomy tap listener
 * registered at bind time. Selection state comes from the drag-select base class and is shown with
 * an overlay.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ablanco.zoomy.TapListener;
import com.ablanco.zoomy.Zoomy;
import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import fenvinor.wallr100.R;
import fenvinor.wallr100.ToastHelper;
import fenvinor.wallr100.touchhelper.DragAdapter;
import fenvinor.wallr100.touchhelper.DragViewHolder;
import fenvinor.wallr100.data.WallpaperDatabase;
import fenvinor.wallr100.data.WallpaperItem;

public final class CollectionAdapter extends DragSelectRecyclerViewAdapter implements DragAdapter {
    private Context context;
    /**
     * This is the same list object the caller passed in, so removals and swaps made here also
     * change the caller's list.
     */
    ArrayList<WallpaperItem> wallpapers;
    private WallpaperDatabase storage;
    ChangeListener changeListener;
    private ClickListener clickListener;
    private Activity activity;

    public CollectionAdapter(Context context, ArrayList<WallpaperItem> wallpapers, WallpaperDatabase storage, ClickListener clickListener, ChangeListener changeListener, Activity activity) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.storage = storage;
        this.clickListener = clickListener;
        this.changeListener = changeListener;
        this.activity = activity;
    }

    /**
     * Deletes each listed wallpaper's file if it exists and drops the item from the list, then
     * reports and persists once at the end. Indices must be in ascending order and refer to the
     * list as it was before the call. Walking from the last one keeps the lower indices valid: for
     * [1, 3], index 3 is removed first, so index 1 still names the same item.
     */
    public final ArrayList<WallpaperItem> removeItems(Integer[] itemsToDelete) {
        for (int i = itemsToDelete.length - 1; i >= 0; i--) {
            int index = itemsToDelete[i];
            File file = new File(wallpapers.get(index).getPath());
            if (file.exists()) {
                file.delete();
            }
            wallpapers.remove(index);
            notifyItemRemoved(index);
        }
        changeListener.onItemsChanged(wallpapers);
        // The full rewrite keeps the stored sources, types and paths in the same order as the list.
        rewriteStorage();
        // A single index picks the singular toast text.
        if (itemsToDelete.length == 1) {
            ToastHelper.success(context, "The selected wallpaper has been removed from the collection", Toast.LENGTH_SHORT, true).show();
        } else {
            ToastHelper.success(context, "The selected wallpapers have been removed from the collection", Toast.LENGTH_SHORT, true).show();
        }
        return wallpapers;
    }

    /**
     * Replaces the backing list without any notify call, so the caller must refresh the
     * RecyclerView itself.
     */
    public final void setItems(ArrayList<WallpaperItem> wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public final boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(wallpapers, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(wallpapers, i, i - 1);
            }
        }
        changeListener.onItemMoved(wallpapers, toPosition, fromPosition);
        rewriteStorage();
        return true;
    }

    /** Replaces the stored rows with the list in its present order. */
    private void rewriteStorage() {
        // Clearing before reinserting leaves storage holding exactly the list's entries, in list
        // order.
        storage.clear();
        for (int i = 0; i < wallpapers.size(); i++) {
            storage.insertWallpaper(wallpapers.get(i).getSource(), wallpapers.get(i).getType(), wallpapers.get(i).getPath());
        }
    }

    public interface ChangeListener {
        void onItemsChanged(ArrayList<WallpaperItem> items);

        void onItemMoved(ArrayList<WallpaperItem> items, int toPosition, int fromPosition);

        void onItemRemoved(ArrayList<WallpaperItem> items, int position);
    }

    public interface ClickListener {
        void onItemClick(int pos);
    }

    @Override
    public final int getItemCount() {
        return wallpapers != null ? wallpapers.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WallpaperViewHolder wallpaperHolder = (WallpaperViewHolder) holder;
        super.onBindViewHolder(wallpaperHolder, position);
        Log.e("GlidePath", wallpapers.get(position).getPath());
        // Loads the wallpaper's stored path with Glide, caching every form on disk and
        // cross-fading over 500 ms.
        Glide.with(context)
                .load(wallpapers.get(position).getPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(500)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // A wallpaper that fails to load is dropped from the collection
                    @Override
                    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Read when the load fails: an earlier removal may have moved this tile.
                        int wallpaperPosition = wallpaperHolder.getAdapterPosition();
                        // A tile already removed from the list has no position left to drop.
                        if (wallpaperPosition == RecyclerView.NO_POSITION) {
                            return true;
                        }
                        // The steps follow the same order as the other edits: list, view notify,
                        // storage rewrite, then the listener with the removed position.
                        wallpapers.remove(wallpaperPosition);
                        notifyItemRemoved(wallpaperPosition);
                        rewriteStorage();
                        changeListener.onItemRemoved(wallpapers, wallpaperPosition);
                        // Returning true tells Glide the failure is handled, so the error is not
                        // passed on to the target.
                        return true;
                    }

                    @Override
                    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded image into the thumbnail as
                        // usual.
                        return false;
                    }
                })
                .into(wallpaperHolder.thumbnail);

        // The overlay is set on every bind because a recycled holder keeps the visibility from its
        // previous item.
        if (isIndexSelected(position)) {
            Log.d("position", String.valueOf(position));
            wallpaperHolder.selectOverlay.setVisibility(View.VISIBLE);
        } else {
            Log.d("unselected position", String.valueOf(position));
            wallpaperHolder.selectOverlay.setVisibility(View.GONE);
        }

        // A new Zoomy registration is made on every bind. Its tap listener forwards to the
        // holder's onClick, so a tap still reaches ClickListener on a zoomable tile.
        Zoomy.Builder gestureBuilder = new Zoomy.Builder(activity);
        gestureBuilder.target(wallpaperHolder.itemView).tapListener(new TapListener() {
            @Override
            public final void onTap(View view) {
                wallpaperHolder.onClick(view);
            }
        })
                .register();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dragselectrecyclerview_item, parent, false);
        return new WallpaperViewHolder(layoutView, clickListener);
    }

    /**
     * Holds one tile's thumbnail and selection overlay. The item view itself is the target for
     * both click and long-click events.
     */
    final class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DragViewHolder {
        public ImageView thumbnail;
        private final ClickListener listener;
        private FrameLayout selectOverlay;

        public WallpaperViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.thumbnail = itemView.findViewById(R.id.imageView_dragselectrecyclerviewImageItem);
            this.selectOverlay = itemView.findViewById(R.id.gallerySelectItem);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public final void onSelected() {
            // The background turns light gray while DragViewHolder reports the tile as selected,
            // and deselection restores it to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public final void onDeselected() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public final void onClick(View view) {
            Log.d("on click", "called");
            if (listener != null) {
                Log.d("on click callback", "called");
                // The position is read at click time, so it can be RecyclerView.NO_POSITION if the
                // tile has just been removed.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public final boolean onLongClick(View view) {
            Log.d("long press", "came");
            // Returning false leaves the long press unconsumed, so other handlers of that event
            // still run.
            return false;
        }
    }
}

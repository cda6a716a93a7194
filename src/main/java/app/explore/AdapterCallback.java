/*
 * Relays CollectionAdapter change events back into CollectionFragment. Each callback stores the
 * adapter's new list in the fragment's wallpapers field and reports the size to contentListener,
 * which picks the empty or filled layout. A bulk change defers that report by half a second
 * through ClearSelectionRunnable. A move also notifies the adapter and ends an open selection bar.
 */
package app.explore;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import adapters.CollectionAdapter;

import java.util.ArrayList;

import fenvinor.wallr100.data.WallpaperItem;

final class AdapterCallback implements CollectionAdapter.ChangeListener {

    /**
     * ClearSelectionRunnable reaches the fragment through this field, so it is package-visible.
     */
    final CollectionFragment fragment;
    AdapterCallback(@NonNull CollectionFragment collectionFragment) {
        fragment = collectionFragment;
    }
    @Override
    public final void onItemsChanged(@NonNull ArrayList<WallpaperItem> wallpapers) {
        fragment.wallpapers = wallpapers;
        // After a bulk change, clearing the selection and reporting the size wait 500 ms in
        // ClearSelectionRunnable.
        new Handler().postDelayed(new ClearSelectionRunnable(AdapterCallback.this), 500);

    }
    @Override
    public final void onItemRemoved(@NonNull ArrayList<WallpaperItem> wallpapers, int position) {
        fragment.wallpapers = wallpapers;
        Log.d("sizeupdate", "init2");
        fragment.contentListener.onContentChanged(fragment.wallpapers.size());
    }
    @Override
    public final void onItemMoved(@NonNull ArrayList<WallpaperItem> wallpapers, int toPosition, int fromPosition) {

        fragment.wallpapers = wallpapers;
        // The adapter is told (from, to), the reverse of the order in which this method receives
        // the two positions.
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
        if (fragment.actionMode != null && fragment.actionMode.isActive()) {
            fragment.actionMode.finish();
        }

        Log.d("sizeupdate", "init3");
        fragment.contentListener.onContentChanged(fragment.wallpapers.size());
    }
}

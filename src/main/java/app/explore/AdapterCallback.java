package app.explore;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import adapters.CollectionAdapter;

import java.util.ArrayList;

import fenvinor.wallr100.data.WallpaperItem;

/**
 * Receives list changes from CollectionAdapter. It replaces the fragment's wallpapers with the
 * adapter's list and reports the new size through contentListener.
 */
final class AdapterCallback implements CollectionAdapter.ChangeListener {

    final CollectionFragment fragment;
    AdapterCallback(@NonNull CollectionFragment f) {
        fragment = f;
    }
    @Override
    public final void onItemsChanged(@NonNull ArrayList<WallpaperItem> wp) {
        fragment.wallpapers = wp;
        // After a bulk change, clearing the selection and reporting the size wait 500 ms in
        // InitRunnable.
        new Handler().postDelayed(new InitRunnable(AdapterCallback.this), 500);

    }
    @Override
    public final void onItemRemoved(@NonNull ArrayList<WallpaperItem> wp, int position) {
        fragment.wallpapers = wp;
        Log.d("sizeupdate", "init2");
        fragment.contentListener.onContentChanged(fragment.wallpapers.size());
    }
    @Override
    public final void onItemMoved(@NonNull ArrayList<WallpaperItem> wp, int from, int to) {

        fragment.wallpapers = wp;
        fragment.adapter.notifyItemMoved(to, from);
        if (fragment.actionMode != null && fragment.actionMode.isActive()) {
            fragment.actionMode.finish();
        }

        Log.d("sizeupdate", "init3");
        fragment.contentListener.onContentChanged(fragment.wallpapers.size());
    }
}

/*
 * Deferred half of AdapterCallback.onItemsChanged: clears the adapter's selection, then reports
 * the fragment's current list size to contentListener so the empty or filled layout is shown.
 */
package app.explore;

import android.support.annotation.NonNull;
import android.util.Log;

final class ClearSelectionRunnable implements Runnable {

    private AdapterCallback callback;

    ClearSelectionRunnable(@NonNull AdapterCallback adapterCallback){
        callback = adapterCallback;
    }
    @Override
    public final void run() {
        callback.fragment.adapter.clearSelected();
        Log.d("sizeupdate", "init1");
        callback.fragment.contentListener.onContentChanged(callback.fragment.wallpapers.size());
    }
}

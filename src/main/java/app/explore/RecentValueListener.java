/*
 * Receives the single read of the recent collection. A snapshot marks the data as loaded and goes
 * to LoadRecentPhotosTask; a cancelled read shows failure only if the list is still empty.
 */
package app.explore;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class RecentValueListener implements ValueEventListener {
    final RecentPhotosFragment fragment;
    final View view;

    RecentValueListener(RecentPhotosFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        if (fragment.photos.isEmpty()) {
            fragment.showFailure(view);
        }
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Set here, before parsing finishes, so a refresh in the meantime reloads instead of
        // waiting.
        fragment.dataLoaded = true;

        new LoadRecentPhotosTask(this, dataSnapshot).execute();
    }
}

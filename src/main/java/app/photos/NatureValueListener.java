/*
 * Receives Firebase Realtime Database value events for the nature photos fragment. It passes
 * itself and each snapshot to LoadNaturePhotosTask, so the task can reach the fragment and view.
 */
package app.photos;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * A snapshot marks the fragment loaded and hands parsing to LoadNaturePhotosTask.
 */
final class NatureValueListener implements ValueEventListener {
    final NaturePhotosFragment fragment;
    final View view;

    NatureValueListener(NaturePhotosFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Photos already on screen stay visible, and the failure view appears only when the list
        // is empty.
        if (fragment.photos.isEmpty()) {
            fragment.showFailed(view);
        }

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Once this flag is set, later refresh gestures call reload instead of checking
        // connectivity.
        fragment.dataLoaded = true;
        (new LoadNaturePhotosTask(this, dataSnapshot)).execute();
    }
}

/*
 * Listens for Firebase value events for a TechnologyPhotosFragment: new data marks the fragment as
 * loaded and starts a LoadTechnologyPhotosTask on the snapshot, while a cancelled read shows a
 * retry option.
 */
package app.photos;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class TechnologyValueListener implements ValueEventListener {
    final TechnologyPhotosFragment fragment;
    final View view;

    TechnologyValueListener(TechnologyPhotosFragment fragment,View view)
    {
        super();
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Retry is offered only while the fragment's photo list is empty, so photos it already
        // holds stay in place after a failed read.
        if (fragment.photos.isEmpty()) {
            fragment.showRetry(view);
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        fragment.dataLoaded = true;
        new LoadTechnologyPhotosTask(this, snapshot).execute();
    }

}

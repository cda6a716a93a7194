/*
 * Receives Firebase value events for the fragment's photo path. Every data change marks the
 * fragment as loaded and goes to a new LoadBuildingPhotosTask; a cancelled read shows the failure
 * view only while the list is still empty.
 */
package app.photos;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class BuildingValueListener implements ValueEventListener {
    final BuildingPhotosFragment fragment;
    final View anchorView;


    BuildingValueListener(BuildingPhotosFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        //if no images found
        if (fragment.models.isEmpty()) {
            fragment.showFailedState(anchorView);
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Set before the task starts, so the 15 s checks treat data as arrived from here on.
        fragment.dataLoaded = true;
        new LoadBuildingPhotosTask(this, dataSnapshot).execute();
    }
}

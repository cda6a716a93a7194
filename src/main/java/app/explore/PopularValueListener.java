/*
 * Receives the single read of the popular collection. A result marks the fragment as loaded and
 * hands the snapshot to LoadPopularPhotosTask for parsing; a cancelled read shows the error only
 * when the fragment holds no photos.
 */
package app.explore;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class PopularValueListener implements ValueEventListener {
    final PopularPhotosFragment fragment;
    final View view;

    PopularValueListener(PopularPhotosFragment fragment,View view){
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        fragment.dataLoaded = true;
        new LoadPopularPhotosTask(this, snapshot).execute();
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        if (fragment.photos.isEmpty())
            fragment.showError(view);
    }
}

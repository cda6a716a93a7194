package app.photos;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.m;

final class DataListener implements m {

    final PhotosFragment2 owner;
    final View view;

    DataListener(PhotosFragment2 fragment, View view) {
        this.owner = fragment;
        this.view = view;
    }


    @Override
    public void a() {
        if (owner.photos.isEmpty()) {
            owner.showFailed(this.view);
        }
    }

    @Override
    public void a(DataSnapshot snapshot) {

        // Marked loaded before parsing starts, so refresh and the watchdog stop waiting.
        owner.dataLoaded = true;
      new LoadPhotosTask(this,snapshot).execute();

    }
}

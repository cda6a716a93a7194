package app.photos;

import android.view.View;

import com.google.firebase.database.m;

final class FirebaseLoadListener implements m {
    final PhotosFragment fragment;
    final View anchorView;


    FirebaseLoadListener(PhotosFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    /**
     * The callback without a snapshot shows the failure view only if nothing has been loaded so
     * far.
     */
    @Override
    public void a() {
        //if no images found
        if (fragment.models.isEmpty()) {
            fragment.showFailedState(anchorView);
        }
    }

    @Override
    public void a(com.google.firebase.database.a_2 dataSnapshot) {
        // Set before parsing starts, so the timeout checks treat the data as arrived while the
        // task is still running.
        fragment.dataLoaded = true;
        new LoadImagesTask(this, dataSnapshot).execute();
    }
}

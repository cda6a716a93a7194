package app.photos;

import android.view.View;

import com.google.firebase.database.m;

/**
 * A snapshot marks the fragment loaded and hands parsing to LoadPhotosTask.
 */
final class PhotosListener implements m {
    final PhotosFragment3 fragment;
    final View view;

    PhotosListener(PhotosFragment3 fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void a() {
        // When this callback runs, failure is shown only if no photos are held.
        if (fragment.photos.isEmpty()) {
            fragment.showFailed(view);
        }

    }

    @Override
    public void a(com.google.firebase.database.a_2 dataSnapshot) {
        fragment.dataLoaded = true;
        (new LoadPhotosTask(this, dataSnapshot)).execute();
    }
}

package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;

import fenvinor.wallr100.firebase_model.FireBaseModel;

/**
 * Parses snapshot children into FireBaseModel items off the main thread and appends them to
 * fragment.photos.
 */
final class LoadPhotosTask3 extends AsyncTask {
    private PhotosListener listener;
    private DataSnapshot snapshot;

    LoadPhotosTask3(PhotosListener listener, DataSnapshot snapshot) {
        super();
        this.listener = listener;
        this.snapshot = snapshot;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        for (DataSnapshot child : snapshot.getChildren()) {
            FireBaseModel photo = child.getValue(FireBaseModel.class);
            Log.d("link", photo.getImageLinks().getLarge());
            // A null list is replaced before the first add. Items already present are kept.
            if (listener.fragment.photos != null) {
                listener.fragment.photos.add(photo);
            } else {

                listener.fragment.photos = new ArrayList<>();
                listener.fragment.photos.add(photo);
            }
        }

        // The whole list is reversed, so the last child comes first.
        Collections.reverse(listener.fragment.photos);

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // An empty category shows the failure view, as a failed read does.
        if (listener.fragment.photos.isEmpty()) {
            listener.fragment.showFailed(listener.view);
            return;
        }
        listener.fragment.showPhotos(listener.fragment.photos);
    }
}

package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvinor.wallr100.firebase_model.FireBaseModel;

/**
 * Parses snapshot children into FireBaseModel items off the main thread and appends them to a
 * list of its own, which the main thread puts in fragment.photos.
 */
final class LoadNaturePhotosTask extends AsyncTask {
    private NatureValueListener listener;
    private DataSnapshot snapshot;
    /** Filled off the main thread, and only the main thread puts it in the fragment. */
    private List<FireBaseModel> photos = new ArrayList<>();

    LoadNaturePhotosTask(NatureValueListener listener, DataSnapshot snapshot) {
        super();
        this.listener = listener;
        this.snapshot = snapshot;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        for (DataSnapshot child : snapshot.getChildren()) {
            FireBaseModel photo = child.getValue(FireBaseModel.class);
            Log.d("link", String.valueOf(photo.getImageLinks().getLarge()));
            photos.add(photo);
        }

        // The whole list is reversed, so the last child comes first.
        Collections.reverse(photos);

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        listener.fragment.photos = photos;
        // An empty category shows the failure view, as a failed read does.
        if (listener.fragment.photos.isEmpty()) {
            listener.fragment.showFailed(listener.view);
            return;
        }
        listener.fragment.showPhotos(listener.fragment.photos);
    }
}

package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvinor.wallr100.firebase_model.FireBaseModel;

final class LoadTechnologyPhotosTask extends AsyncTask {
    private TechnologyValueListener listener;
    private DataSnapshot snapshot;
    /** Filled off the main thread, and only the main thread puts it in the fragment. */
    private List<FireBaseModel> photos = new ArrayList<>();

    LoadTechnologyPhotosTask(TechnologyValueListener listener, DataSnapshot snapshot)
    {
        super();
        this.listener = listener;
        this.snapshot = snapshot;
    }

    /**
     * Runs off the main thread. Each child is converted and appended to this task's list, and a
     * list is created if it is null.
     */
    protected final Object doInBackground(Object[] params) {
        for (DataSnapshot child : snapshot.getChildren()) {
            FireBaseModel photo = child
                    .getValue(FireBaseModel.class);
            Log.d("link", String.valueOf(photo.getImageLinks().getLarge()));
            photos.add(photo);
        }
        // Reversed so the children appear in the opposite order to the snapshot.
        Collections.reverse(photos);
        return null;
    }


    /**
     * Runs on the main thread, where showPhotos changes views and the task's list is put in the
     * fragment.
     */
    protected final void onPostExecute(Object result) {
        listener.fragment.photos = photos;
        // An empty category shows the failure view, as a failed read does.
        if (listener.fragment.photos.isEmpty()) {
            listener.fragment.showRetry(listener.view);
            return;
        }

        listener.fragment.showPhotos(listener.fragment.photos);
    }
}

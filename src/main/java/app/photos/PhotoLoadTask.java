package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;

import fenvinor.wallr100.firebase_model.FireBaseModel;

final class PhotoLoadTask extends AsyncTask {
    private PhotoLoadListener listener;
    private DataSnapshot snapshot;

    PhotoLoadTask(PhotoLoadListener listener, DataSnapshot snapshot)
    {
        super();
        this.listener = listener;
        this.snapshot = snapshot;
    }

    /**
     * Runs off the main thread. Each child is converted and appended to fragment.photos, and a
     * list is created if it is null.
     */
    protected final Object doInBackground(Object[] params) {
        for (DataSnapshot datasnapShot : snapshot.getChildren()) {
            FireBaseModel fm = datasnapShot
                    .getValue(FireBaseModel.class);
            Log.d("link", fm.getImageLinks().getLarge());
            if ((listener.fragment.photos) != null) {
                (listener.fragment.photos).add(fm);
            } else {
                listener.fragment.photos = new ArrayList();
                (listener.fragment.photos).add(fm);
            }
        }
        // Reversed so the children appear in the opposite order to the snapshot.
        Collections.reverse(listener.fragment.photos);
        return null;
    }


    /**
     * Runs on the main thread, where showPhotos changes views.
     */
    protected final void onPostExecute(Object result) {
        // An empty category shows the failure view, as a failed read does.
        if (listener.fragment.photos.isEmpty()) {
            listener.fragment.showRetry(listener.view);
            return;
        }

        listener.fragment.showPhotos(listener.fragment.photos);
    }
}

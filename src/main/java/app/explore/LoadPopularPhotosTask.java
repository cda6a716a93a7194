package app.explore;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvinor.wallr100.firebase_model.FireBaseModel;

final class LoadPopularPhotosTask extends AsyncTask {

    private PopularValueListener listener;
    private DataSnapshot snapshot;
    /** Filled off the main thread, and only the main thread puts it in the fragment. */
    private List<FireBaseModel> photos = new ArrayList<>();

    LoadPopularPhotosTask(PopularValueListener listener, DataSnapshot snapshot){
        this.listener = listener;
        this.snapshot = snapshot;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on a background thread and appends to this task's list, not to the fragment's, which
        // the main thread may null or replace meanwhile.
        for (DataSnapshot child : this.snapshot.getChildren()) {
            FireBaseModel data = child.getValue(FireBaseModel.class);
            Log.d("link", String.valueOf(data.getImageLinks().getLarge()));
            photos.add(data);
        }

        // Children arrive in ascending key order, so this puts the last key first, e.g. keys a, b,
        // c give c, b, a.
        Collections.reverse(photos);
        return null;
    }


    @Override
    protected final void onPostExecute(Object data) {
        listener.fragment.photos = photos;
        // An empty collection shows the error view, as a failed read does.
        if (listener.fragment.photos.isEmpty()) {
            listener.fragment.showError(listener.view);
            return;
        }
        // Runs on the main thread and shows the field's list, the same object the items were added
        // to.
        this.listener.fragment.showPhotos(this.listener.fragment.photos);
    }



}

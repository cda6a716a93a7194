package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvinor.wallr100.firebase_model.FireBaseModel;

final class LoadBuildingPhotosTask extends AsyncTask{

    private BuildingValueListener listener;
    private DataSnapshot snapshot;
    /** Filled off the main thread, and only the main thread puts it in the fragment. */
    private List<FireBaseModel> models = new ArrayList<>();

    LoadBuildingPhotosTask(BuildingValueListener listener, DataSnapshot snapshot) {

        this.listener = listener;
        this.snapshot = snapshot;

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs off the main thread and writes into this task's list, not the fragment's, which the
        // main thread may null or replace meanwhile.
        for (DataSnapshot child : snapshot.getChildren()) {
            FireBaseModel model = child.getValue(FireBaseModel.class);
            Log.d("link", String.valueOf(model.getImageLinks().getLarge()));
            models.add(model);
        }
        // Reverses the whole list, so the last child of the snapshot comes first.
        Collections.reverse(models);
        return null;
    }

    @Override
    protected final void onPostExecute(Object aVoid) {
        // Runs on the main thread, where the views may be updated.
        listener.fragment.models = models;
        // An empty category shows the failure view, as a failed read does.
        if (listener.fragment.models.isEmpty()) {
            listener.fragment.showFailedState(listener.anchorView);
            return;
        }
        listener.fragment.showImages(listener.fragment.models);
    }
}

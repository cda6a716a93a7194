package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;

import fenvinor.wallr100.firebase_model.FireBaseModel;

final class LoadImagesTask extends AsyncTask{

    private FirebaseLoadListener outerListener;
    private DataSnapshot snapshot;

    LoadImagesTask(FirebaseLoadListener outerListener, DataSnapshot snapshot) {

        this.outerListener = outerListener;
        this.snapshot = snapshot;

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs off the main thread and writes into the fragment's list directly. Children are
        // appended to whatever the list already holds.
        for (DataSnapshot child : snapshot.getChildren()) {
            FireBaseModel m = child.getValue(FireBaseModel.class);
            Log.d("link", m.getImageLinks().getLarge());
            if (this.outerListener.fragment.models != null)
                this.outerListener.fragment.models.add(m);
            else {
                // A null list is recreated here.
                this.outerListener.fragment.models = new ArrayList<>();
                this.outerListener.fragment.models.add(m);
            }
        }
        // Reverses the whole list, so the last child of the snapshot comes first.
        Collections.reverse(this.outerListener.fragment.models);
        return null;
    }

    @Override
    protected final void onPostExecute(Object aVoid) {
        // Runs on the main thread, where the views may be updated.
        // An empty category shows the failure view, as a failed read does.
        if (outerListener.fragment.models.isEmpty()) {
            outerListener.fragment.showFailedState(outerListener.anchorView);
            return;
        }
        outerListener.fragment.showImages(outerListener.fragment.models);
    }
}

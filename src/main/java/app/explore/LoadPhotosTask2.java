package app.explore;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;

import fenvinor.wallr100.firebase_model.FireBaseModel;

final class LoadPhotosTask2 extends AsyncTask {

    private PhotoValueListener listener;
    private DataSnapshot snapshot;

    LoadPhotosTask2(PhotoValueListener listener, DataSnapshot snapshot){
        this.listener = listener;
        this.snapshot = snapshot;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on a background thread and appends straight to the fragment's list, not to a local
        // copy.
        Iterable<DataSnapshot> children = this.snapshot.getChildren();
        for (DataSnapshot child : children) {
            FireBaseModel data = child.getValue(FireBaseModel.class);
            Log.d("link", data.getImageLinks().getLarge());
            // A null field gets a new list so the items still land in the fragment.
            if (listener.fragment.photos != null)
                listener.fragment.photos.add(data);
            else {
                listener.fragment.photos = new ArrayList<>();
                listener.fragment.photos.add(data);
            }
        }

        // Children arrive in ascending key order, so this puts the last key first, e.g. keys a, b,
        // c give c, b, a.
        Collections.reverse(listener.fragment.photos);
        return null;
    }


    @Override
    protected final void onPostExecute(Object data) {
        // Runs on the main thread and shows the field's list, the same object the items were added
        // to.
        this.listener.fragment.showPhotos(this.listener.fragment.photos);
    }



}

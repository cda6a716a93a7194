package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;

import fenvinor.wallr100.firebase_model.FireBaseModel;

/**
 * Parses the snapshot off the main thread, then hands the list to the fragment on the main thread.
 */
final class LoadPhotosTask extends AsyncTask {

    private DataListener owner;

    private DataSnapshot snapshot;

     LoadPhotosTask(DataListener dataListener,DataSnapshot snapshot) {
        owner = dataListener;
        this.snapshot = snapshot;

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        //add the child nodes one by one to the photo list
        for (DataSnapshot childSnapshot : snapshot.getChildren()) {
            // Each child is appended in snapshot order to the fragment's current list.
            FireBaseModel image = childSnapshot.getValue(FireBaseModel.class);

            Log.d("link", image.getImageLinks().getLarge());

            if (owner.owner.photos != null) {

                owner.owner.photos.add(image);

            } else {
                //the list was cleared, so start a new one
                owner.owner.photos = new ArrayList<FireBaseModel>();
                owner.owner.photos.add(image);

            }
        }
        // Reverses the order so the last child comes first. Children a, b, c end up as c, b, a.
        Collections.reverse(owner.owner.photos);

        return null;

    }

    @Override
    protected void onPostExecute(Object objects) {
        // Runs on the main thread, which showPhotos needs because it touches views.
        // An empty category shows the failure view, as a failed read does.
        if (owner.owner.photos.isEmpty()) {
            owner.owner.showFailed(owner.view);
            return;
        }
        owner.owner.showPhotos(owner.owner.photos);

    }


}

package app.photos;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvinor.wallr100.firebase_model.FireBaseModel;

/**
 * Parses the snapshot off the main thread into a list of its own, then hands that list to the
 * fragment on the main thread.
 */
final class LoadFoodPhotosTask extends AsyncTask {

    private FoodValueListener listener;

    private DataSnapshot snapshot;
    /** Filled off the main thread, and only the main thread puts it in the fragment. */
    private List<FireBaseModel> photos = new ArrayList<>();

     LoadFoodPhotosTask(FoodValueListener dataListener,DataSnapshot snapshot) {
        listener = dataListener;
        this.snapshot = snapshot;

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        //add the child nodes one by one to the photo list
        for (DataSnapshot childSnapshot : snapshot.getChildren()) {
            // Each child is appended in snapshot order to this task's list.
            FireBaseModel image = childSnapshot.getValue(FireBaseModel.class);

            Log.d("link", String.valueOf(image.getImageLinks().getLarge()));

            photos.add(image);
        }
        // Reverses the order so the last child comes first. Children a, b, c end up as c, b, a.
        Collections.reverse(photos);

        return null;

    }

    @Override
    protected void onPostExecute(Object objects) {
        // Runs on the main thread, which showPhotos needs because it touches views.
        listener.fragment.photos = photos;
        // An empty category shows the failure view, as a failed read does.
        if (listener.fragment.photos.isEmpty()) {
            listener.fragment.showFailed(listener.view);
            return;
        }
        listener.fragment.showPhotos(listener.fragment.photos);

    }


}

package app.explore;

import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;

import adapters.FirebaseAdapter;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import fenvinor.wallr100.firebase_model.FireBaseModel;

/**
 * Parses snapshot children off the main thread into a list of its own. On the main thread it hands
 * that list to the fragment, and it then rebuilds the adapter and the two-column grid.
 */
final class LoadRecentPhotosTask extends AsyncTask {
    private RecentValueListener listener;
    private DataSnapshot dataSnapshot;
    /** Filled off the main thread, and only the main thread puts it in the fragment. */
    private List<FireBaseModel> photos = new ArrayList<>();

    LoadRecentPhotosTask(RecentValueListener listener, DataSnapshot snapshot) {
        super();
        this.listener = listener;
        this.dataSnapshot = snapshot;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Items go to this task's list, which the main thread neither nulls nor replaces meanwhile,
        // as it may the fragment's.
        for (Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator(); iterator.hasNext(); ) {
            DataSnapshot child = iterator.next();
            FireBaseModel photo = child.getValue(FireBaseModel.class);
            Log.d("link", String.valueOf(photo.getImageLinks().getLarge()));
            photos.add(photo);
        }

        // Reversed so the last child shows first, e.g. children A, B, C appear as C, B, A.
        Collections.reverse(photos);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        listener.fragment.dataLoaded = true;
        listener.fragment.photos = photos;
        // An empty collection shows the failure view, as a failed read does.
        if (listener.fragment.photos.isEmpty()) {
            listener.fragment.showFailure(listener.view);
            return;
        }
        // A new adapter wraps the filled list, and showPhotos shows it through the new animation
        // adapter.
        listener.fragment.adapter = new FirebaseAdapter(listener.fragment.getContext(), listener.fragment.photos);
        listener.fragment.layoutManager = new GridLayoutManager(listener.fragment.getContext(), 2);
        listener.fragment.recyclerView.setLayoutManager(listener.fragment.layoutManager);
        listener.fragment.wrappedAdapter = new ScaleInAnimationAdapter(listener.fragment.adapter);
        listener.fragment.wrappedAdapter.setDuration(500);

        listener.fragment.recyclerView.setAdapter(listener.fragment.wrappedAdapter);
        // Hides the spinner, shows the grid and stops the swipe indicator.
        listener.fragment.showPhotos(listener.fragment.photos);
    }

}

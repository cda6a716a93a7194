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
    private PhotosDataListener outer;
    private DataSnapshot dataSnapshot;
    /** Filled off the main thread, and only the main thread puts it in the fragment. */
    private List<FireBaseModel> photos = new ArrayList<>();

    LoadRecentPhotosTask(PhotosDataListener photosdatalistener, DataSnapshot datasnapshot) {
        super();
        outer = photosdatalistener;
        dataSnapshot = datasnapshot;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        // Items go to this task's list, which the main thread neither nulls nor replaces meanwhile,
        // as it may the fragment's.
        for (Iterator iterator = dataSnapshot.getChildren().iterator(); iterator.hasNext(); ) {
            DataSnapshot child = (DataSnapshot) iterator.next();
            FireBaseModel firebasemodel = (FireBaseModel) child.getValue(FireBaseModel.class);
            Log.d("link", String.valueOf(firebasemodel.getImageLinks().getLarge()));
            if (photos != null) {
                photos.add(firebasemodel);
                continue;
            }
            photos = new ArrayList();
            photos.add(firebasemodel);
        }

        // Reversed so the last child shows first, e.g. children A, B, C appear as C, B, A.
        Collections.reverse(photos);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        outer.outer.dataLoaded = true;
        outer.outer.photos = photos;
        // An empty collection shows the failure view, as a failed read does.
        if (outer.outer.photos.isEmpty()) {
            outer.outer.showFailure(outer.view);
            return;
        }
        // A new adapter wraps the filled list, and showPhotos shows it through the new animation
        // adapter.
        outer.outer.adapter = new FirebaseAdapter(outer.outer.getContext(), outer.outer.photos);
        outer.outer.layoutManager = new GridLayoutManager(outer.outer.getContext(), 2);
        outer.outer.recyclerView.setLayoutManager(outer.outer.layoutManager);
        outer.outer.animatorAdapter = new ScaleInAnimationAdapter(outer.outer.adapter);
        outer.outer.animatorAdapter.setDuration(500);

        outer.outer.recyclerView.setAdapter(outer.outer.animatorAdapter);
        // Hides the spinner, shows the grid and stops the swipe indicator.
        outer.outer.showPhotos(outer.outer.photos);
    }

}

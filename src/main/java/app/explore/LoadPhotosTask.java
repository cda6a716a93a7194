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

import fenvinor.wallr100.firebase_model.FireBaseModel;

/**
 * Parses snapshot children off the main thread into the fragment's photos list. On the main thread
 * it then rebuilds the adapter and the two-column grid.
 */
final class LoadPhotosTask extends AsyncTask {
    private PhotosDataListener outer;
    private DataSnapshot dataSnapshot;

    LoadPhotosTask(PhotosDataListener photosdatalistener, DataSnapshot datasnapshot) {
        super();
        outer = photosdatalistener;
        dataSnapshot = datasnapshot;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        // Items are appended to what the list already holds. If reloadPhotos left it null, a new
        // list is created.
        for (Iterator iterator = dataSnapshot.getChildren().iterator(); iterator.hasNext(); ) {
            DataSnapshot child = (DataSnapshot) iterator.next();
            FireBaseModel firebasemodel = (FireBaseModel) child.getValue(FireBaseModel.class);
            Log.d("link", firebasemodel.getImageLinks().getLarge());
            if (outer.outer.photos != null) {
                outer.outer.photos.add(firebasemodel);
                continue;
            }
            outer.outer.photos = new ArrayList();
            outer.outer.photos.add(firebasemodel);
        }

        // Reversed so the last child shows first, e.g. children A, B, C appear as C, B, A.
        Collections.reverse(outer.outer.photos);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        outer.outer.dataLoaded = true;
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

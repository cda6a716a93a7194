package app.photos;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class FoodValueListener implements ValueEventListener {

    final FoodPhotosFragment fragment;
    final View view;

    FoodValueListener(FoodPhotosFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }


    @Override
    public void onCancelled(DatabaseError error) {
        if (fragment.photos.isEmpty()) {
            fragment.showFailed(this.view);
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        // Marked loaded before parsing starts, so refresh and the watchdog stop waiting.
        fragment.dataLoaded = true;
      new LoadFoodPhotosTask(this,snapshot).execute();

    }
}

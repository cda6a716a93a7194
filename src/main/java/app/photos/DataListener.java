package app.photos;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

final class DataListener implements ValueEventListener {

    final FoodPhotosFragment owner;
    final View view;

    DataListener(FoodPhotosFragment fragment, View view) {
        this.owner = fragment;
        this.view = view;
    }


    @Override
    public void onCancelled(DatabaseError error) {
        if (owner.photos.isEmpty()) {
            owner.showFailed(this.view);
        }
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        // Marked loaded before parsing starts, so refresh and the watchdog stop waiting.
        owner.dataLoaded = true;
      new LoadFoodPhotosTask(this,snapshot).execute();

    }
}

/*
 * Copies picked images into the collection on a background thread and reports the outcome.
 * onPreExecute shows the progress dialog. doInBackground imports each uri through importFile,
 * skipping one whose path equals, ignoring case, the source of a "local" item, and posts a toast
 * chosen from the counts. onPostExecute reloads the list from the database, builds the grid if
 * none exists, reports the size and gives the list to the adapter.
 */
package app.explore;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import fenvinor.wallr100.ToastHelper;

final class ImportTask extends AsyncTask {

    final ImportSubscriber subscriber;


    private List<Uri> uris;

    ImportTask(@NonNull ImportSubscriber importSubscriber,@NonNull List<Uri> pickedUris) {
        subscriber = importSubscriber;
        uris = pickedUris;
    }


    @Override
    protected final Object doInBackground(Object[] objects) {
        int importedCount = 0;
        boolean anyFileFailed = false;
        // With an empty or missing list there is nothing to compare against, so every uri is
        // imported.
        if ((subscriber.fragment.wallpapers != null && !subscriber.fragment.wallpapers.isEmpty())) {
            for (int position = 0; position < uris.size(); position++) {


                Log.e("uripath", uris.get(position).getPath());

                boolean duplicatePathFound = false;
                boolean imported = false;
                for (int i = 0; i < subscriber.fragment.wallpapers.size(); i++) {

                    // Crystallized rows keep the original source but are not matched here, so only
                    // a "local" row makes a pick a duplicate.
                    if (subscriber.fragment.wallpapers.get(i).getSource().equalsIgnoreCase(uris.get(position).getPath()) && subscriber.fragment.wallpapers.get(i).getType().equalsIgnoreCase("local")) {
                        duplicatePathFound = true;
                        break;
                    }

                }
                if (!duplicatePathFound) {
                    Log.d("position", String.valueOf(position));
                    imported = subscriber.fragment.importFile(uris.get(position));}

                if (!duplicatePathFound && imported) {
                    importedCount++;
                }

                // A duplicate is neither counted as imported nor treated as a failure.
                if (!duplicatePathFound && !imported) {
                    anyFileFailed=true;
                }


            }
        } else {
            for (int position = 0; position < uris.size(); position++) {

                Log.d("position", String.valueOf(position));


                boolean imported = subscriber.fragment.importFile(uris.get(position));
                if (!imported) {
                    anyFileFailed=true;
                } else {
                    importedCount++;
                }


            }
        }

        Handler handler = new Handler(subscriber.fragment.getContext().getMainLooper());
        final int finalImportedCount = importedCount;
        final boolean finalAnyFileFailed = anyFileFailed;

        Log.d("finalNumberOf", String.valueOf(importedCount));
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Example: three picks, one duplicate, two copied gives count 2 and the plural
                // message. Zero copied with no failure means every pick was a duplicate; zero with
                // a failure gives the import error.
                if (finalImportedCount == 1) {

                     try {
                         // Clearing tutorialShowing after a single import lets contentListener
                         // schedule the tutorial again.
                         subscriber.fragment.tutorialShowing = false;
                         ToastHelper.success(subscriber.fragment.getContext(), "The wallpaper has been successfully imported to your collection", Toast.LENGTH_LONG, true).show();
                     } catch (NullPointerException e) {
                         com.crashlytics.android.Crashlytics.logException(e);
                     }
                } else if (finalImportedCount > 1) {

                    try {
                        ToastHelper.success(subscriber.fragment.getContext(), finalImportedCount + " wallpapers have been successfully imported to your collection", Toast.LENGTH_LONG, true).show();
                    } catch (NullPointerException e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                } else {

                    if (!finalAnyFileFailed && finalImportedCount==0) {

                        try {
                            ToastHelper.warning(subscriber.fragment.getContext(), "All selected wallpapers are already available in your collection", Toast.LENGTH_LONG, true).show();
                        } catch (NullPointerException e) {
                            com.crashlytics.android.Crashlytics.logException(e);
                        }
                    } else {
                        try {
                            ToastHelper.warning(subscriber.fragment.getContext(), "Couldn't import files", Toast.LENGTH_LONG, true)
                                    .show();
                        } catch (NullPointerException e) {
                            com.crashlytics.android.Crashlytics.logException(e);
                        }
                    }
                }
            }
        });


        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {


        // Reloads on the main thread after doInBackground has finished every insert.
        StoragePermissions.loadAndPruneWithPermissionCheck(subscriber.fragment);
        if (subscriber.fragment.adapter == null) {

            // When the collection was empty before this import, no adapter exists yet, so the grid
            // is built here from rootView.
            subscriber.fragment.setupRecycler(subscriber.fragment.rootView);
        }

        subscriber.fragment.adapter.notifyDataSetChanged();
        Log.d("sizeupdate", "rxpostexecute");
        subscriber.fragment.contentListener.onContentChanged(subscriber.fragment.wallpapers.size());
        subscriber.dialog.dismiss();
        subscriber.fragment.adapter.setItems(subscriber.fragment.wallpapers);
    }

    @Override
    protected final void onPreExecute() {
        subscriber.dialog.show();
    }
}

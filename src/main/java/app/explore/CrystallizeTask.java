/*
 * Background half of crystallize: decodes the first selected item's file and turns it into a
 * low-poly bitmap. With more than 8 MB free, it writes a new PNG under WallR/Gallery and inserts a
 * crystallized row with the original source. Each outcome posts one runnable to the main thread:
 * CrystallizeFinished after a write attempt, CrystallizeNoSpace when space is short,
 * CrystallizeLowMemory when no bitmap results. The fragment's list and the selection indices must
 * still match while it runs, since the path is read by index here.
 */
package app.explore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.uniquestudio.lowpoly.LowPoly;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class CrystallizeTask extends AsyncTask {

    final CollectionFragment fragment;
    /**
     * Indices taken from the adapter when the task was created; only the first is used.
     */
    private Integer[] selectedItems;
    /**
     * Type of the original item: "unsplash", compared ignoring case, leads to
     * "unsplashCrystallized", anything else to "localCrystallized".
     */
    private String type;
    private String source;
    CrystallizeTask(@NonNull CollectionFragment collectionFragment, @NonNull Integer[] selection, @NonNull String selectedType,@NonNull String selectedSource) {
        fragment = collectionFragment;
        selectedItems = selection;
        type = selectedType;
        source = selectedSource;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        try {

            Log.e("crystallized", "1");
            Bitmap bitmap= BitmapFactory.decodeFile(String.valueOf(fragment.wallpapers.get(selectedItems[0]).getPath()));


            Log.e("crystallized", "2");
            // A file that does not decode and a null result are both reported through CrystallizeLowMemory.
            Bitmap crystallizedBitmap = bitmap == null ? null : LowPoly.generate(bitmap, 40);

            if (crystallizedBitmap != null) {
                Log.e("crystallized", "3");
                // free space in megabytes
                long megabytesAvailable = Environment.getExternalStorageDirectory().getFreeSpace() / 1048576;
                Log.e("crystallized", "4");
                if (megabytesAvailable > 8) {
                    Log.e("crystallized", "5");

                    File dir = (new File(Environment.getExternalStorageDirectory()
                            + File.separator + "WallR"
                            + File.separator + "Gallery"));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream out = null;
                    File file = null;
                    try {
                        Log.e("crystallized", "7");
                        file = new File(dir, System.currentTimeMillis() + ".png");
                        out = new FileOutputStream(file);
                        Log.d("file", "written");
                        // A false result from compress becomes an IOException, so the catch below
                        // removes the file and reports failure.
                        if (!crystallizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            throw new IOException("The picture could not be written to " + file);
                        }
                        Log.d("inputStream", "generated after lowpoly");

                        if (type.equalsIgnoreCase("unsplash")) {
                            fragment.crystallizeSucceeded = fragment.database.insertWallpaper(source, "unsplashCrystallized", file.getPath());
                        } else {
                            fragment.crystallizeSucceeded = fragment.database.insertWallpaper(source, "localCrystallized", file.getPath());
                        }

                        out.close();
                    } catch (Exception e) {
                        Log.d("Tag", "File not found: " + e.getMessage());
                        com.crashlytics.android.Crashlytics.logException(e);
                        try {
                            if (out != null) out.close();
                        } catch (Exception ignored) {
                        }
                        // nothing was added: no partial file stays and an earlier success is not
                        // reported again
                        if (file != null) file.delete();
                        fragment.crystallizeSucceeded = false;
                    }

                    // Posted even when writing or inserting threw. CrystallizeFinished picks its
                    // toast from crystallizeSucceeded.
                    new Handler(fragment.getContext().getMainLooper()).post(new CrystallizeFinished(this));
                } else {
                    new Handler(fragment.getContext().getMainLooper()).post(new CrystallizeNoSpace(this));
                }


            } else {
                new Handler(fragment.getContext().getMainLooper()).post(new CrystallizeLowMemory(this));
            }


        } catch (Exception e) {
            // An exception outside the inner write block is logged, and no runnable is posted.
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return null;
    }
}

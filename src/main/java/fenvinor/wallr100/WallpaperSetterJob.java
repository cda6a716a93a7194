/*
 * A background job that cycles the device wallpaper through saved images, one image per run. It
 * reads the image list from WallpaperDatabase, keeps only entries whose files still exist, and
 * picks the entry at the index stored under "wallpaper" in the "preferences" file. It scales that
 * image to the wallpaper's desired minimum height, sets it, and stores the next index so the
 * following run moves on. Nothing is changed unless the "purch" flag in the secure store is true.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import fenvinor.wallr100.data.WallpaperDatabase;
import fenvinor.wallr100.data.WallpaperItem;

public final class WallpaperSetterJob extends Job {
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private com.securepreferences.SecurePreferences storePrefs;
    /**
     * Position in the filtered list for this run; persisted under "wallpaper" between runs.
     */
    private int wallpaperIndex;

    @Override
    @NonNull
    protected final Job.Result onRunJob(@NonNull Job.Params params) {
        preferences = getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        storePrefs = new com.securepreferences.SecurePreferences(getContext(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10);
        // A stored "service" of 0 cancels the job.
        if(preferences.getInt("service", 0) == 0)
            cancel();
        Bitmap bitmap = null;
        Bitmap resizedBitmap = null;
        try {
            // Without "purch" the list is never read; both bitmaps stay null and the method falls
            // through to the recycle step and SUCCESS.
            if (storePrefs.getBoolean("purch", false)) {
                preferencesEditor.putInt("service", 1).apply();
                WallpaperDatabase database = new WallpaperDatabase(getContext());
                Cursor cursor = database.getCursor();
                ArrayList<WallpaperItem> wallpaperItems = new ArrayList<>();
                // Columns 1 to 3 hold source, type and path. Rows whose file no longer exists are
                // dropped, so the saved index counts only files that exist.
                while (cursor.moveToNext()) {
                    WallpaperItem item = new WallpaperItem();
                    item.setSource(cursor.getString(1));
                    item.setType(cursor.getString(2));
                    item.setPath(cursor.getString(3));
                    if (new File(item.getPath()).exists())
                        wallpaperItems.add(item);
                }
                cursor.close();
                database.closeDatabase();
                if (wallpaperItems.size() != 0) {
                    wallpaperIndex = preferences.getInt("wallpaper", 0);
                    // Wraps a stale index: with 3 existing files and a stored 3, this run shows
                    // item 0. This also catches a stored index pushed past the end by an
                    // undecodable last file.
                    if (wallpaperIndex >= wallpaperItems.size()) {
                        wallpaperIndex = 0;
                        preferencesEditor.putInt("wallpaper", wallpaperIndex);
                        preferencesEditor.commit();
                    }
                    Log.d("wallpaperr number", String.valueOf(wallpaperIndex));
                    bitmap = BitmapFactory.decodeFile(wallpaperItems.get(wallpaperIndex).getPath());
                    // A file that no longer decodes is passed over, so the next run sets the next one.
                    if (bitmap == null) {
                        preferencesEditor.putInt("wallpaper", wallpaperIndex + 1);
                        preferencesEditor.commit();
                        return Job.Result.SUCCESS;
                    }
                    int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
                    double aspect = (double) bitmapWidth / bitmapHeight;
                    // Keeps the aspect ratio at the desired height: a 1000x500 image (aspect 2.0)
                    // with a desired height of 1920 becomes 3840x1920.
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) (aspect * WallpaperManager.getInstance(getContext()).getDesiredMinimumHeight()), WallpaperManager.getInstance(getContext()).getDesiredMinimumHeight(), false);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
                    preferencesEditor.putInt("service", 1).commit();
                    try {
                        wallpaperManager.setBitmap(resizedBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                    wallpaperIndex++;
                    preferencesEditor.putInt("wallpaper", wallpaperIndex);
                    preferencesEditor.commit();
                }
            }
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
            return Job.Result.SUCCESS;
        }
        // Both bitmaps are freed after the wallpaper is set; a failure while recycling is ignored.
        try {
            if (resizedBitmap != null)
                resizedBitmap.recycle();
            if (bitmap != null)
                bitmap.recycle();
        } catch (Exception ignored) {
        }
        // Every exit of this method returns SUCCESS, including the skip and error paths.
        return Job.Result.SUCCESS;
    }
}

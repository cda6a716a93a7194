/*
 * Sets the first selected collection item as the system wallpaper on a background thread. The file
 * is decoded and scaled to the wallpaper manager's desired minimum height with its aspect ratio
 * kept, then passed to setBitmap. WallpaperSuccess or WallpaperFailure is then posted to the main
 * thread to undo what setWallpaper showed.
 */
package app.explore;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;


final class WallpaperTask extends AsyncTask {
    final CollectionFragment fragment;

    WallpaperTask(@NonNull CollectionFragment collectionFragment) {
        fragment = collectionFragment;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        Integer[] selectedItems = fragment.adapter.getSelectedIndices();
        Bitmap src = null;
        Bitmap dest = null;

        // Any exception in this block, an unreadable file or a failed write included, posts
        // WallpaperFailure and returns without the recycle step below.
        try
        {
            src = BitmapFactory.decodeFile(String.valueOf(fragment.wallpapers.get(selectedItems[0]).getPath()));

            double ratio = ((double) src.getWidth()) / src.getHeight();

            // Example: a 1000x2000 image has ratio 0.5; with a desired minimum height of 1920 the
            // width becomes 960.
            double requiredWidth = ratio * WallpaperManager.getInstance(fragment.getContext()).getDesiredMinimumHeight();

            // The width is truncated to an int, and filter false scales without bilinear
            // filtering.
            dest = Bitmap
                    .createScaledBitmap(src, (int) requiredWidth, WallpaperManager.getInstance(fragment.getContext()).getDesiredMinimumHeight(), false);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(fragment.getContext());
            wallpaperManager.setBitmap(dest);

            new Handler(fragment.getContext().getMainLooper()).post(new WallpaperSuccess(this));

        }
        catch (Exception e)
        {

            e.printStackTrace();

            new Handler(fragment.getContext().getMainLooper()).post(new WallpaperFailure(this));
            return null;

        }
        // Both bitmaps are recycled only after setBitmap has returned and the success runnable was
        // posted.
        try {
            if (dest != null) {
                dest.recycle();
            }
            if (src != null) {
                src.recycle();
            }
        } catch (Exception ignored) {

        }
        return null;
    }


}

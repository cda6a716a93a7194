package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's WallpaperManager for the tests (Robolectric's own shadow of it names a class that SDK 35
 * lacks): a screen of 120 x 80 and the last bitmap set.
 */
@Implements(WallpaperManager.class)
public class WallpaperHost {
    static Bitmap wallpaper;

    @Implementation
    protected int getDesiredMinimumWidth() {
        return 120;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return 80;
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}

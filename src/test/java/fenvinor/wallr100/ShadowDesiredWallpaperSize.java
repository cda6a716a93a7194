package fenvinor.wallr100;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The host's part for the tests: Robolectric's WallpaperManager answers 0 for the desired wallpaper
 * size, where a device answers its screen's; this one answers a small size of 120 x 80 and keeps
 * the rest of Robolectric's WallpaperManager.
 */
@Implements(WallpaperManager.class)
public class ShadowDesiredWallpaperSize extends ShadowWallpaperManager {
    @Implementation
    protected int getDesiredMinimumWidth() {
        return 120;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return 80;
    }
}

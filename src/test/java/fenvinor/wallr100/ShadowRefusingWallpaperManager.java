package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/** The host's wallpaper store refusing to write, as on a full disk; the desired size stays as in ShadowDesiredWallpaperSize. */
@Implements(WallpaperManager.class)
public class ShadowRefusingWallpaperManager extends ShadowDesiredWallpaperSize {
    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup) throws IOException {
        throw new IOException("No space left on device");
    }
}

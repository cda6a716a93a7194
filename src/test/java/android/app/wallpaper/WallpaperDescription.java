package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in a method signature; the
 * SDK 35 jar lacks it, so WallpaperManager cannot load without this empty class on the test path.
 */
public final class WallpaperDescription {
}

package android.app.wallpaper;

/**
 * Empty on purpose: Robolectric 4.18.1's shadow of WallpaperManager names this class, which the
 * SDK 35 android-all jar lacks, so without it WallpaperManager.getInstance throws
 * NoClassDefFoundError.
 */
public class WallpaperDescription {
}

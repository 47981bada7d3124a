// Placeholder for Android 16's WallpaperDescription: Robolectric 4.18.1's ShadowWallpaperManager
// names it, and SDK 35's android-all lacks it, so WallpaperManager would not load without it.
package android.app.wallpaper;

public class WallpaperDescription {
}

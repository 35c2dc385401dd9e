package android.app.wallpaper;

/**
 * Test class path only, a stand-in for the API 36 class of this name: Robolectric 4.18.1's
 * ShadowWallpaperManager names it in a method signature and android-all 15 lacks it, so
 * WallpaperManager could not initialize under SDK 35 (NoClassDefFoundError).
 */
public final class WallpaperDescription {
}

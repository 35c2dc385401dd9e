/*
 * Helper for the wallpaper screens: it measures the screen width, decodes and encodes bitmaps, and
 * writes bitmaps to external storage folders or to the system wallpaper. saveImageToGallary and
 * setAsWallpaper cast the constructor's context to Activity to post toasts on the UI thread, so
 * that context must be an Activity, and they can then be called from worker threads as the
 * full-screen view does. The save methods return the written path, or null on failure, and callers
 * branch on that.
 */
package com.xiaomi.mix.theme.background;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WallpaperUtils {

    private Context context;
    private String TAG = WallpaperUtils.class.getSimpleName();
    private AppPreferences pref;

    public WallpaperUtils(Context context) {
        this.context = context;
        this.pref = new AppPreferences(context);
    }

    /**
     * Compresses to PNG, which is lossless, so the quality of 100 has no effect, then
     * Base64-encodes the bytes with DEFAULT flags, which insert line breaks.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns the width in pixels of the default display.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        final Display display = wm.getDefaultDisplay();

        Point point = new Point();

        // Display.getSize is missing on very old platform versions; there the call throws
        // NoSuchMethodError, and the deprecated getWidth and getHeight fill the point instead.
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point.x;
    }

    /**
     * Returns null when the file cannot be opened or read; BitmapFactory also returns null when
     * the bytes are not a decodable image. try-with-resources closes the stream on every path.
     */
    public Bitmap loadImageFromStorage(String path) {
        File f = new File(path);
        try (FileInputStream in = new FileInputStream(f)) {
            return BitmapFactory
                    .decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a JPEG at quality 90 into Pictures/<gallery name> on public external storage and
     * returns its path, or null after any exception, with a toast for either outcome.
     */
    public String saveImageToGallary(final Bitmap bitmap) {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                pref.getGalleryName());

        // Creates the gallery folder, and any missing parents, on first use.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        Calendar c = Calendar.getInstance();
        // The timestamp has second resolution, so two saves within the same second share a name
        // and the later one overwrites the earlier.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String formattedDate = df.format(c.getTime());

        String fileName = "Wallpaper-" + formattedDate + ".jpg";


        File mediaFile = new File(mediaStorageDir, fileName);

        String returnPath = null;
        try {
            FileOutputStream out = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The # placeholder in toast_saved is replaced with the quoted folder, such as
                    // "Pictures/<gallery name>".
                    Toast.makeText(
                            context,
                            context.getString(R.string.toast_saved).replace("#",
                                    "\"" + Environment.DIRECTORY_PICTURES
                                            + "/" + pref.getGalleryName()
                                            + "\""), Toast.LENGTH_LONG).show();
                }
            });

            // Built from the directory and the file name, so it names the same file as mediaFile.
            returnPath = mediaStorageDir + "/" + fileName;
            Log.d(TAG, "Wallpaper saved to: " + mediaFile.getAbsolutePath());
            return returnPath;
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(
                            context,
                            context.getString(R.string.toast_saved_failed),
                            Toast.LENGTH_SHORT).show();
                }
            });
            return returnPath;
        }
    }


    /**
     * Writes a PNG under <external storage>/Android/pkg/<package>/temp with the given name,
     * replacing any earlier file of that name, and returns its absolute path; returns null when
     * the folder cannot be created or the write throws.
     */
    public String saveToPrivateDirectory(final Bitmap bitmap, final String name) {

        String filepath = Environment.getExternalStorageDirectory().toString();
        File dir = new File(filepath, "/Android/pkg/" + context.getPackageName() + "/temp");

        // Create the storage directory if it does not exist
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            // directory could not be created
            if (!mkdirs) {
                return null;
            }
        }

        File file = new File(dir, name);

        String returnPath = null;
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            returnPath = dir.getAbsolutePath() + "/" + name;
            Log.d(TAG, "Wallpaper saved to: " + dir.getAbsolutePath() + "/" + name);
            return returnPath;
        } catch (Exception e) {
            e.printStackTrace();
            return returnPath;
        }
    }

    /**
     * Replaces the system wallpaper with the bitmap through WallpaperManager and posts a success
     * or failure toast on the UI thread; any exception from setBitmap is caught and only reported.
     */
    public void setAsWallpaper(final Bitmap bitmap) {
        try {
            WallpaperManager myWallpaperManager = WallpaperManager
                    .getInstance(context);
            myWallpaperManager.setBitmap(bitmap);

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context,
                            context.getString(R.string.toast_wallpaper_set),
                            Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(
                            context,
                            context.getString(R.string.toast_wallpaper_set_failed),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

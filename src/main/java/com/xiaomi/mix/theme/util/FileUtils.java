/*
 * Static helpers for a file browser, image handling, quick-settings toggles and weather display,
 * all called from activities with no instance of their own. File work runs through a static
 * clipboard: setPasteSrcFile stores a source and mode, then paste calls doPaste recursively,
 * gathers the destination paths in filesPath for one media scan, and in move mode deletes the
 * source. Any path under the first detected removable volume is written through a Storage Access
 * Framework tree found by getDocumentFileIfAllowedToWrite. Other paths use plain File calls or
 * commons-io. Image helpers decode sampled bitmaps, turn them to match the EXIF orientation, and
 * scale them to the screen. The static orientation field is shared by lockOrientation and
 * ifRotationRequired, and each of them overwrites it.
 */
package com.xiaomi.mix.theme.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.mi.home.xiaomix.launcher.R;
import com.screenb.DesktopItem;
import com.brinovex.DesktopDataManager;
import com.xiaomi.mix.theme.activity.FileBrowser;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.callback2.OkCallback;
import com.xiaomi.mix.theme.model.FileItem;
import com.xiaomi.mix.theme.model.WeatherData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public final class FileUtils {
    /**
     * Clipboard entry set by setPasteSrcFile and read through the synchronized getFileToPaste.
     * While it is null, paste and canPasteORDelete both return false.
     */
    private static File copiedFile = null;
    /**
     * setPasteSrcFile stores the mode modulo 2, so a non-negative mode always lands on one of
     * these two values; for example 3 becomes PASTE_MODE_MOVE.
     */
    public static final int PASTE_MODE_COPY = 0;
    public static final int PASTE_MODE_MOVE = 1;
    /**
     * Name of the private preferences file that holds the weather JSON under the key "MyObject".
     */
    private static final String PREFS_WEATHER = "weather_response";
    private static final String TAG = FileUtils.class.getName();
    /**
     * Built once at class load from the primary external storage root.
     */
    private static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    /**
     * Static initializers run in text order, so the bucket name above must stay declared first. If
     * the two were swapped, getBucketId would receive null and class loading would fail.
     */
    private static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);
    /**
     * Holds a Configuration orientation after lockOrientation and an EXIF orientation after
     * ifRotationRequired. Each call overwrites the other's value.
     */
    private static int orientation;
    /**
     * Stays MOVE until setPasteSrcFile is first called.
     */
    private static int pasteMode = PASTE_MODE_MOVE;
    /**
     * Destination paths of the files found inside folders during one paste. paste sets it to null
     * before it starts, doPaste grows it, and paste compacts it and hands it to one media scan.
     * Slots that belong to subfolders stay null.
     */
    private static String[] filesPath = null;

    /**
     * Only static members; no instances.
     */
    private FileUtils() {
    }

    /**
     * Inserts a titled, empty image row into the external MediaStore table and returns the Uri
     * from the insert. openCamera passes that Uri as the capture output, so the camera app writes
     * the photo into this row.
     */
    public static Uri CameraRequest(Context activity) {
        ContentValues cameraContent = new ContentValues();
        cameraContent.put("title", "New Picture");
        cameraContent.put("description", "From your Camera");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cameraContent);
    }

    /**
     * Reads the JSON written by SaveWeather and maps it onto WeatherData with Gson. When nothing
     * has been saved yet, the lookup falls back to an empty string.
     */
    public static WeatherData RetriveWeatherInfo(Context context) {
        return new Gson().fromJson(context.getSharedPreferences(PREFS_WEATHER, Context.MODE_PRIVATE).getString("MyObject", ""), WeatherData.class);
    }

    /**
     * clear() runs before the put, so any other key in the weather preferences file is dropped as
     * well. apply() commits asynchronously, so a read right afterwards in another process may not
     * see the change.
     */
    public static void SaveWeather(Context context, Object weatherResponse) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_WEATHER, Context.MODE_PRIVATE).edit();
        prefsEditor.clear();
        prefsEditor.putString("MyObject", new Gson().toJson(weatherResponse));
        prefsEditor.apply();
    }

    /**
     * Measures the icon's intrinsic height in dp, so that drawableToBmp can turn that dp back into
     * a square bitmap of about the same pixel size. If the pixel at x=2 on the middle row has
     * alpha below 40, the edge counts as transparent and the icon is returned unpadded. Otherwise
     * the icon is shrunk by the padding and drawn at offset (paddingX, paddingY) on a larger
     * canvas. Example: 96 px with padding 8 gives a 104 px canvas with an 88 px icon at (8,8),
     * leaving 8 px clear on every side.
     */
    public static Drawable addBitmapPadding(Activity act, Drawable icon, int paddingX, int paddingY) {
        int size = (int) convertPixelsToDp((float) icon.getIntrinsicHeight(), act);
        Bitmap image = drawableToBmp(act, icon, size);
        if (Color.alpha(image.getPixel(2, image.getHeight() / 2)) < 40) {
            return new BitmapDrawable(act.getResources(), image);
        }
        Bitmap expandedIcon = Bitmap.createBitmap(image.getWidth() + paddingX, image.getHeight() + paddingY, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(expandedIcon);
        comboImage.drawARGB(0, 0, 0, 0);
        comboImage.drawBitmap(Bitmap.createScaledBitmap(image, image.getWidth() - paddingX, image.getHeight() - paddingY, true), (float) paddingX, (float) paddingY, null);
        return new BitmapDrawable(act.getResources(), expandedIcon);
    }

    /**
     * Opens the airplane-mode settings screen. If no activity handles that action, it falls back
     * to the general wireless settings screen.
     */
    public static void airplaneMode(Context context) {
        try {
            context.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
            Log.e("exception", "" + e);
        }
    }

    /**
     * Flips the adapter and shows the icon for the state that was requested. enable() and
     * disable() only start the change, so the icon can run ahead of the real adapter state. Any
     * exception shows the toast, including the null adapter on devices without Bluetooth.
     */
    public static void bluetoothOnOff(Context context, TextView bluetooth) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
                bluetooth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bluetooth, 0, 0);
            } else {
                bluetoothAdapter.enable();
                bluetooth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bluetooth_select, 0, 0);
            }
        } catch (Exception e) {
            Toast.makeText(context, "Bluetooth is not present", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still reach the
     * request, so the decoded image never drops below the requested size. Example: a 2000x3000
     * bitmap with a 720x1280 request gives halves 1000 and 1500; at 1 both pass so it becomes 2,
     * and at 2, 750 < 1280 stops the loop, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns the whole minutes or seconds elapsed since openAppTime, which must use the pattern
     * below. An empty string or an unparseable one returns 0, and null throws from isEmpty.
     * Example: opened at 10:00:30 and now 10:02:10 on the same day gives 100 seconds, or 1 minute
     * because TimeUnit truncates. A time in the future gives a negative result.
     */
    public static long calculateTimeDifference(String openAppTime, boolean isMinute) {
        long timeInMinutes = 0;
        long timeInSeconds = 0;
        try {
            if (!openAppTime.isEmpty()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatting the current time and parsing it back drops the milliseconds, so both
                // dates have whole-second precision before they are subtracted.
                String currentTime = format.format(Calendar.getInstance().getTime());
                Date oldDate = format.parse(openAppTime);
                Date currentDate = format.parse(currentTime);
                long diff = currentDate.getTime() - oldDate.getTime();
                if (isMinute) {
                    timeInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                } else {
                    timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isMinute) {
            return timeInMinutes;
        }
        return timeInSeconds;
    }

    /**
     * Returns false when the clipboard is empty, or when dest lies under the first detected
     * removable volume root. Otherwise it returns true. Any exception also gives false, such as an
     * empty storage list that makes index 0 fail.
     */
    public static boolean canPasteORDelete(Activity act, File dest) {
        boolean canPaste = true;
        if (getFileToPaste() == null) {
            return false;
        }
        try {
            if (externalMemoryAvailable(act)) {
                String[] storageDir = getExternalStorageDirectories(act);
                // A plain string prefix test against the volume root, so every path below the card
                // counts.
                if (dest.getAbsolutePath().startsWith(storageDir[0])) {
                    canPaste = false;
                }
            }
            return canPaste;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When value is false, only the icon is refreshed to match the current ringer mode. When true,
     * the mode moves one step: with a vibrator the cycle is silent, vibrate, normal, then silent
     * again. Without a vibrator it switches between silent and normal, and a phone in vibrate mode
     * is left unchanged. The string service names match the Context constants for audio and
     * vibrator.
     */
    public static void changeSoundMode(Context context, TextView sound, boolean value) {
        AudioManager audio = (AudioManager) context.getSystemService("audio");
        int sound_mode = 0;
        if (audio != null) {
            sound_mode = audio.getRingerMode();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
        boolean hasVibrator = vibrator != null ? vibrator.hasVibrator() : false;
        if (audio != null) {
            if (hasVibrator) {
                switch (sound_mode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (value) {
                            audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.vibration, 0, 0);
                            return;
                        }
                        sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mute, 0, 0);
                        return;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (!value) {
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.vibration, 0, 0);
                            return;
                        } else {
                            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sound, 0, 0);
                            return;
                        }
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (!value) {
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sound, 0, 0);
                            return;
                        } else {
                            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mute, 0, 0);
                            return;
                        }
                    default:
                        return;
                }
            } else {
                switch (sound_mode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (!value) {
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mute, 0, 0);
                            return;
                        } else {
                            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sound, 0, 0);
                            return;
                        }
                    case AudioManager.RINGER_MODE_VIBRATE:
                    default:
                        return;
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (!value) {
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sound, 0, 0);
                            return;
                        } else {
                            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            sound.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mute, 0, 0);
                            return;
                        }
                }
            }
        }
    }

    /**
     * Reads the secure setting that lists the enabled notification listeners and reports whether
     * this package name appears anywhere in it. A null setting throws inside the try block and
     * gives false.
     */
    public static boolean checkNotificationEnabled(Context context) {
        try {
            String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            String pkgName = context.getPackageName();
            if (flat.contains(pkgName)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Before API 23 the write-settings permission is granted at install time, so true is returned
     * without a check.
     */
    public static boolean checkSystemWritePermission(Activity activity) {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(activity);
        }
        return retVal;
    }

    /**
     * Multiplies by densityDpi/160. Example: 48 dp on a 480 dpi screen gives 48 × 3 = 144 px. A
     * null context falls back to the system resources.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources;
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        return dp * (((float) resources.getDisplayMetrics().densityDpi) / 160.0f);
    }

    /**
     * The inverse of convertDpToPixel: 144 px on a 480 dpi screen gives 48 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources;
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        return px / (((float) resources.getDisplayMetrics().densityDpi) / 160.0f);
    }

    /**
     * Copies a plain file into the directory at toLocation through its document tree. This is the
     * write path for the removable card, where direct File writes are not used. It returns false
     * at once when no persisted tree grant covers toLocation. The new document gets the MIME type
     * guessed from the file's extension.
     */
    public static boolean copy(File file, String toLocation, Context context) {
        DocumentFile targetDocument = getDocumentFileIfAllowedToWrite(new File(toLocation), context);
        String mimeTargetDocument = mime(file.toURI().toString());
        if (targetDocument == null) {
            return false;
        }
        DocumentFile documentCreatedFile = targetDocument.createFile(mimeTargetDocument, file.getName());
        FileInputStream inStream = null;
        OutputStream outStream = null;
        boolean copied = false;
        try {
            inStream = new FileInputStream(file);
            outStream = context.getContentResolver().openOutputStream(documentCreatedFile.getUri());
            // A 16 KiB buffer streamed until read returns -1.
            byte[] data = new byte[16384];
            while (true) {
                int count = inStream.read(data);
                if (count == -1) {
                    break;
                }
                outStream.write(data, 0, count);
            }
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // true comes back only when the whole stream was written and both streams closed
            // without an IOException.
            try {
                inStream.close();
                outStream.close();
                return copied;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The first decode, with inJustDecodeBounds, fills only outWidth and outHeight and allocates
     * no pixels. Those sizes feed calculateInSampleSize before the real decode. An
     * OutOfMemoryError gives null, and so does a file that BitmapFactory cannot decode.
     */
    private static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes a file or a whole tree. Paths under the first removable volume go through their
     * document tree, and the rest go through File or commons-io. Every removed path is rescanned
     * so the media index drops it. A folder named "Recycle Bin" has its contents emptied but is
     * itself kept, at any depth. The directory branch returns true even when single deletions
     * fail, and returns false only when the folder cannot be listed.
     */
    public static boolean delete(File file, Activity activity) {
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            int length;
            int i;
            if (files == null) {
                return false;
            }
            length = files.length;
            for (i = 0; i < length; i++) {
                File tmpF = files[i];
                if (tmpF.isDirectory()) {
                    // Subfolders recurse first, so each folder is already empty when its own
                    // deletion runs below.
                    delete(tmpF, activity);
                } else {
                    // Each check asks for the storage directories again, which can start a shell
                    // mount listing when the API lookup finds no removable volume.
                    if (externalMemoryAvailable(activity)
                            && tmpF.getAbsolutePath().startsWith(getExternalStorageDirectories(activity)[0])) {
                        DocumentFile documentFile = getDocumentFileIfAllowedToWrite(new File(tmpF.getAbsolutePath()), activity);
                        if (documentFile != null) {
                            documentFile.delete();
                        }
                    } else {
                        tmpF.delete();
                    }
                    scanFiles(activity, tmpF);
                }
            }
            if (!file.getName().equals("Recycle Bin")) {
                if (externalMemoryAvailable(activity)
                        && file.getAbsolutePath().startsWith(getExternalStorageDirectories(activity)[0])) {
                    DocumentFile documentFile = getDocumentFileIfAllowedToWrite(new File(file.getAbsolutePath()), activity);
                    if (documentFile != null) {
                        documentFile.delete();
                    }
                } else {
                    file.delete();
                }
                scanFiles(activity, file);
            }
            return true;
        }
        // Files, and paths that are not existing directories, end up here. An IOException from
        // commons-io makes the call return false.
        try {
            if (externalMemoryAvailable(activity)
                    && file.getAbsolutePath().startsWith(getExternalStorageDirectories(activity)[0])) {
                DocumentFile documentFile = getDocumentFileIfAllowedToWrite(new File(file.getAbsolutePath()), activity);
                if (documentFile != null) {
                    documentFile.delete();
                }
            } else {
                org.apache.commons.io.FileUtils.forceDelete(file);
            }
            scanFiles(activity, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int folders = 0;
    public static int files = 0;

    /**
     * Counts go into the static folders and files fields and add up across calls, so reset both to
     * zero before counting a new tree. Returns "" when dir does not exist; a plain file or an
     * unreadable folder has no children to count. Example: a folder with
     * two files and one subfolder holding one file gives "3 File(s), 1 Folder(s)".
     */
    public static String dirInfo(File dir) {
        if (dir.exists()) {
            File[] children = dir.listFiles();
            for (File child : children != null ? children : new File[0]) {
                if (child.isDirectory()) {
                    folders++;
                    dirInfo(child);
                } else {
                    files++;
                }
            }
            return files + " File(s), " + folders + " Folder(s)";
        }
        return "";
    }

    /**
     * Adds up file lengths recursively; folders themselves add 0. A null or missing path returns
     * 0, and so does an empty or unreadable folder. A plain file passed in directly also returns
     * 0, because listFiles on a file gives null.
     */
    public static long dirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList == null || fileList.length <= 0) {
            return 0;
        }
        int length = fileList.length;
        for (int i = 0; i < length; i++) {
            File aFileList = fileList[i];
            if (aFileList != null) {
                if (aFileList.isDirectory()) {
                    result += dirSize(aFileList);
                } else {
                    result += aFileList.length();
                }
            }
        }
        return result;
    }

    /**
     * Copies one entry recursively into destFolder. Folders are created first: on the removable
     * card through its document tree, elsewhere with mkdirs. Each child is then pasted into the
     * new folder. The abort flag is checked only on entry, so an abort takes effect at the next
     * file or folder, not inside a copy. Any exception, a failed copy to the removable card or a
     * failed child call makes this call return false.
     */
    private static boolean doPaste(int mode, File srcFile, File destFolder, PasteProgress prog, Activity activity) {
        if (prog.isAborted()) {
            return false;
        }
        try {
            File copied;
            boolean pasted = true;
            if (srcFile.isDirectory()) {
                // The folder's new location inside destFolder, with the same name.
                copied = new File(destFolder.getAbsolutePath() + File.separator + srcFile.getName());
                // On the removable card the folder is made through the document tree, and the
                // result of createDirectory is not checked. If that creation failed, the listFiles
                // call below returns null and the exception handler returns false.
                if (externalMemoryAvailable(activity)
                        && destFolder.getAbsolutePath().startsWith(getExternalStorageDirectories(activity)[0])) {
                    DocumentFile documentFile = getDocumentFileIfAllowedToWrite(new File(destFolder.getAbsolutePath()), activity);
                    if (documentFile != null) {
                        documentFile.createDirectory(srcFile.getName());
                    }
                } else {
                    copied.mkdirs();
                }
                // A new, empty folder gets a dummy.txt that is scanned, deleted once its scan
                // completes, and rescanned. This way the media scanner records the folder even
                // though it has no files.
                if (copied.listFiles().length == 0) {
                    try {
                        File gFile = new File(copied.getAbsolutePath() + File.separator + "dummy.txt");
                        gFile.createNewFile();
                        MediaScannerConnection.scanFile(activity, new String[]{gFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                gFile.delete();
                                FileUtils.scanFiles(activity, gFile);
                                Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Appends the destination paths of srcFile's direct children to filesPath. Slots
                // for subfolder children stay null, and paste strips those out later. Example: 2
                // existing entries and the children a.jpg, sub and b.mp3 give length 5, with slots
                // 2 and 4 filled and slot 3 null.
                if (filesPath != null) {
                    int i;
                    String[] temp = new String[filesPath.length];
                    for (i = 0; i < filesPath.length; i++) {
                        temp[i] = filesPath[i];
                    }
                    filesPath = new String[(temp.length + srcFile.listFiles().length)];
                    for (i = 0; i < temp.length; i++) {
                        filesPath[i] = temp[i];
                    }
                    for (i = 0; i < srcFile.listFiles().length; i++) {
                        if (srcFile.listFiles()[i].isFile()) {
                            filesPath[i + temp.length] = new File(copied.getAbsolutePath() + File.separator + srcFile.listFiles()[i].getName()).toString();
                        }
                    }
                } else {
                    filesPath = new String[srcFile.listFiles().length];
                    for (int i = 0; i < srcFile.listFiles().length; i++) {
                        if (srcFile.listFiles()[i].isFile()) {
                            filesPath[i] = new File(copied.getAbsolutePath() + File.separator + srcFile.listFiles()[i].getName()).toString();
                        }
                    }
                }
                // mode is only passed down the recursion; deleting the source in move mode happens
                // in paste. pasted collects the children's results with &=, so one failure makes
                // this folder's result false while the remaining children are still tried.
                for (File child : srcFile.listFiles()) {
                    pasted &= doPaste(mode, child, copied, prog, activity);
                }
            } else {
                // For a file, destFolder is the target directory itself. commons-io keeps the
                // file's name in that directory, and copy() does the same on the card.
                copied = destFolder;
                if (externalMemoryAvailable(activity)
                        && copied.getAbsolutePath().startsWith(getExternalStorageDirectories(activity)[0])) {
                    pasted = copy(srcFile, copied.getAbsolutePath(), activity);
                } else {
                    org.apache.commons.io.FileUtils.copyFileToDirectory(srcFile, copied);
                }
                // Files copied as part of a folder are scanned together at the end of paste, so a
                // lone file is scanned here only when no folder batch is running.
                if (filesPath == null) {
                    scanFiles(activity, new File(copied.getAbsolutePath() + File.separator + srcFile.getName()));
                }
            }
            return pasted;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Renders the drawable into a square of 45 dp when both is true and 48 dp otherwise, using
     * ARGB_4444. Example: at 480 dpi that is 135 px or 144 px. A drawable without an intrinsic
     * size is drawn into a 1x1 bitmap.
     */
    public static Drawable drawableToBitmap(Activity activity, Drawable drawable, boolean both) {
        int size = (int) convertDpToPixel(both ? 45.0f : 48.0f, activity);
        Bitmap bitmap = (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444) : Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    /**
     * Returns null for a null drawable and a 1x1 bitmap for a drawable with no intrinsic size. A
     * widthSize of 0 or less hands the drawable to getCroppedBitmap, which fits it to the screen.
     * Any other value gives a square of widthSize dp.
     */
    public static Bitmap drawableToBmp(Activity activity, Drawable drawable, int widthSize) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        } else if (widthSize <= 0) {
            return getCroppedBitmap(activity, drawable);
        } else {
            int size = (int) convertDpToPixel((float) widthSize, activity);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Treats a second, non-null app files directory as a sign of mounted secondary storage. The
     * entries are null for volumes that are not available.
     */
    public static boolean externalMemoryAvailable(Activity activity) {
        File[] externalStorageFiles = ContextCompat.getExternalFilesDirs(activity, null);
        return externalStorageFiles.length > 1 && externalStorageFiles[0] != null && externalStorageFiles[1] != null;
    }

    /**
     * Divides by 1024³, the same GB divisor that getSizeStr uses, and formats exactly two decimals
     * in the default locale, with no unit. Example: 1610612736 bytes gives "1.50" in an English
     * locale.
     */
    public static String formatSize(float size) {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return formatter.format((double) (size / 1.07374182E9f));
    }

    /**
     * Resolves an explicit MAIN/LAUNCHER intent for the given package and class. It returns null
     * when the package manager cannot resolve it.
     */
    public static ActivityInfo getActivityInfo(Context ctx, String pkg, String cls) {
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setAction("android.intent.action.MAIN");
        intent.setPackage(pkg);
        intent.setComponent(new ComponentName(pkg, cls));
        ResolveInfo info = ctx.getPackageManager().resolveActivity(intent, 0);
        return info != null ? info.activityInfo : null;
    }

    /**
     * When the item names an activity, its icon is used, falling back to the package icon if the
     * activity does not resolve. When the package is not installed, the drawable named by
     * item.resIdName in this app is used instead. If that name is unknown, the resource lookup
     * throws, the error is caught, and null is returned.
     */
    public static Bitmap getAppsBitmap(Context context, DesktopItem item) {
        Bitmap bitmap = null;
        try {
            Drawable drawable = null;
            if (item.infoName != null) {
                ActivityInfo ai = getActivityInfo(context, item.pkg, item.infoName);
                drawable = ai != null ? ai.loadIcon(context.getPackageManager()) : context.getPackageManager().getApplicationIcon(item.pkg);
            } else {
                drawable = context.getPackageManager().getApplicationIcon(item.pkg);
            }
            bitmap = DesktopDataManager.drawableToBitmap(context, drawable, true);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                bitmap = DesktopDataManager.drawableToBitmap(context, ContextCompat.getDrawable(context, context.getResources().getIdentifier(item.resIdName, "drawable", context.getPackageName())), true);
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Decimal string of the hashCode of the lower-cased path.
     */
    private static String getBucketId(String pathName) {
        return String.valueOf(pathName.toLowerCase().hashCode());
    }

    /**
     * Draws the icon at its intrinsic size into an RGB_565 bitmap, which has no alpha channel, and
     * then fits it to the full screen size. It uses the real metrics on API 17 and later, the
     * hidden raw size methods through reflection on API 16, and the plain display size otherwise.
     * A bitmap larger than the screen in both dimensions is scaled down, and any other goes to
     * scaleUpImage. An OutOfMemoryError gives null.
     */
    private static Bitmap getCroppedBitmap(Activity act, Drawable icon) {
        Bitmap bp;
        try {
            int imgWidth = 0;
            int imgHeight = 0;
            Display display = act.getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                display.getRealMetrics(realMetrics);
                imgWidth = realMetrics.widthPixels;
                imgHeight = realMetrics.heightPixels;
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                    try {
                        Method mGetRawH = Display.class.getMethod("getRawHeight", new Class[0]);
                        imgWidth = ((Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(display, new Object[0])).intValue();
                        imgHeight = ((Integer) mGetRawH.invoke(display, new Object[0])).intValue();
                    } catch (Exception e) {
                        imgWidth = display.getWidth();
                        imgHeight = display.getHeight();
                        Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
                    }
                } else {
                    imgWidth = display.getWidth();
                    imgHeight = display.getHeight();
                }
            }
            bp = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bp);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            if (bp.getWidth() > imgWidth && bp.getHeight() > imgHeight) {
                bp = scaleDownImage(bp, imgWidth, imgHeight);
            } else {
                bp = scaleUpImage(bp, imgWidth, imgHeight);
            }
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            bp = null;
        }
        return bp;
    }

    /**
     * Built from the literal /sdcard prefix rather than from the storage root that getRecyceBin
     * uses; the same holds for the other folder getters.
     */
    public static File getDcimFolder() {
        return new File("/sdcard/" + Environment.DIRECTORY_DCIM);
    }

    /**
     * Runs du with byte sizes and depth 1, then maps each output path to its size. The folder
     * itself and its direct subfolders are included. Lines whose first field does not parse as a
     * long are skipped. The map key is only the text up to the next whitespace. An IOException is
     * logged and the map built so far is returned.
     */
    public static Map<String, Long> getDirSizes(File dir) {
        Map<String, Long> sizes = new HashMap<>();
        try {
            Process du = Runtime.getRuntime().exec("/system/bin/du -b -d1 " + dir.getCanonicalPath(), new String[0], Environment.getRootDirectory());
            BufferedReader br = new BufferedReader(new InputStreamReader(du.getInputStream()));
            while (true) {
                String s = br.readLine();
                if (s == null) {
                    br.close();
                    du.destroy();
                    return sizes;
                }
                String[] tmp = s.split("\\s+");
                String sizeText = tmp[0];
                try {
                    Long size = Long.parseLong(sizeText);
                    sizes.put(tmp[1], size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e2) {
            Log.w(TAG, "Could not execute DU command for " + dir.getAbsolutePath(), e2);
            return sizes;
        }
    }

    /**
     * Finds the document that matches a File path under one of the persisted tree grants, and
     * returns it only if that document is writable. Names are collected from the file up to the
     * tree's root and then resolved from the top down with findFile. Example: root
     * /storage/1A2B-3C4D and file /storage/1A2B-3C4D/Music/a.mp3 give parts [a.mp3, Music], so
     * Music is found first and then a.mp3. Below API 19, with no matching grant, or with an
     * unwritable result, it returns null.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Iterator<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions().iterator();
            DocumentFile rootDocument;
            String rootPath;
            // take the first granted tree that contains the file
            do {
                if (!permissions.hasNext()) {
                    return null;
                }
                Uri treeUri = permissions.next().getUri();
                rootDocument = DocumentFile.fromTreeUri(context, treeUri);
                rootPath = TreeUriResolver.getFullPathFromTreeUri(treeUri, context);
            } while (rootPath == null || !file.getAbsolutePath().startsWith(rootPath));
            ArrayList<String> pathParts = new ArrayList<>();
            for (; !rootPath.equals(file.getAbsolutePath()); file = file.getParentFile()) {
                pathParts.add(file.getName());
            }
            DocumentFile target;
            // The file is the granted root itself, so the tree's top document is used.
            if (pathParts.size() == 0) {
                target = DocumentFile.fromTreeUri(context, rootDocument.getUri());
            } else {
                target = null;
                for (int i = pathParts.size() - 1; i >= 0; i--) {
                    if (target == null) {
                        target = rootDocument.findFile(pathParts.get(i));
                    } else {
                        target = target.findFile(pathParts.get(i));
                    }
                }
            }
            if (target != null && target.canWrite()) {
                return target;
            }
        }
        return null;
    }

    public static File getDocumentsFolder() {
        return new File("/sdcard/" + "Documents");
    }

    public static File getDownloadsFolder() {
        return new File("/sdcard/" + Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The type string picks free, used or total bytes of the volume that holds rootpath. Any other
     * string returns 0. Used space is total minus free.
     */
    public static long getExternalMemoryInfo(String rootpath, String type) {
        File rootDirectoryFile = new File(rootpath);
        switch (type) {
            case "external_memory_free_space":
                return rootDirectoryFile.getFreeSpace();
            case "external_memory_used_space":
                return rootDirectoryFile.getTotalSpace() - rootDirectoryFile.getFreeSpace();
            case "external_memory_total_space":
                return rootDirectoryFile.getTotalSpace();
            default:
                return 0;
        }
    }

    /**
     * Lists candidate removable volume roots. On API 19 and later, each app files directory is cut
     * at "/Android" to get its volume root. From API 21 only removable volumes are kept; on API 19
     * and 20 any mounted volume passes. If that finds nothing, the third field of each line from a
     * shell mount listing filtered on vold is used. Callers read index 0 whenever
     * externalMemoryAvailable is true.
     */
    public static String[] getExternalStorageDirectories(Activity activity) {
        List<String> results = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (File file : ContextCompat.getExternalFilesDirs(activity, null)) {
                if (file != null) {
                    String applicationSpecificAbsolutePath = file.getPath();
                    String rootPath = applicationSpecificAbsolutePath.split("/Android")[0];
                    boolean removable = false;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            removable = Environment.isExternalStorageRemovable(file);
                        } else {
                            // On API 19 and 20 the mounted state stands in for the removable test,
                            // so the primary volume can pass as well.
                            removable = "mounted".equals(EnvironmentCompat.getStorageState(file));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (removable) {
                        results.add(rootPath);
                    }
                }
            }
        }
        if (results.isEmpty()) {
            String output = "";
            try {
                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true);
                Process process = processBuilder.start();
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    output = output + new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (!output.trim().isEmpty()) {
                String[] out = output.split("\n");
                for (String str : out) {
                    results.add(str.split(" ")[2]);
                }
            }
        }
        // From API 23 only roots ending in two groups of four hex digits joined by a hyphen
        // survive, such as /storage/1A2B-3C4D, while /storage/emulated/0 is dropped. Earlier
        // versions keep only roots that contain "ext" or "sdcard".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < results.size(); i++) {
                if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Log.d("Log", results.get(i) + " might not be extSDcard");
                    results.remove(i);
                    // Removing an entry shifts the next one into slot i, so the index steps back
                    // to check it.
                    i--;
                }
            }
        } else {
            for (int i = 0; i < results.size(); i++) {
                if (!results.get(i).toLowerCase().contains("ext") && !results.get(i).toLowerCase().contains("sdcard")) {
                    Log.d("Log", results.get(i) + " might not be extSDcard");
                    results.remove(i);
                    i--;
                }
            }
        }
        String[] storageDirectories = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            storageDirectories[i] = results.get(i);
        }
        return storageDirectories;
    }

    /**
     * Strips a query after the last '?' when it is not at index 0, then keeps the text after the
     * last '/'. It returns the part after the last dot only if the whole name uses letters,
     * digits, spaces, underscores, dots, hyphens or parentheses. Example: "a/b/photo (1).JPG?x=1"
     * gives "JPG". A name without a dot, or with any other character, gives "".
     */
    static String getFileExtensionFromName(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int queryInx = fileName.lastIndexOf('?');
            if (queryInx > 0) {
                fileName = fileName.substring(0, queryInx);
            }
            int sepInx = fileName.lastIndexOf('/');
            if (sepInx >= 0) {
                fileName = fileName.substring(sepInx + 1);
            }
            if (fileName.length() > 0 && Pattern.matches("[a-z A-Z_0-9\\.\\-\\(\\)]+", fileName)) {
                sepInx = fileName.lastIndexOf('.');
                if (sepInx >= 0) {
                    return fileName.substring(sepInx + 1);
                }
            }
        }
        return "";
    }

    /**
     * For the primary storage root, it returns the total and free capacity of that volume,
     * formatted by getSizeStr. For a file, it returns path, modification date and size. For a
     * folder, it returns path and date. The date uses the device's short date format.
     */
    static CharSequence[] getFileProperties(FileItem item, Activity act) {
        if (isSdCard(item.getPath())) {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Block counts are widened to long before multiplying, so large volumes do not
            // overflow int.
            long availableSpace = ((long) fs.getAvailableBlocks()) * ((long) fs.getBlockSize());
            return new CharSequence[]{act.getString(R.string.total_capacity, new Object[]{getSizeStr(((long) fs.getBlockCount()) * ((long) fs.getBlockSize()))}), act.getString(R.string.free_space, new Object[]{getSizeStr(availableSpace)})};
        } else if (item.getPath().isFile()) {
            return new CharSequence[]{act.getString(R.string.filepath_is, new Object[]{item.getPath().getAbsolutePath()}), act.getString(R.string.mtime_is, new Object[]{DateFormat.getDateFormat(act).format(Long.valueOf(item.getLastModified()))}), act.getString(R.string.size_is, new Object[]{org.apache.commons.io.FileUtils.byteCountToDisplaySize(item.getSize())})};
        } else {
            return new CharSequence[]{act.getString(R.string.filepath_is, new Object[]{item.getPath().getAbsolutePath()}), act.getString(R.string.mtime_is, new Object[]{DateFormat.getDateFormat(act).format(Long.valueOf(item.getLastModified()))})};
        }
    }

    /**
     * Synchronized on the class, as setPasteSrcFile is, so the file and mode are published
     * together.
     */
    public static synchronized File getFileToPaste() {
        return copiedFile;
    }

    /**
     * Available blocks of the data partition times the block size.
     */
    public static long getFreeInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocks() * ((long) stat.getBlockSize());
    }

    /**
     * Same three-way screen size lookup as getCroppedBitmap. The context must be a MainActivity,
     * or the cast throws.
     */
    public static int getHeightOrWidth(Context context, boolean isHeight) {
        int imgWidth = 0;
        int imgHeight = 0;
        Display display = ((MainActivity) context).getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            imgWidth = realMetrics.widthPixels;
            imgHeight = realMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight", new Class[0]);
                imgWidth = ((Integer) Display.class.getMethod("getRawWidth", new Class[0]).invoke(display, new Object[0])).intValue();
                imgHeight = ((Integer) mGetRawH.invoke(display, new Object[0])).intValue();
            } catch (Exception e) {
                imgWidth = display.getWidth();
                imgHeight = display.getHeight();
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        } else {
            imgWidth = display.getWidth();
            imgHeight = display.getHeight();
        }
        if (isHeight) {
            return imgHeight;
        }
        return imgWidth;
    }

    /**
     * Tests run in order and the first match wins. apk and zip must be the suffix, while the other
     * office and html extensions only need to appear anywhere in the name. Example:
     * "report.pdf.txt" gets the pdf icon because .pdf is tested before .txt. ".xls" also matches
     * ".xlsx". Matching is case-sensitive, so "A.PDF" falls through to the MIME checks. A file
     * that can be neither read nor written gets the system icon before any other test.
     */
    public static Drawable getIcon(Context context, File file) {
        int resId;
        if (file.isFile()) {
            String name = file.getName();
            if (isProtected(file)) {
                resId = R.drawable.system_file_icon;
            } else if (name.endsWith(".apk")) {
                resId = R.drawable.apk_icon;
            } else if (name.endsWith(".zip")) {
                resId = R.drawable.zip_icon;
            } else if (name.contains(".xls")) {
                resId = R.drawable.excel_icon;
            } else if (name.contains(".pdf")) {
                resId = R.drawable.pdf_icon;
            } else if (name.contains(".doc")) {
                resId = R.drawable.word_icon;
            } else if (name.contains(".ppt")) {
                resId = R.drawable.power_point;
            } else if (name.contains(".txt")) {
                resId = R.drawable.notepad_icon;
            } else if (name.contains(".accda") || name.contains(".accdr") || name.contains(".accdt") || name.contains(".mdb")) {
                resId = R.drawable.access_icon;
            } else if (name.contains(".vdx") || name.contains(".vsx") || name.contains(".vtx") || name.contains(".vsd") || name.contains(".vss") || name.contains(".vst")) {
                resId = R.drawable.visio_icon;
            } else if (name.contains(".mpp")) {
                resId = R.drawable.project_icon;
            } else if (name.contains(".html")) {
                resId = R.drawable.html_icon;
            } else if (isMusic(file)) {
                resId = R.drawable.music_icon;
            } else if (isVideo(context, file)) {
                resId = R.drawable.video_icon;
            } else if (isPicture(file)) {
                resId = R.drawable.image_icon;
            } else {
                resId = R.drawable.file_icon;
            }
        } else if (isProtected(file)) {
            resId = R.drawable.system_folder_icon;
        } else if (isSdCard(file)) {
            resId = R.drawable.sdcard_icon;
        } else {
            resId = R.drawable.folder_icon;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    public static File getMusicFolder() {
        return new File("/sdcard/" + Environment.DIRECTORY_MUSIC);
    }

    /**
     * Synchronized, paired with setPasteSrcFile.
     */
    public static synchronized int getPasteMode() {
        return pasteMode;
    }

    /**
     * Reads the "_data" column of the first row returned for the Uri. A null cursor gives null. An
     * empty cursor makes getString throw, which the outer handler also turns into null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String imagePath = null;
        String[] filePathColumn = new String[]{"_data"};
        try {
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }
            }
            return imagePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getPicturesFolder() {
        return new File("/sdcard/" + Environment.DIRECTORY_PICTURES);
    }

    /**
     * Reads the package name saved by setPkgName, or null when none has been saved.
     */
    public static String getPkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PACKAGE_NAME", null);
    }

    /**
     * delete empties a folder with this name but never removes the folder itself.
     */
    public static File getRecyceBin() {
        return new File(Environment.getExternalStorageDirectory(), "Recycle Bin");
    }

    /**
     * Volley policy with a 15000 ms initial timeout, 2 retries and a backoff multiplier of 1.0, so
     * each retry doubles the previous timeout.
     */
    public static DefaultRetryPolicy getRequestRetryPolicy() {
        return new DefaultRetryPolicy(15000, 2, 1.0f);
    }

    /**
     * Asks the user to pick a directory tree, with request code 21. The result handler must
     * persist the grant, or getDocumentFileIfAllowedToWrite will never see it. Nothing happens
     * below API 21.
     */
    public static void getSDCardPermission(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.startActivityForResult(intent, 21);
        }
    }

    /**
     * Binary units, rounded to two decimals through Math.round(x*100)/100. The double's string
     * form drops trailing zeros. Examples: 1610612736 gives "1.5 GB", 1536 gives "1.5 KB", and 512
     * gives "512 bytes".
     */
    private static String getSizeStr(long sz) {
        if (sz >= 1073741824L) {
            return ((double) Math.round((((double) sz) / 1.073741824E9d) * 100.0d)) / 100.0d + " GB";
        } else if (sz >= 1048576L) {
            return ((double) Math.round((((double) sz) / 1048576.0d) * 100.0d)) / 100.0d + " MB";
        } else if (sz >= 1024L) {
            return ((double) Math.round((((double) sz) / 1024.0d) * 100.0d)) / 100.0d + " KB";
        } else {
            return sz + " bytes";
        }
    }

    /**
     * Total blocks of the data partition times the block size.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCount() * ((long) stat.getBlockSize());
    }

    /**
     * Total minus available blocks. Blocks held in reserve for the system count as used.
     */
    public static long getUsedInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = (long) stat.getBlockSize();
        return (((long) stat.getBlockCount()) * blockSize) - (stat.getAvailableBlocks() * blockSize);
    }

    public static File getVideosFolder() {
        return new File("/sdcard/" + Environment.DIRECTORY_MOVIES);
    }

    public static void gotoPath(String path, FileBrowser browser) {
        gotoPath(path, browser, null);
    }

    /**
     * Shows a dialog pre-filled with path. On OK, the typed text must name an existing directory.
     * The browser then lists it, sets currentDir, and calls okCallback if one was given. Any
     * failure logs and shows a "path does not exist" dialog. Dismissing calls setFlags on the
     * hosting activity, so the browser must be attached to a MainActivity.
     */
    public static void gotoPath(String path, FileBrowser browser, OkCallback okCallback) {
        final EditText input = new EditText(browser.getActivity());
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        input.setSingleLine();
        input.setTextColor(Color.BLACK);
        input.setHint("Enter path");
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(browser.getActivity(), R.style.AlertDialogCustom));
        alert.setTitle(browser.getString(R.string.goto_path)).setView(input).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CharSequence path = input.getText();
                try {
                    File file = new File(path.toString());
                    if (!file.isDirectory() || !file.exists()) {
                        throw new FileNotFoundException();
                    }
                    browser.listContents(file);
                    browser.currentDir = file;
                    if (okCallback != null) {
                        okCallback.onOk();
                    }
                } catch (Exception e) {
                    Log.e(FileUtils.TAG, "Error navigating to path" + path, e);
                    new AlertDialog.Builder(new ContextThemeWrapper(browser.getActivity(), R.style.AlertDialogCustom)).setTitle(browser.getString(R.string.error)).setMessage(browser.getString(R.string.path_not_exist)).show();
                }
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        input.setText(path);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) browser.getActivity()).setFlags();
            }
        });
    }

    /**
     * True when any network of type MOBILE reports itself connected.
     */
    private static boolean hasMobileNetworkConnection(Context context) {
        NetworkInfo[] allNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getAllNetworkInfo();
        boolean connected = false;
        for (NetworkInfo info : allNetworkInfo) {
            if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * Setting TYPE_NULL as well keeps the keyboard from returning when the field is focused again.
     * A caller that wants typing back must restore an input type.
     */
    public static void hideSoftKeyboard(Context context, EditText editText) {
        editText.setInputType(InputType.TYPE_NULL);
        ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Stores the EXIF orientation in the shared field; unreadable metadata counts as undefined. It
     * then decodes a sample of at least 720x1280, or 30 dp square when isSmall is true. When
     * rotateBitmap runs out of memory it returns null without recycling the input, so the
     * unrotated bitmap is returned. A file that cannot be decoded gives null.
     */
    public static Bitmap ifRotationRequired(String path, boolean isSmall, Context context) {
        try {
            orientation = new ExifInterface(path).getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        if (!isSmall) {
            bitmap = decodeSampledBitmapFromResource(path, 720, 1280);
        } else {
            bitmap = decodeSampledBitmapFromResource(path, (int) convertDpToPixel(30.0f, context), (int) convertDpToPixel(30.0f, context));
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap rotatedBitmap = rotateBitmap(bitmap, orientation);
        if (rotatedBitmap != null) {
            return rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * Calls the hidden getMobileDataEnabled through reflection. Any failure leaves the result
     * false.
     */
    public static boolean isDataOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        boolean mobileDataEnabled = false;
        try {
            Method getMobileDataEnabledMethod = Class.forName(cm.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            mobileDataEnabled = ((Boolean) getMobileDataEnabledMethod.invoke(cm, new Object[0])).booleanValue();
        } catch (Exception e) {
        }
        return mobileDataEnabled;
    }

    /**
     * Reads the hidden access point state through reflection and returns true only when it equals
     * 13. Every other value gives false, including 0 when reflection fails.
     */
    public static boolean isHotspotOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        int state = 0;
        try {
            Method method = Class.forName(wifimanager.getClass().getName()).getDeclaredMethod("getWifiApState");
            method.setAccessible(true);
            state = ((Integer) method.invoke(wifimanager, (Object[]) null)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (state == 11) {
            return false;
        }
        if (state == 13) {
            return true;
        }
        return false;
    }

    /**
     * Guesses the MIME type from the extension of the file Uri and checks for the audio/ prefix.
     * An unknown extension gives false.
     */
    static boolean isMusic(File f) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(f).toString()));
        if (mimeType == null) {
            return false;
        }
        return mimeType.toLowerCase().startsWith("audio/");
    }

    /**
     * With isWifiCheck, only a connected active network of Wi-Fi type counts. Without it, any
     * connected active network counts.
     */
    public static boolean isOnline(Context con, boolean isWifiCheck) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService("connectivity");
        boolean connected = false;
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        if (isWifiCheck) {
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connected = true;
            }
            return connected;
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        }
        return connected;
    }

    /**
     * Same extension-based MIME guess as isMusic, checking for the image/ prefix.
     */
    public static boolean isPicture(File f) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(f).toString()));
        if (mimeType == null) {
            return false;
        }
        return mimeType.toLowerCase().startsWith("image/");
    }

    /**
     * True only when the file can be neither read nor written.
     */
    public static boolean isProtected(File file) {
        return !file.canRead() && !file.canWrite();
    }

    public static boolean isRoot(File file) {
        return file.getAbsolutePath().equals("/");
    }

    public static boolean isRotationOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1;
    }

    /**
     * Compares canonical paths, so it is true only for the primary external storage root itself.
     * Subfolders and other volumes give false, and so does an IOException.
     */
    public static boolean isSdCard(File dir) {
        try {
            return dir.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requires a ready SIM, the GSM phone type and the telephony feature, so a CDMA phone returns
     * false.
     */
    public static boolean isTelephonyEnabled(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService("phone");
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM || !activity.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            return false;
        }
        return true;
    }

    public static boolean isUnzippable(File f) {
        return f.isFile() && f.canRead() && f.getName().endsWith(".zip");
    }

    /**
     * Unlike isMusic and isPicture, it lower-cases the extension before the MIME lookup, so
     * "CLIP.MP4" is still recognized as video.
     */
    public static boolean isVideo(Context context, File f) {
        Uri fileUri = Uri.fromFile(f);
        String mimeType = fileUri.getScheme().equals("content") ? context.getContentResolver().getType(fileUri) : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()).toLowerCase());
        if (mimeType == null) {
            return false;
        }
        return mimeType.toLowerCase().startsWith("video/");
    }

    /**
     * Reads the NetworkInfo extra carried by the broadcast intent; without that extra nothing
     * changes. When connected, it shows the selected toggle and the lowest signal bars, and 500 ms
     * later wifiLevel replaces them with the real level. When disconnected, it shows the off
     * icons.
     */
    public static void isWifion(Intent intent, final Context context, final ImageView signalWifi, TextView wifi) {
        NetworkInfo info = intent.getParcelableExtra("networkInfo");
        if (info != null) {
            if (info.isConnected()) {
                wifi.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_select, 0, 0);
                signalWifi.setImageResource(R.drawable.wifi_00);
                signalWifi.postDelayed(new Runnable() {
                    public void run() {
                        FileUtils.wifiLevel(context, signalWifi);
                    }
                }, 500);
                return;
            }
            wifi.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi, 0, 0);
            signalWifi.setImageResource(R.drawable.ic_signal_wifi_off_24px);
        }
    }

    /**
     * Uses the raw "level" extra as a 0 to 100 value; a missing extra counts as 0. Bands are below
     * 15, below 40, below 65, below 90, and 90 to 100. Example: 72 picks the fourth image. Values
     * above 100 leave the image unchanged. light picks the normal set, otherwise the dark set.
     */
    public static void levels(Intent intent, ImageView status_id, boolean light) {
        int level = intent.getIntExtra("level", 0);
        int res;
        if (level < 15) {
            if (light) {
                res = R.drawable.normal_01;
            } else {
                res = R.drawable.dark_01;
            }
        } else if (level < 40) {
            if (light) {
                res = R.drawable.normal_02;
            } else {
                res = R.drawable.dark_02;
            }
        } else if (level < 65) {
            if (light) {
                res = R.drawable.normal_03;
            } else {
                res = R.drawable.dark_03;
            }
        } else if (level < 90) {
            if (light) {
                res = R.drawable.normal_04;
            } else {
                res = R.drawable.dark_04;
            }
        } else if (level > 100) {
            return;
        } else {
            if (light) {
                res = R.drawable.full;
            } else {
                res = R.drawable.dark_full;
            }
        }
        status_id.setImageResource(res);
    }

    /**
     * Freezes the activity at its current portrait or landscape orientation. Any other
     * configuration value changes nothing. The context must be a MainActivity.
     */
    public static void lockOrientation(Context context) {
        orientation = context.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case Configuration.ORIENTATION_LANDSCAPE:
                ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            default:
                return;
        }
    }

    /**
     * MIME type for the extension of path, or null when the extension is unknown.
     */
    private static String mime(String path) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns false when the folder already exists or cannot be made. After it is created, a
     * dummy.txt is written, scanned, deleted once the scan completes, and rescanned so the media
     * scanner records the new folder.
     */
    public static boolean mkDir(Activity activity, String base, CharSequence newDir) {
        File file = new File(base + File.separator + newDir);
        boolean success = file.mkdirs();
        if (success) {
            File gFile = new File(file.getAbsolutePath() + File.separator + "dummy.txt");
            try {
                gFile.createNewFile();
                MediaScannerConnection.scanFile(activity, new String[]{gFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        gFile.delete();
                        FileUtils.scanFiles(activity, gFile);
                        Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Opens this package's write-settings screen on API 23 and later, where
     * setAutoOrientationEnabled needs that grant. A toast appears if no screen handles the intent.
     */
    public static void openAndroidPermissionsMenu(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Feature not supported.!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the new MediaStore Uri on the MainActivity so the result handler for request code 100
     * can find the photo. The Uri goes in the "output" extra, and the activity is then locked to
     * its current orientation.
     */
    public static void openCamera(Activity activity) {
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.imageUri = CameraRequest(activity);
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        cameraIntent.putExtra("output", mainActivity.imageUri);
        activity.startActivityForResult(cameraIntent, 100);
        lockOrientation(activity);
    }

    /**
     * Starts an image picker with request code 200. A toast appears when no app can pick images.
     */
    public static void openGallery(Activity activity) {
        try {
            activity.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pastes the clipboard entry into destFolder. The move check reads the stored paste mode, not
     * the mode argument. The source is deleted only after doPaste reports full success, so a
     * failed or aborted paste leaves it in place. The clipboard entry is not cleared afterwards.
     */
    public static boolean paste(final int mode, File destFolder, PasteProgress prog, final Activity activity) {
        Log.v(TAG, "Will now paste file on clipboard");
        if (getFileToPaste() == null) {
            return false;
        }
        // A separate File for the same path, used for the delete after the copy.
        File src = new File(getFileToPaste().getParent(), getFileToPaste().getName());
        // every paste starts a new batch
        filesPath = null;
        if (doPaste(mode, getFileToPaste(), destFolder, prog, activity)) {
            // Null slots left for subfolders are removed before all folder contents are scanned in
            // one call.
            if (filesPath != null) {
                int i;
                ArrayList<String> out = new ArrayList<>();
                for (i = 0; i < filesPath.length; i++) {
                    if (filesPath[i] != null) {
                        out.add(filesPath[i]);
                    }
                }
                filesPath = new String[out.size()];
                for (i = 0; i < out.size(); i++) {
                    filesPath[i] = out.get(i);
                }
                MediaScannerConnection.scanFile(activity, filesPath, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
                    }
                });
            }
            if (getPasteMode() == PASTE_MODE_MOVE) {
                if (src.isFile()) {
                    if (delete(src, activity)) {
                        Log.i(TAG, "File deleted after paste " + src.getAbsolutePath());
                    } else {
                        Log.w(TAG, "File NOT deleted after paste " + src.getAbsolutePath());
                    }
                } else {
                    delete(src, activity);
                    scanFiles(activity, src);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the system-path label for a file that can be neither read nor written, the size for
     * a file, and "" for a folder. Exceptions are logged and also give "".
     */
    public static String prepareMeta(FileItem item, Activity act) {
        try {
            File file = item.getPath();
            if (isProtected(file)) {
                return act.getString(R.string.system_path);
            }
            if (item.getPath().isFile()) {
                return act.getString(R.string.size_is, new Object[]{org.apache.commons.io.FileUtils.byteCountToDisplaySize(item.getSize())});
            }
        } catch (Exception e) {
            Log.e(FileUtils.class.getName(), e.getMessage());
        }
        return "";
    }

    /**
     * Maps an EXIF orientation to a matrix and builds the transformed copy. Normal, undefined and
     * unknown values return the input as it is. After a successful transform the input is recycled
     * and must not be used again. An OutOfMemoryError returns null and leaves the input intact.
     * FLIP_VERTICAL is a 180° turn followed by a horizontal mirror, which together mirror the
     * image vertically.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Bitmap bmRotated = null;
        Matrix matrix;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix = new Matrix();
                matrix.setScale(-1.0f, 1.0f);
                try {
                    bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    break;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    break;
                }
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix = new Matrix();
                matrix.setRotate(180.0f);
                try {
                    bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    break;
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    break;
                }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix = new Matrix();
                matrix.setRotate(180.0f);
                matrix.postScale(-1.0f, 1.0f);
                try {
                    bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    break;
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    break;
                }
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix = new Matrix();
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                try {
                    bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    break;
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    break;
                }
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix = new Matrix();
                matrix.setRotate(90.0f);
                try {
                    bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    break;
                } catch (OutOfMemoryError e5) {
                    e5.printStackTrace();
                    break;
                }
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix = new Matrix();
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                try {
                    bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    break;
                } catch (OutOfMemoryError e6) {
                    e6.printStackTrace();
                    break;
                }
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix = new Matrix();
                matrix.setRotate(-90.0f);
                try {
                    bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    break;
                } catch (OutOfMemoryError e7) {
                    e7.printStackTrace();
                    break;
                }
            default:
                return bitmap;
        }
        return bmRotated;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to wallpaper.jpg in the public Pictures folder,
     * replacing any earlier file. The path is returned even when the write failed.
     */
    public static String saveImage(Bitmap finalBitmap) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/wallpaper.jpg";
        File myFile = new File(path);
        try {
            OutputStream fOut = new FileOutputStream(myFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFile.getPath();
    }

    /**
     * Acts only when the image is wider than maxWidth and keeps the aspect ratio. Portrait
     * example: 2000x4000 on a 1080x1920 screen gives 1080x2160. Landscape example: 4000x2000 on
     * the same screen gives 2160x1080 once the sides are swapped. An OutOfMemoryError gives null.
     */
    private static Bitmap scaleDownImage(Bitmap realImage, int maxWidth, int maxHeight) {
        try {
            float width = (float) realImage.getWidth();
            float height = (float) realImage.getHeight();
            float newWidth = (float) maxWidth;
            if (width > newWidth) {
                float ratio = width / height;
                float newHeight = (float) maxHeight;
                float screenRatio = newWidth / newHeight;
                if (height > width) {
                    if (screenRatio > 1.0f) {
                        newWidth = (float) ((int) (ratio * newHeight));
                    } else {
                        newHeight = (float) ((int) (newWidth / ratio));
                    }
                } else {
                    if (screenRatio < 1.0f) {
                        newHeight = (float) ((int) (ratio * newWidth));
                    } else {
                        newWidth = (float) ((int) (newHeight / ratio));
                    }
                    // for landscape images the computed sides trade places
                    float swap = newHeight;
                    newHeight = newWidth;
                    newWidth = swap;
                }
                realImage = Bitmap.createScaledBitmap(realImage, (int) newWidth, (int) newHeight, true);
            }
            return realImage;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Center-crops horizontally when the image is wider than width, crops the top part when it is
     * only taller than height, and otherwise uses the image as is. The result is then scaled to
     * exactly width, with the height following the aspect ratio. Example: 100x200 on a 1080x1920
     * screen gives 1080x2160. The input is recycled whenever a crop was made.
     */
    private static Bitmap scaleUpImage(Bitmap realImage, int width, int height) {
        Bitmap sourceBitmap = null;
        try {
            float ratioHeight;
            float ratioWidth;
            if (realImage.getWidth() > width) {
                sourceBitmap = Bitmap.createBitmap(realImage, (int) ((((float) realImage.getWidth()) / 2.0f) - ((float) (width / 2))), 0, width, realImage.getHeight());
                realImage.recycle();
            } else if (realImage.getHeight() <= height) {
                sourceBitmap = realImage;
            } else {
                sourceBitmap = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), height);
                realImage.recycle();
            }
            realImage = null;
            if (sourceBitmap != null) {
                if (sourceBitmap.getWidth() <= width) {
                    ratioHeight = ((float) sourceBitmap.getHeight()) / ((float) sourceBitmap.getWidth());
                    ratioWidth = (float) width;
                    ratioHeight *= ratioWidth;
                    realImage = Bitmap.createScaledBitmap(sourceBitmap, width, (int) ratioHeight, true);
                } else if (sourceBitmap.getHeight() < height) {
                    ratioHeight = ((float) sourceBitmap.getHeight()) / ((float) sourceBitmap.getWidth());
                    ratioWidth = ratioHeight * ((float) height);
                    realImage = Bitmap.createScaledBitmap(sourceBitmap, (int) ratioWidth, height, true);
                }
                sourceBitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return realImage;
    }

    /**
     * Requests a media scan of one path. The helpers above call it after creating and after
     * deleting files so the media index follows each change.
     */
    public static void scanFiles(final Activity activity, final File file) {
        MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
            }
        });
    }

    /**
     * Makes a dummy entry so the media scanner notices the folder: through its document tree under
     * the removable card, or as dummy.txt elsewhere. Once the scan completes, whichever dummy
     * exists is deleted and the path is rescanned. A null folder does nothing, and exceptions are
     * only logged.
     */
    public static void scanFolder(final Activity activity, final File file) {
        if (file != null) {
            try {
                final File gFile = new File(file.getAbsolutePath() + File.separator + "dummy.txt");
                DocumentFile finalDir = null;
                if (externalMemoryAvailable(activity)
                        && file.getAbsolutePath().startsWith(getExternalStorageDirectories(activity)[0])) {
                    DocumentFile documentFile = getDocumentFileIfAllowedToWrite(new File(file.getAbsolutePath()), activity);
                    if (documentFile != null) {
                        finalDir = documentFile.createFile("text/plain", "dummy");
                    }
                } else {
                    gFile.createNewFile();
                }
                final DocumentFile dummyDocument = finalDir;
                MediaScannerConnection.scanFile(activity, new String[]{gFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if (dummyDocument == null || !dummyDocument.exists()) {
                            gFile.delete();
                        } else {
                            dummyDocument.delete();
                        }
                        FileUtils.scanFiles(activity, gFile);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the auto-rotate system setting. From API 23 the write-settings grant is needed first;
     * see checkSystemWritePermission and openAndroidPermissionsMenu.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", enabled ? 1 : 0);
    }

    /**
     * Failure shows a toast through runOnUiThread, so this can run on a worker thread.
     */
    public static void setMobWallpaper(final Activity activity, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(activity).setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, "Unable to set wallpaper", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Synchronized with the getters so the file and mode change together. The mode is stored
     * modulo 2.
     */
    public static synchronized void setPasteSrcFile(File copiedFile, int pasteMode) {
        FileUtils.copiedFile = copiedFile;
        FileUtils.pasteMode = pasteMode % 2;
    }

    /**
     * Stored under the same key that getPkgName reads.
     */
    public static void setPkgName(Context con, String pkgname) {
        PreferenceManager.getDefaultSharedPreferences(con).edit().putString("PACKAGE_NAME", pkgname).apply();
    }

    /**
     * Treats value as kelvins. Celsius is K − 273 truncated to an int, and Fahrenheit is (K − 273)
     * × 1.8 + 32 rounded up. Example: 300 gives 27°C or ceil(80.6) = 81°F. A value that does not
     * parse leaves the text unchanged.
     */
    public static void setTemp(Context con, TextView temp, String value) {
        boolean isFahrenheit = PreferenceManager.getDefaultSharedPreferences(con).getBoolean("isFahrenheitUnit", false);
        try {
            if (!isFahrenheit) {
                temp.setText(String.valueOf((int) (Float.parseFloat(value) - 273.0f) + "°C"));
            } else {
                temp.setText(String.valueOf((int) Math.ceil((Float.parseFloat(value) - 273.0f) * 1.8f + 32.0f) + "°F"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps two-digit icon codes with a day or night suffix to drawables. Codes without a case,
     * such as 13n, leave the image unchanged.
     */
    public static void setWeatherIcon(String iconId, ImageView image) {
        int res;
        switch (iconId) {
            case "01d":
                res = R.drawable.weather_icon_sunny;
                break;
            case "02d":
                res = R.drawable.weather_icon_partly_cloudy;
                break;
            case "03d":
            case "03n":
                res = R.drawable.weather_few_clouds;
                break;
            case "04d":
            case "04n":
                res = R.drawable.weather_icon_cloudy;
                break;
            case "09d":
            case "09n":
                res = R.drawable.weather_icon_showers;
                break;
            case "10d":
                res = R.drawable.weather_icon_scattered_thunderstorms;
                break;
            case "11d":
            case "11n":
                res = R.drawable.weather_icon_thunderstorms;
                break;
            case "13d":
                res = R.drawable.weather_icon_heavy_snow;
                break;
            case "50d":
            case "50n":
                res = R.drawable.weather_icon_haze;
                break;
            case "01n":
                res = R.drawable.weather_icon_partly_cloudy_night;
                break;
            case "02n":
                res = R.drawable.weather_icon_mostly_cloudy_night;
                break;
            case "10n":
                res = R.drawable.weather_icon_night_scattered_thunderstorms;
                break;
            default:
                return;
        }
        image.setImageResource(res);
    }

    /**
     * Forces the keyboard up for the window that holds editText.
     */
    public static void showSoftKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService("input_method")).toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Returns the string under key. Invalid JSON and a missing key both throw JSONException, which
     * gives null.
     */
    public static String trimMessage(String json, String key) {
        try {
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts every entry under targetDirectory, creating parent folders as needed. Each entry's
     * canonical path must equal the target or lie under it, so a name like "../x" stops the
     * extraction. Every error inside the loop, including that check, is caught and returns false,
     * and files already written stay on disk. Only opening or closing the archive can throw to the
     * caller.
     */
    public static boolean unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            String basePath = targetDirectory.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            while (true) {
                ZipEntry ze = zis.getNextEntry();
                if (ze == null) {
                    return true;
                }
                File file = new File(targetDirectory, ze.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                }
                File dir;
                if (ze.isDirectory()) {
                    dir = file;
                } else {
                    dir = file.getParentFile();
                }
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    for (int count = zis.read(buffer); count != -1; count = zis.read(buffer)) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            zis.close();
        }
    }

    /**
     * Turns the RSSI into one of four levels, 0 to 3. The matching icon is set only while Wi-Fi is
     * the connected active network.
     */
    public static void wifiLevel(Context context, ImageView wifi) {
        int level = 0;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        if (wm != null) {
            level = WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 4);
        }
        Log.i("Level", String.valueOf(level));
        if (isOnline(context, true)) {
            int res;
            if (level == 0) {
                res = R.drawable.wifi_00;
            } else if (level == 1) {
                res = R.drawable.wifi_01;
            } else if (level == 2) {
                res = R.drawable.wifi_02;
            } else if (level == 3) {
                res = R.drawable.wifi_03;
            } else {
                return;
            }
            wifi.setImageResource(res);
        }
    }

    /**
     * Flips Wi-Fi and shows the icon for the requested state, which can run ahead of the real
     * change.
     */
    public static void wifiOnOff(Context context, TextView wifi) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        if (wm != null) {
            int res;
            if (wm.isWifiEnabled()) {
                wm.setWifiEnabled(false);
                res = R.drawable.wifi;
            } else {
                wm.setWifiEnabled(true);
                res = R.drawable.wifi_select;
            }
            wifi.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        }
    }

    /**
     * Each path becomes an entry named after its last '/' segment, so the archive is flat. Two
     * files with the same name make ZipOutputStream reject the duplicate entry, and that returns
     * false, as does any unreadable path or folder. Only the final close can throw to the caller.
     */
    public static boolean zip(String[] filePaths, File zipFile) throws IOException {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            byte[] data = new byte[2048];
            for (String filePath : filePaths) {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath), 2048);
                try {
                    ZipEntry entry = new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    while (true) {
                        int count = in.read(data, 0, 2048);
                        if (count == -1) {
                            break;
                        }
                        out.write(data, 0, count);
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return true;
    }
}

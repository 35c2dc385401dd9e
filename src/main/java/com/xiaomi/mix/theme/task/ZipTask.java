/*
 * Compresses a set of paths into one archive inside a destination directory off the UI thread,
 * showing a non-cancelable spinner meanwhile. The constructor takes the source paths and the
 * archive's file name, and execute supplies the directory as its first argument. onPostExecute
 * rebuilds the same archive path to scan it, then refreshes the browser and toasts; on failure it
 * shows an error dialog instead.
 */
package com.xiaomi.mix.theme.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.FileBrowser;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.FileUtils;

import java.io.File;

public class ZipTask extends AsyncTask<File, Integer, Boolean> {
    private static final String TAG = ZipTask.class.getName();
    private ProgressDialog waitDialog;
    private FileBrowser caller;
    /**
     * Source paths handed unchanged to FileUtils.zip.
     */
    private String[] paths;
    /**
     * Bare file name, joined to destDir with a slash; for example, destDir /sdcard/Download and
     * name a.zip give /sdcard/Download/a.zip.
     */
    private String zipFileName;
    private File destDir;

    public ZipTask(FileBrowser caller, String[] paths, String zipFileName) {
        this.caller = caller;
        this.paths = paths;
        this.zipFileName = zipFileName;
    }

    /**
     * Shows a progress dialog on the UI thread
     * and zips the paths into the given directory
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected Boolean doInBackground(File... args) {
        // Stored so onPostExecute can rebuild the archive path; execute with no arguments throws
        // here.
        destDir = args[0];
        // The spinner is created in a runnable posted to the UI thread, so zipping begins without
        // waiting for the dialog.
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(new ContextThemeWrapper(caller.mcontext,R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.zipping_file));
                waitDialog.setCancelable(false);
                waitDialog.show();
                // Fires on each dismissal, whether zipping succeeded or not; the cast requires
                // mcontext to be a MainActivity.
                waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MainActivity) caller.mcontext).setFlags();
                    }
                });
            }
        });
        boolean result;
        // Any exception thrown while zipping is turned into false, which sends onPostExecute down
        // the error-dialog path.
        try {
            result = FileUtils.zip(paths, new File(destDir.getAbsolutePath() + "/" + zipFileName));
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Log.v(TAG, "In post execute. Result of zipping was - " + aBoolean);
        if (aBoolean) {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    // Rebuilds the path used in doInBackground, so only the new archive is scanned
                    // before the refresh.
                    FileUtils.scanFiles(caller.mcontext, new File(destDir.getAbsolutePath() + "/" + zipFileName));
                    caller.refresh();
                    // The message uses zipFileName as given rather than a string resource.
                    Toast.makeText(caller.mcontext, zipFileName + " created", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(caller.mcontext,R.style.AlertDialogCustom)).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(caller.getString(R.string.error)).setMessage(caller.getString(R.string.zipping_error))
                            .show();
                }
            });
        }
    }
}

/*
 * Extracts one archive into a destination directory off the UI thread, showing a non-cancelable
 * spinner while it works. Execute must receive the destination directory as its first argument;
 * doInBackground stores it in destDir for onPostExecute. Success scans the directory's entries,
 * refreshes the browser and shows a toast, while failure shows an error dialog.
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

public class UnzipTask extends AsyncTask<File, Integer, Boolean> {

    private static final String TAG = UnzipTask.class.getName();
    private ProgressDialog waitDialog;
    /**
     * Browser that launched the task; its mcontext supplies the UI thread and the themed dialogs,
     * and is cast to MainActivity for setFlags.
     */
    private FileBrowser caller;
    private File unzipFile;
    private File destDir;

    public UnzipTask(FileBrowser caller, File unzipFile) {
        this.caller = caller;
        this.unzipFile = unzipFile;
    }

    /**
     * Shows a progress dialog on the UI thread
     * and unzips the file into the given directory
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected Boolean doInBackground(File... args) {
        // Kept in a field so onPostExecute can scan this directory; calling execute with no
        // arguments throws here.
        destDir = args[0];
        // The dialog is built in a runnable posted to the UI thread, so extraction below starts
        // without waiting for it.
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(new ContextThemeWrapper(caller.mcontext,R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.unzipping_file));
                waitDialog.setCancelable(false);
                waitDialog.show();
                // Runs on each dismissal, after success or failure; the cast fails if mcontext is
                // not a MainActivity.
                waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MainActivity) caller.mcontext).setFlags();
                    }
                });
            }
        });
        boolean result;
        // Any exception from the extraction becomes false, which leads onPostExecute to the error
        // dialog.
        try {
            result = FileUtils.unzip(unzipFile, destDir);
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
                    // Passes every direct child of destDir to scanFiles, including entries that
                    // existed before this extraction.
                    for (File f : destDir.listFiles()) {
                        FileUtils.scanFiles(caller.mcontext, f);
                    }
                    caller.refresh();
                    Toast.makeText(caller.mcontext, R.string.file_decompressed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(caller.mcontext,R.style.AlertDialogCustom)).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(caller.getString(R.string.error)).setMessage(caller.getString(R.string.unzipping_error))
                            .show();
                }
            });
        }
    }
}

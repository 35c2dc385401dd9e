package com.xiaomi.mix.theme.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.model.FileItem;

/**
 * Shows the properties of a file or folder (path, date and, for a file, size) in a dialog.
 */
public final class PropertiesUtils {

    private PropertiesUtils() {
    }

    public static void showProperties(FileItem item, Activity act) {
        new AlertDialog.Builder(new ContextThemeWrapper(act, R.style.AlertDialogCustom))
                .setTitle(item.getPath().getName())
                .setItems(FileUtils.getFileProperties(item, act), null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

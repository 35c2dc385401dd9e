/*
 * Opens an edit box prefilled with the current label and, on OK, rewrites stored records in two
 * passes. First, the folder's own cell on the "Desktop" page gets the new label. Second, each
 * record returned by getAll for the old label gets its parentFolder set to the new one. The view
 * is redrawn only after both passes. An unchanged name does nothing, another name must pass the
 * shared isNameTaken check, and dismissal calls setFlags on the MainActivity.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.velmeLia.DesktopView;
import com.xiaomi.mix.theme.activity.MainActivity;

import java.util.List;

/**
 * Renames an app folder: its desktop cell and the apps filed under the old label move to the new
 * one. The context must be a MainActivity.
 */
public class RenameFolderDialog {

    private Context context;
    /**
     * This is the label as it was when the dialog was built. It is the key for both lookups, so it
     * must still match the stored records when OK is pressed.
     */
    private String folderLabel;
    private DesktopView desktopView;

    public RenameFolderDialog(Context context, String folderLabel, DesktopView desktopView) {
        this.context = context;
        this.folderLabel = folderLabel;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        final EditText et_name = new EditText(context);
        et_name.setSingleLine(true);
        et_name.setText(folderLabel);
        // The cursor is placed at the end, so typing extends the old name instead of replacing it.
        et_name.setSelection(et_name.getText().length());
        builder.setTitle(R.string.rename_folder);
        builder.setView(et_name);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
                } else if (!name.equals(folderLabel)) {
                    if (NewFolderDialog.isNameTaken(name)) {
                        Toast.makeText(context, R.string.folder_already_exists, Toast.LENGTH_SHORT).show();
                        // Returning here leaves every record untouched when the new name clashes.
                        return;
                    }
                    List<DesktopItemRecord> folders = DesktopItemRecord.getItemByLabel(folderLabel, "Desktop");
                    for (int i = 0; i < folders.size(); i++) {
                        // Every cell on the Desktop page with the old label is renamed, in case
                        // there is more than one.
                        folders.get(i).label = name;
                        folders.get(i).save();
                    }
                    // The children are still filed under the old label, so folderLabel, not name,
                    // is the key. For example, renaming "Work" with two apps inside to "Games"
                    // leaves both apps under "Games".
                    List<DesktopItemRecord> apps = DesktopItemRecord.getAll(folderLabel, "ASC");
                    for (int i = 0; i < apps.size(); i++) {
                        apps.get(i).parentFolder = name;
                        apps.get(i).save();
                    }
                    desktopView.refreshAppGrid();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

/*
 * Shows a one-field dialog for a folder name and, on OK, trims and checks the name, then asks the
 * hosting activity to add a folder item and redraws the desktop grid. The name check is a static
 * method that the rename dialog also calls, so both dialogs reject the same names. However the
 * dialog closes, its dismiss listener calls setFlags on the activity, so the MainActivity cast
 * happens on cancel as well as on OK.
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
import com.screenb.DesktopItem;
import com.xiaomi.mix.theme.activity.MainActivity;

/**
 * Asks for a name and puts a new app folder into the first free desktop cell (none free: a toast). The context must
 * be a MainActivity.
 */
public class NewFolderDialog {

    private Context context;

    public NewFolderDialog(Context context) {
        this.context = context;
    }

    /** The label names the folder's page too, so it must not be a page name already. */
    static boolean isNameTaken(String name) {
        // The two fixed page names are compared with equals, so case matters: "desktop" passes
        // both of them, and only the record lookup can reject it. Any record on the "Desktop" page
        // that carries this label also counts as taken.
        return name.equals("Desktop") || name.equals("Widgets")
                || DesktopItemRecord.getItemByLabel(name, "Desktop").size() > 0;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // The theme wrapper styles only the dialog; the EditText below is inflated from the plain
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        final EditText et_name = new EditText(context);
        // Single-line mode keeps Enter from putting a line break into the label.
        et_name.setSingleLine(true);
        et_name.setHint(R.string.folder_name);
        builder.setTitle(R.string.new_folder);
        builder.setView(et_name);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Trimming first means "   " counts as empty, and " Work " is checked and stored
                // as "Work", the same form that isNameTaken compares.
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
                } else if (isNameTaken(name)) {
                    Toast.makeText(context, R.string.folder_already_exists, Toast.LENGTH_SHORT).show();
                } else {
                    ((MainActivity) context).addShortcut(new DesktopItem(name, "AppFolderIcon", "folder_icon", null));
                    ((MainActivity) context).desktopView.refreshAppGrid();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The listener is attached after show(). It still fires on the later dismiss, whether that
        // comes from OK, Cancel or Back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

/*
 * Dialog that lets the user toggle the recycle-bin and theme shortcuts on the desktop, keeping two
 * shared-preference flags and the desktop items in step. showDialog pre-checks each box when an
 * item with that label already sits on the "Desktop" screen, counts free slots, and adjusts the
 * count as boxes are toggled. On OK, if the count is not negative, it updates the flags, removes
 * deselected shortcuts, adds newly selected ones through MainActivity (themed when a theme package
 * is set) and refreshes the grid. Otherwise it shows the shortcut-limit toast. The context must be
 * a MainActivity, since it is cast to one.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.FileUtils;

public class DesktopShortcutsDialog {

    private Context context;
    /**
     * Reads of the presence flags come from here while writes go through editor, so both must
     * refer to the same preferences file for OK to see its own earlier commits.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Icon resource names found in MainActivity.themeInfo for the current theme package; they stay
     * null, or keep a previous dialog's value, when no theme package is set or no entry matches.
     */
    private String themePkgName, themeIconName, recycleBinIconName;
    /**
     * Running slot budget: empty desktop slots, minus shortcuts newly checked, plus shortcuts
     * unchecked. OK is accepted only while it is zero or more.
     */
    private int freeShortcutSpace;

    public DesktopShortcutsDialog(Context context, SharedPreferences sharedPrefs, SharedPreferences.Editor editor) {
        this.context = context;
        sharedPreferences = sharedPrefs;
        this.editor = editor;
        freeShortcutSpace = 0;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // Reset on every show because the same instance can be shown again; the real value is set
        // further down, once the empty slots are counted.
        freeShortcutSpace = 0;
        themePkgName = FileUtils.getPkgName(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(context)
                .inflate(R.layout.desktop_shortcuts_dialog_layout, null);
        builder.setTitle("Select Desktop Icons");
        builder.setCancelable(false);
        builder.setView(layout);
        final CheckBox cb_recycle_bin = layout.findViewById(R.id.cb_recycle_bin);
        final CheckBox cb_theme = layout.findViewById(R.id.cb_theme);
        // Theme icon names are collected only when a theme package is set. A pkgName containing
        // "computer.recycle.bin" is tested first, and the last matching entry of each kind wins.
        if (themePkgName != null) {
            for (int i = 0; i < ((MainActivity) context).themeInfo.size(); i++) {
                if (((MainActivity) context).themeInfo.get(i).pkgName
                        .contains("computer.recycle.bin")) {
                    recycleBinIconName = ((MainActivity) context).themeInfo
                            .get(i).iconName;
                } else if (((MainActivity) context).themeInfo.get(i).pkgName
                        .contains("computer.theme")) {
                    themeIconName = ((MainActivity) context).themeInfo.get(i).iconName;
                }
            }
        }
        // Boxes start checked when a desktop item with that label already exists, so the initial
        // state mirrors the desktop rather than the stored flags.
        if (DesktopItemRecord.getItemByLabel(context.getString(R.string.recycle_bin), "Desktop").size() > 0) {
            cb_recycle_bin.setChecked(true);
        }
        if (DesktopItemRecord.getItemByLabel(context.getString(R.string.theme1), "Desktop").size() > 0) {
            cb_theme.setChecked(true);
        }
        // Pre-checked boxes are not subtracted here because their shortcuts already occupy slots;
        // only later toggles change the budget.
        freeShortcutSpace = DesktopItemRecord.getEmptySlots("Desktop").size();
        cb_recycle_bin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with 1 empty slot and both boxes unchecked, checking both drops the
                // budget to -1. Unchecking one brings it back to 0, which OK accepts.
                if (cb_recycle_bin.isChecked()) {
                    sharedPreferences.getBoolean("isRecycleBinShortcutPresent", true);
                    freeShortcutSpace--;
                } else {
                    sharedPreferences.getBoolean("isRecycleBinShortcutPresent", true);
                    freeShortcutSpace++;
                }
            }
        });
        cb_theme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_theme.isChecked()) {
                    sharedPreferences.getBoolean("isThemesShortcutPresent", true);
                    freeShortcutSpace--;
                } else {
                    sharedPreferences.getBoolean("isThemesShortcutPresent", true);
                    freeShortcutSpace++;
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        boolean isRecycleBinShortcutLabelAdded = false, isThemeShortcutLabelAdded = false;
                        boolean isRecycleBinShortcutLabelRemoved = false, isThemeShortcutLabelRemoved = false;
                        // With a negative budget nothing is written or changed, and the toast is
                        // the only effect.
                        if (freeShortcutSpace >= 0) {
                            if (cb_recycle_bin.isChecked()) {
                                // A missing recycle-bin flag counts as present (default true). So
                                // the shortcut is added only after the flag has been stored as
                                // false, and an unchecked box with no stored flag triggers a
                                // removal.
                                if (!sharedPreferences.getBoolean("isRecycleBinShortcutPresent", true)) {
                                    isRecycleBinShortcutLabelAdded = true;
                                    editor.putBoolean("isRecycleBinShortcutPresent", true);
                                    editor.commit();
                                }
                            } else {
                                if (sharedPreferences.getBoolean("isRecycleBinShortcutPresent",
                                        true)) {
                                    isRecycleBinShortcutLabelRemoved = true;
                                    editor.putBoolean("isRecycleBinShortcutPresent", false);
                                    editor.commit();
                                }
                            }
                            if (cb_theme.isChecked()) {
                                // The theme flag defaults to false instead, so a checked box with
                                // no stored flag adds the theme shortcut.
                                if (!sharedPreferences.getBoolean("isThemesShortcutPresent", false)) {
                                    isThemeShortcutLabelAdded = true;
                                    editor.putBoolean("isThemesShortcutPresent", true);
                                    editor.commit();
                                }
                            } else {
                                if (sharedPreferences
                                        .getBoolean("isThemesShortcutPresent", false)) {
                                    isThemeShortcutLabelRemoved = true;
                                    editor.putBoolean("isThemesShortcutPresent", false);
                                    editor.commit();
                                }
                            }
                            // Removals run before additions, and each removal is keyed by the
                            // shortcut's localized label.
                            if (isRecycleBinShortcutLabelRemoved) {
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.recycle_bin));
                            }
                            if (isThemeShortcutLabelRemoved) {
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.theme1));
                            }
                            if (isRecycleBinShortcutLabelAdded) {
                                // The themed constructor is chosen by a fresh FileUtils lookup,
                                // but the package and icon name passed to it are the ones read
                                // when the dialog opened.
                                if (FileUtils.getPkgName(context) != null) {
                                    ((MainActivity) context).addShortcut(
                                            new DesktopItem(context.getString(R.string.recycle_bin),
                                                    "SystemIcon", "recycle_bin",
                                                    "computer.recycle.bin", true, false,
                                                    themePkgName, recycleBinIconName));
                                } else {
                                    // Without a theme, checkIfEmpty picks between the
                                    // "recycle_bin" and "recycle_bin_filled" drawable names.
                                    if (((MainActivity) context).checkIfEmpty()) {

                                        ((MainActivity) context).addShortcut(
                                                new DesktopItem(context.getString(R.string.recycle_bin),
                                                        "SystemIcon", "recycle_bin",
                                                        "computer.recycle.bin"));

                                    } else {

                                        ((MainActivity) context).addShortcut(
                                                new DesktopItem(context.getString(R.string.recycle_bin),
                                                        "SystemIcon", "recycle_bin_filled",
                                                        "computer.recycle.bin"));
                                    }

                                }
                            }
                            if (isThemeShortcutLabelAdded) {
                                if (FileUtils.getPkgName(context) != null) {
                                    ((MainActivity) context).addShortcut(
                                            new DesktopItem(context.getString(R.string.theme1),
                                                    "SystemIcon", "themes_desktop_icon",
                                                    "computer.theme", true, false, themePkgName,
                                                    themeIconName));
                                } else {
                                    ((MainActivity) context).addShortcut(
                                            new DesktopItem(context.getString(R.string.theme1),
                                                    "SystemIcon", "themes_desktop_icon",
                                                    "computer.theme"));
                                }
                            }
                            ((MainActivity) context).desktopView.refreshAppGrid();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, context.getString(R.string.shortcut_limit),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();
        // Attached after show, but it still fires on every later dismissal, from either button, so
        // MainActivity.setFlags runs whatever the outcome.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

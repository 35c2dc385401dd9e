/*
 * Modal yes/no dialog that, when confirmed, applies the grid position given at construction and
 * resets the desktop layout around it. The Yes handler stores the position, resets default item
 * positions for the "Desktop" screen in "ASC" order, marks the grid for refresh and deletes every
 * widget currently on record. No only closes the dialog. The dialog is not cancelable, so back or
 * outside taps do not close it and one of the two buttons must be pressed.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.brinovex.DesktopDataManager;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;

public class ConfirmDialog {

    private Activity context;
    private int pos;
    private String msg, title;

    /**
     * On Yes, pos is stored unchanged by ThemeSettings.setGridPos; msg and title go straight into
     * the dialog text.
     */
    public ConfirmDialog(Activity context, int pos, String msg, String title) {
        this.context = context;
        this.pos = pos;
        this.msg = msg;
        this.title = title;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // The custom alert style is applied through a themed context wrapper, and the
        // RestrictedApi suppression covers this support-library wrapper constructor.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setIcon(R.drawable.warning).setMessage(msg).setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                ThemeSettings
                                        .setGridPos(
                                                context,
                                                pos);
                                DesktopDataManager
                                        .setDefaultPositions(
                                                "Desktop",
                                                "ASC");
                                ThemeSettings
                                        .setRefreshGrid(
                                                context,
                                                true);
                                // Widget ids are read first and then removed one by one; an empty
                                // list removes nothing.
                                ArrayList<DesktopItem> widgetList = DesktopDataManager.getWidgetsData();
                                for (int i = 0; i < widgetList.size(); i++) {
                                    DesktopItemRecord.removeWidget(widgetList.get(i).widgetId);
                                }
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }
}

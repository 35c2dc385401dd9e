/*
 * Confirms emptying the recycle bin with a yes/no dialog. On yes, FileUtils deletes the bin's
 * contents. Then every "Desktop" record labelled with the localized recycle-bin string gets its
 * icon name reset and is saved, and the grid is redrawn from those saved records. Whichever button
 * closes the dialog, dismissal calls setFlags on the activity.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.velmeLia.DesktopView;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.FileUtils;

import java.util.List;

/**
 * Asks before emptying the recycle bin; on yes its files are deleted and the bin's desktop icon
 * turns back to the empty one. The context must be a MainActivity.
 */
public class RecycleBinDialog {

    private Context context;
    private DesktopView desktopView;

    public RecycleBinDialog(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.empty_recycle_bin);
        builder.setMessage(R.string.empty_recycle_bin_confirm);
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The cast needs an Activity. DesktopMenusTest checks that the bin folder itself
                // still exists after this call while a file inside it is gone.
                FileUtils.delete(FileUtils.getRecyceBin(), (Activity) context);
                // The lookup uses the localized label, so only cells still named exactly that are
                // updated. Every match is updated, not just the first.
                List<DesktopItemRecord> bins = DesktopItemRecord.getItemByLabel(context.getString(R.string.recycle_bin), "Desktop");
                for (int i = 0; i < bins.size(); i++) {
                    // resIdName selects the drawable. Each record is saved before refreshAppGrid,
                    // so the redraw reads the new icon name.
                    bins.get(i).resIdName = "recycle_bin";
                    bins.get(i).save();
                }
                desktopView.refreshAppGrid();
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

/*
 * Builds and shows a themed alert dialog from values captured by the constructor. Confirming opens
 * the package's store listing, first through the market scheme and then through the web page if no
 * app handles that scheme. It then dismisses the dialog and can finish the activity. Cancelling
 * only closes the dialog.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;

import com.mi.home.xiaomix.launcher.R;

/**
 * Offers to install a package that is not on the device, through its store listing.
 */
public class InstallAppDialog {

    private Activity context;
    private String pkg;
    private int icon;
    private String title;
    /**
     * When true, the hosting activity is finished after the user confirms. Cancelling never
     * finishes it.
     */
    private boolean isFinish;

    public InstallAppDialog(Activity context, String pkg, int icon, String title, boolean isFinish) {
        this.context = context;
        this.pkg = pkg;
        this.icon = icon;
        this.title = title;
        this.isFinish = isFinish;
    }

    /**
     * Silences the lint warning about the support library's ContextThemeWrapper, which is marked
     * restricted.
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // Wrapping the activity applies the custom alert style to the dialog instead of the
        // activity's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setIcon(icon).setMessage(R.string.install_app_msg).setCancelable(true)
                .setPositiveButton(R.string.install_app,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Throws ActivityNotFoundException when no installed app
                                    // handles the market scheme, which triggers the web fallback.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                                } catch (ActivityNotFoundException e) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                                }
                                dialog.dismiss();
                                if (isFinish) {
                                    context.finish();
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.create().show();
    }
}

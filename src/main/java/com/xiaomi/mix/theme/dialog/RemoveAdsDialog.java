/*
 * Shows a yes/no offer whose title, message and product id come from the caller. Yes creates a
 * BillingProcessor and asks whether productId is purchased. If it is, the static
 * MainActivity.isAdRemoved flag is set and showRemoveAdDialog=false is written through the
 * caller's editor. If it is not, only a toast is shown. Either way, dismissal calls setFlags, so
 * the activity must be a MainActivity.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;

/**
 * Offers the in-app product (e.g. "no_ads"). Yes asks the billing library for it: once it is owned
 * ads are off and the offer is not made again; otherwise nothing changes.
 */
public class RemoveAdsDialog {

    private Activity context;
    private String title;
    private String message;
    private String productId;
    /**
     * The editor comes from the caller, so the flag lands in whichever preferences file the caller
     * opened it on.
     */
    private SharedPreferences.Editor editor;

    public RemoveAdsDialog(Activity context, String title, String message, String productId,
                           SharedPreferences.Editor editor) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.productId = productId;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A fresh BillingProcessor is built on each tap and asked only
                // isPurchased(productId); this dialog does not start a purchase itself.
                if (new BillingProcessor(context).isPurchased(productId)) {
                    // This static flag takes effect right away for the whole process; the
                    // preference written below is what outlives it.
                    MainActivity.isAdRemoved = true;
                    editor.putBoolean("showRemoveAdDialog", false);
                    // apply() writes asynchronously; nothing here waits for the write to finish.
                    editor.apply();
                } else {
                    Toast.makeText(context, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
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

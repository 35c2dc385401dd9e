/*
 * Dialog that shows the current theme's drawable icons in a three-column grid and, on a tap,
 * assigns the chosen icon to the folder record matching the given desktop item. showDialog builds
 * the icon list from MainActivity.themeAppIcons through getAppIcon, then wires up the grid adapter
 * and click handler. A tap saves the choice only when MainActivity.isAdRemoved is set, and
 * otherwise opens a RemoveAdsDialog. Every tap closes the dialog, and closing calls
 * MainActivity.setFlags.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.adapter.RecentAppsAdapter;
import com.xiaomi.mix.theme.dao.ThemeAppIconsInfo;
import com.xiaomi.mix.theme.model.ThemeResId;
import com.xiaomi.mix.theme.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class IconChooserDialog {

    private Context context;
    private DesktopItem viewItem;
    /**
     * Rebuilt on each showDialog; its order is the adapter's order, so a grid position indexes
     * straight into it.
     */
    private ArrayList<ThemeResId> iconsList;

    public IconChooserDialog(Context context, DesktopItem viewItem) {
        this.context = context;
        this.viewItem = viewItem;
    }

    /**
     * Entries lacking a resource name or theme package are skipped. The name is resolved as a
     * drawable in the package FileUtils reports, not in tai.themePkg, and is kept only when
     * getIdentifier returns a positive id, since 0 means not found. A NameNotFoundException is
     * logged and the entry skipped.
     */
    private void getAppIcon(ThemeAppIconsInfo tai) {
        if (tai.themResIdName != null && tai.themePkg != null && !tai.themePkg.equals("")) {
            try {
                int resId = context.getPackageManager().getResourcesForApplication(FileUtils.getPkgName(context)).getIdentifier(tai.themResIdName, "drawable", FileUtils.getPkgName(context));
                if (resId > 0) {
                    iconsList.add(new ThemeResId(tai.themResIdName, resId));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
        GridView view = new GridView(context);
        iconsList = new ArrayList<>();
        for (int i = 0; i < ((MainActivity) context).themeAppIcons.size(); i++) {
            getAppIcon(((MainActivity) context).themeAppIcons.get(i));
        }
        view.setAdapter(new RecentAppsAdapter(context, iconsList));
        view.setNumColumns(3);
        // 10 dp is converted to pixels for the row spacing and for all four paddings.
        view.setVerticalSpacing((int) FileUtils.convertDpToPixel(10.0f, context));
        view.setPadding((int) FileUtils.convertDpToPixel(10.0f, context), (int) FileUtils.convertDpToPixel(10.0f, context), (int) FileUtils.convertDpToPixel(10.0f, context), (int) FileUtils.convertDpToPixel(10.0f, context));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    final int iconNumber, long id) {

                if (MainActivity.isAdRemoved) {
                    List<DesktopItemRecord> desktopItemRecords = DesktopItemRecord
                            .getFolderByLabel(viewItem.label, viewItem.type);
                    // Only the first matching folder record is updated; when none is found nothing
                    // is saved, but the grid is still refreshed.
                    if (desktopItemRecords.size() > 0) {
                        desktopItemRecords.get(0).themeResIdName = iconsList
                                .get(iconNumber).themResIdName;
                        desktopItemRecords.get(0).useTheme = true;
                        // The package saved is the one FileUtils reports at tap time.
                        desktopItemRecords.get(0).themePackage = FileUtils.getPkgName(context);
                        desktopItemRecords.get(0).save();
                    }
                    ((MainActivity) context).desktopView.refreshAppGrid();
                } else {
                    RemoveAdsDialog adsDialog = new RemoveAdsDialog(
                            (Activity) context, "Unlock Feature",
                            "Do you want to enable this feature?", "no_ads",
                            ((MainActivity) context).editor);
                    adsDialog.showDialog();
                }
                // Runs on both branches, so the ads prompt opens while this dialog closes.
                alert.dismiss();
            }
        });
        alert.setView(view);
        alert.setTitle("Change Icon");
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });

    }
}

/*
 * Builds and handles a popup menu for one desktop app item. The constructor inflates the menu
 * layout once. createMenu stores the item and adds four rows: open, remove, uninstall and change
 * icon. showMenu places the container at given coordinates. Each row carries its position as an
 * Integer tag, and the header area carries -1. onClick dispatches on that tag: -1 opens the system
 * app-details screen. Every click then calls hideMenu, which empties the rows and hides the
 * container. createMenu must run before any click, because every action reads the item it stored.
 * The context must be a MainActivity for open, uninstall and change icon, which cast it.
 */
package com.nortarel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.jalleren.ItemClickListener;
import com.screenb.DesktopItem;
import com.screenb.MenuEntry;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.dialog.IconChooserDialog;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.util.FileUtils;

import java.util.ArrayList;

public class AppItemMenu implements View.OnClickListener {

    /**
     * Root of the inflated layout; getMenu returns it, and show and hide act on it as a whole.
     */
    private View viewContainer;
    /**
     * Item the menu was last built for; createMenu sets it and every action reads it.
     */
    private DesktopItem viewItem;
    /**
     * Row container; emptied here and in hideMenu so that each createMenu starts from no rows.
     */
    private LinearLayout menu;

    private TextView titleTv;

    /**
     * Called with (0, 0) after an item is removed.
     */
    private ItemClickListener onViewItemClickListener;
    private Context context;

    public AppItemMenu(Context context, ItemClickListener onViewItemClickListener) {

        this.context = context;
        this.onViewItemClickListener = onViewItemClickListener;

        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated with no parent, so the caller has to attach getMenu() to a view hierarchy
        // itself.
        viewContainer = factory.inflate(R.layout.menu_layout, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        LinearLayout llMain = (LinearLayout) viewContainer.findViewById(R.id.ll_main);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);

        llMain.setOnClickListener(this);
        // Tag -1 makes onClick treat a tap on this area as a request for the app-details screen
        // rather than a menu action.
        llMain.setTag(-1);
        menu.removeAllViews();
    }

    private void changeIcon() {
        // A null package name from FileUtils or an empty themeAppIcons list shows the apply-theme
        // toast instead of the icon chooser.
        if (FileUtils.getPkgName(context) == null || (((MainActivity) context).themeAppIcons.size() <= 0)) {
            Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        } else {
            IconChooserDialog iconChooser = new IconChooserDialog(context, viewItem);
            iconChooser.showDialog();
        }
    }

    private ArrayList<MenuEntry> getAppMenu() {
        // The index in this array is the menu position and must match the cases in onClick: 0
        // open, 1 remove, 2 uninstall, 3 change icon.
        int[] icons = new int[]{R.drawable.folder_icon, R.drawable.remove, R.drawable.uninstall, R.drawable.theme_icon_pack};
        ArrayList<MenuEntry> appMenu = new ArrayList<MenuEntry>();
        for (int i = 0; i < icons.length; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = icons[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.remove);
                entry.icon = icons[i];
            } else if (i == 2) {
                entry.label = context.getString(R.string.uninstall);
                entry.icon = icons[i];
            } else if (i == 3) {
                entry.label = context.getString(R.string.change_foler_icon);
                entry.icon = icons[i];
            }
            appMenu.add(entry);

        }
        return appMenu;
    }

    private void open() {
        // Wraps the item in a LauncherItem with a transparent icon and hands it to the activity's
        // click handler, with an empty string as the second argument.
        LauncherItem item = new LauncherItem(viewItem.label, true,
                R.drawable.transparent, viewItem.pkg, false);


        ((MainActivity) context).onItemClickListener(item, "");
    }

    private void removeItem() {
        // The stored record is deleted first, and then the in-memory item becomes an empty slot
        // through type "AppEmpty".
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        // The icon is released with recycle() and then cleared, so no later code uses it after
        // release.
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
        // Tells the listener a removal happened; position and id are both 0 here.
        onViewItemClickListener.onItemClick(0, 0);
    }

    private void startInfoActivity(String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets the settings screen start from any Context, not only an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For example, pkg "com.example.app" becomes the URI "package:com.example.app", the form
        // the details screen is opened with.
        Uri uri = Uri.parse("package:" + pkg);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * appToBeDeletedPkg is set before uninstallApp is called, so it already holds this package
     * when the uninstall starts.
     */
    private void unInstallApp() {
        ((MainActivity) context).appToBeDeletedPkg = viewItem.pkg;
        ((MainActivity) context).uninstallApp(viewItem.pkg);

    }

    /**
     * Builds the menu for the given item.
     *
     * @param view The item that is asking for a menu.
     */

    public void createMenu(DesktopItem view) {

        // Kept for the click handlers, which always act on the item passed most recently.
        viewItem = view;

        titleTv.setText(viewItem.label);

        ArrayList<MenuEntry> opts = getAppMenu();
        for (int i = 0; i < opts.size(); ++i) {
            LayoutInflater factory = LayoutInflater.from(context);

            // Every row but the last uses menu_item, and the last uses last_desktop_menu_item.
            // With four entries, rows 0 to 2 get menu_item and row 3 gets the last-row layout.
            if (i < opts.size() - 1) {
                View v = factory.inflate(R.layout.menu_item, null, false);
                TextView item = (TextView) v.findViewById(R.id.item_text);

                item.setText(opts.get(i).label);

                v.findViewById(R.id.item_image).setBackgroundResource(opts.get(i).icon);
                menu.addView(v);

                // The tag is the row's position; onClick reads it back to pick the action.
                v.setTag(i);
                v.setOnClickListener(this);
            } else {
                View chooser = factory.inflate(R.layout.last_desktop_menu_item, null, false);
                TextView item = (TextView) chooser.findViewById(R.id.item_text);

                item.setText(opts.get(i).label);
                chooser.findViewById(R.id.item_image).setBackgroundResource(opts.get(i).icon);
                menu.addView(chooser);

                // Hides the divider under the final row; INVISIBLE keeps its space in the layout.
                chooser.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
                chooser.setTag(i);
                chooser.setOnClickListener(this);
            }
        }
    }

    /**
     * @return View The menu container
     */
    public View getMenu() {

        return viewContainer;
    }

    /**
     * hides the menu container
     */
    public void hideMenu() {
        // Because the rows are removed here, createMenu must run again before the next showMenu,
        // or the menu opens empty.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * a click handler
     */
    @Override
    public void onClick(View v) {

        // Every view registered with this listener has an Integer tag set, so this cast holds.
        if ((Integer) v.getTag() != -1) {
            switch ((Integer) v.getTag()) {

                case 0:
                    open();
                    break;

                case 1:
                    removeItem();
                    break;
                case 2:
                    unInstallApp();
                    break;
                case 3:
                    changeIcon();
                    break;

            }
        } else {
            // Header tap: opens the details screen for the current item's package.
            startInfoActivity(viewItem.pkg);
        }

        // Runs after every branch, so each tap, including a tap on the header, closes the menu.
        hideMenu();
    }

    /**
     * Shows the menu container at the given position.
     */
    public void showMenu(int x, int y) {
        // setX and setY place the container within its parent's coordinates.
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

}

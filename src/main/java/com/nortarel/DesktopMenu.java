/*
 * Builds and handles the popup menu for the desktop itself, with eight actions: themes,
 * wallpapers, widgets, desktop icons, new folder, lock screen, launcher settings and more apps.
 * The constructor inflates the layout once and creates one SharedPreferences editor, which the
 * desktop-icons dialog receives. createMenu fills the rows, each tagged with its position, and
 * showMenu places the container. onClick runs the matching action and then calls hideMenu, which
 * also tells the owning DesktopView to hide its menu. The wallpapers entry is the one exception:
 * it leaves this menu visible while DesktopView builds the wallpaper menu. Several actions cast
 * the context to Activity or MainActivity, so the context must be one of these.
 */
package com.nortarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.velmeLia.DesktopView;
import com.screenb.MenuEntry;
import com.xiaomi.mix.theme.activity.ActivityLiveWallpaper;
import com.xiaomi.mix.theme.activity.ActivityThemes;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.dialog.DesktopShortcutsDialog;
import com.xiaomi.mix.theme.dialog.NewFolderDialog;
import com.xiaomi.mix.theme.dialog.WidgetsDialog;

import java.util.ArrayList;

/**
 * Handles desktop menu creation and events
 */
public class DesktopMenu implements View.OnClickListener {

    private View viewContainer;
    private LinearLayout menu;
    /**
     * The DesktopView that owns this menu; used to open the wallpaper menu and told to hide when
     * this menu closes.
     */
    private final DesktopView desktopView;

    private TextView titleTv;
    private Context context;
    /**
     * Default shared preferences, read once in the constructor.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Created once here and passed, with the preferences, to DesktopShortcutsDialog.
     */
    public SharedPreferences.Editor editor;

    public DesktopMenu(Context context, DesktopView view) {

        desktopView = view;
        this.context = context;

        LayoutInflater factory = LayoutInflater.from(context);
        viewContainer = factory.inflate(R.layout.menu_layout, null, false);

        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);

        ImageView infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);

        // The info icon carries tag -1, which onClick sends to startInfoActivity instead of the
        // action switch.
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        // The menu starts with no rows; createMenu adds them.
        menu.removeAllViews();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    private void AddWidgets() {

        WidgetsDialog widgetDialog = new WidgetsDialog(context);
        widgetDialog.showDialog();
    }

    private void CreateFolder() {

        NewFolderDialog folderDialog = new NewFolderDialog(context);
        folderDialog.showDialog();
    }

    private void DesktopIcons() {
        // The dialog gets this menu's shared preferences and editor, not new ones.
        DesktopShortcutsDialog desktopShortcutsDialog = new DesktopShortcutsDialog(context, sharedPreferences, editor);
        desktopShortcutsDialog.showDialog();
    }

    /**
     * Opens the same activity as themes(), but with isThemeActivity false and request code 24, so
     * its result is told apart from the themes launch (code 20).
     */
    private void MoreApps() {

        ((Activity) context).startActivityForResult(new Intent(context, ActivityThemes.class)
                .putExtra("isThemeActivity", false), 24);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void WallPapers() {
        // Builds the wallpaper menu only when none exists or the existing one is not showing, so a
        // second tap does not create another while one is open.
        if (desktopView.wallpaperMenu == null || !desktopView.wallpaperMenu.isWallpaperMenuShowing()) {
            desktopView.createWallpaperMenu();
        }
    }

    private void lockScreen() {
        // Starts ActivityLiveWallpaper with "fetchString" set to "AppLockScreen", using the same
        // slide-in transition as the other launches.
        context.startActivity(new Intent(context, ActivityLiveWallpaper.class).putExtra("fetchString", "AppLockScreen"));
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Hands off to MainActivity, so here the context must be a MainActivity, not just any
     * Activity.
     */
    private void settings() {
        ((MainActivity) context).showLauncherSettingsMenu();

    }

    private void themes() {
        Intent themesActivity = new Intent(context, ActivityThemes.class);
        // isThemeActivity is true here and the request code is 20, unlike the more-apps launch.
        themesActivity.putExtra("isThemeActivity", true);
        ((Activity) context).startActivityForResult(themesActivity, 20);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Builds the desktop menu.
     */
    public void createMenu() {

        titleTv.setText(R.string.desktopMenu);

        // Each index is a menu position and must match the label chain below and the cases in
        // onClick: 0 themes, 1 wallpapers, 2 widgets, 3 desktop icons, 4 folder, 5 lock screen, 6
        // settings, 7 more apps.
        int[] icons = new int[]{
                R.drawable.theme_icon_pack,
                R.drawable.wallpaper_icon,
                R.drawable.widget_icon,
                R.drawable.desktop_icons_icon,
                R.drawable.folder_icon,
                R.drawable.lock_screen,
                R.drawable.settings_icon,
                R.drawable.more_apps_icon
        };

        ArrayList<MenuEntry> opts = new ArrayList<MenuEntry>();

        for (int i = 0; i < icons.length; ++i) {
            MenuEntry entry = new MenuEntry();

            if (i == 0) {
                entry.label = context.getString(R.string.themes);
                entry.icon = icons[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.wallpapers);
                entry.icon = icons[i];
            } else if (i == 2) {
                entry.label = context.getString(R.string.widgets);
                entry.icon = icons[i];
            } else if (i == 3) {
                entry.label = context.getString(R.string.desktop_icons);
                entry.icon = icons[i];
            } else if (i == 4) {
                entry.label = context.getString(R.string.create_folder);
                entry.icon = icons[i];
            } else if (i == 5) {
                entry.label = context.getString(R.string.lock_screen);
                entry.icon = icons[i];
            } else if (i == 6) {
                entry.label = context.getString(R.string.settings_launcher);
                entry.icon = icons[i];
            } else {
                // Index 7, the last of the eight, reaches this final branch.
                entry.label = context.getString(R.string.more_apps);
                entry.icon = icons[i];
            }

            opts.add(entry);
        }

        for (int i = 0; i < opts.size(); ++i) {
            LayoutInflater factory = LayoutInflater.from(context);

            // Rows 0 to 6 use menu_item; row 7, the last, uses last_desktop_menu_item with its
            // divider hidden.
            if (i < opts.size() - 1) {
                View v = factory.inflate(R.layout.menu_item, null, false);
                TextView item = (TextView) v.findViewById(R.id.item_text);

                item.setText(opts.get(i).label);
                v.findViewById(R.id.item_image).setBackgroundResource(opts.get(i).icon);

                // Only the wallpapers row (index 1) shows iv_right_arrow; every other row removes
                // it from the layout with GONE.
                if (i == 1) {
                    v.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
                }

                menu.addView(v);

                // Position tag read by onClick to choose the action and to decide whether to close
                // the menu.
                v.setTag(i);
                v.setOnClickListener(this);
            } else {
                View chooser = factory.inflate(R.layout.last_desktop_menu_item, null, false);
                TextView item = (TextView) chooser.findViewById(R.id.item_text);

                item.setText(opts.get(i).label);
                chooser.findViewById(R.id.item_image).setBackgroundResource(opts.get(i).icon);

                // In this last-row branch i is always 7, so this check always takes the GONE path.
                if (i == 1) {
                    chooser.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
                } else {
                    chooser.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
                }

                menu.addView(chooser);

                // Hides the divider under the final row while keeping its space.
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
        // Clears the rows, tells the DesktopView to hide its menu, and then hides this container;
        // createMenu must run again before the next show.
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * a click handler
     */
    @Override
    public void onClick(View v) {

        // Every view registered here carries an Integer tag, so the unboxing cast holds.
        if ((Integer) v.getTag() != -1) {
            switch ((Integer) v.getTag()) {

                case 0:
                    themes();
                    break;

                case 1:
                    WallPapers();
                    break;

                case 2:
                    AddWidgets();
                    break;

                case 3:
                    DesktopIcons();
                    break;

                case 4:
                    CreateFolder();
                    break;

                case 5:
                    lockScreen();
                    break;

                case 6:
                    settings();
                    break;

                case 7:
                    MoreApps();
                    break;

            }
        } else {
            startInfoActivity();
        }
        // the wallpapers entry opens a submenu, so the menu stays visible
        if ((Integer) v.getTag() != 1) {
            // The info icon's tag -1 also passes the check above, so a tap on it closes the menu
            // too.
            hideMenu();
        }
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

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }
}

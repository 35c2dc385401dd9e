/*
 * Builds and handles a two-entry popup menu, open and remove, for one desktop item, titled with
 * the systemMenu string. The constructor inflates the layout once. createMenu stores the item and
 * adds the two rows, tagged 0 and 1, and showMenu places the container. onClick runs the matching
 * action, or startInfoActivity for the info icon's tag -1, and then always calls hideMenu. Opening
 * passes the item's time value to MainActivity. Removing saves the item's package under
 * "promotionAppPkg" in default shared preferences, deletes the stored record and turns the item
 * into an empty slot.
 */
package com.nortarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.screenb.MenuEntry;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.model.LauncherItem;

import java.util.ArrayList;

/**
 * Handles item menu creation and events
 */
public class EmptyItemMenu implements View.OnClickListener {

    private View viewContainer;
    /**
     * Item passed to the latest createMenu; both actions read it, so createMenu must run before a
     * click.
     */
    private DesktopItem viewItem;
    private LinearLayout menu;

    private ImageView infoBtn;
    private TextView titleTv;
    private Context context;

    public EmptyItemMenu(Context context) {

        this.context = context;

        LayoutInflater factory = LayoutInflater.from(context);
        viewContainer = factory.inflate(R.layout.menu_layout, null, false);

        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);

        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);

        // Tag -1 sends info-icon taps to startInfoActivity instead of the action switch.
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    private void openItem() {
        // Uses a transparent icon, and passes the item's time value as the activity handler's
        // second argument.
        LauncherItem item = new LauncherItem(viewItem.label, true, R.drawable.transparent, viewItem.pkg, false);
        ((MainActivity) context).onItemClickListener(item, viewItem.time);
    }

    private void removeItem() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The package is saved under "promotionAppPkg" before the record is deleted; apply()
        // writes in the background without blocking.
        editor.putString("promotionAppPkg", viewItem.pkg);
        editor.apply();
        // The record is deleted first, and then the in-memory item becomes an empty slot through
        // type "AppEmpty".
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        // The icon is released with recycle() and cleared so no later code uses it after release.
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    /**
     * Builds the menu for the given item.
     * @param view The item that is asking for a menu.
     */
    public void createMenu(DesktopItem view) {

        viewItem = view;

        // The title is the fixed systemMenu string, not the item's label.
        titleTv.setText(R.string.systemMenu);

        // Index 0 is open and index 1 is remove; these must match the cases in onClick.
        int[] res = new int[]{R.drawable.folder_icon, R.drawable.remove};
        ArrayList<MenuEntry> opts = new ArrayList<MenuEntry>();

        for (int i = 0; i < res.length; ++i) {
            MenuEntry entry = new MenuEntry();

            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = res[i];
            } else {
                // Only index 1 reaches this branch, since the array has two entries.
                entry.label = context.getString(R.string.remove);
                entry.icon = res[i];
            }

            opts.add(entry);
        }

        for (int i = 0; i < opts.size(); ++i) {
            LayoutInflater factory = LayoutInflater.from(context);

            // With two entries, row 0 uses menu_item and row 1 uses last_desktop_menu_item.
            if (i < opts.size() - 1) {
                View v = factory.inflate(R.layout.menu_item, null, false);
                TextView item = (TextView) v.findViewById(R.id.item_text);

                item.setText(opts.get(i).label);
                v.findViewById(R.id.item_image).setBackgroundResource(opts.get(i).icon);

                menu.addView(v);

                // The position tag read back by onClick.
                v.setTag(i);
                v.setOnClickListener(this);
            } else {
                View chooser = factory.inflate(R.layout.last_desktop_menu_item, null, false);
                TextView item = (TextView) chooser.findViewById(R.id.item_text);

                item.setText(opts.get(i).label);
                chooser.findViewById(R.id.item_image).setBackgroundResource(opts.get(i).icon);
                menu.addView(chooser);

                // Hides the divider under the final row; INVISIBLE keeps its space.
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
        // After the rows are removed, createMenu has to run again before the next showMenu, or the
        // menu opens empty.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * a click handler
     */
    @Override
    public void onClick(View v) {

        // Every view registered here has an Integer tag, so the unboxing cast holds.
        if ((Integer) v.getTag() != -1) {
            switch ((Integer) v.getTag()) {

                case 0:
                    openItem();
                    break;

                case 1:
                    removeItem();
                    break;

            }
        } else {
            startInfoActivity();
        }

        // Runs after every branch, so any tap closes the menu.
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

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }
}

/*
 * Builds and handles an open/remove popup menu for a desktop item, titled with the systemMenu
 * string. The constructor inflates the layout once. createMenu stores the item and adds two rows
 * from menu_item, each tagged with its position, and hides the divider of the last row. showMenu
 * places the container. onClick runs the matching action, or startInfoActivity for the info icon's
 * tag -1, and then always calls hideMenu. Opening sends MainActivity a LauncherItem built with
 * folder_icon and false as its second argument. Removing deletes the stored record and turns the
 * item into an empty slot.
 */
package com.nortarel;

import android.content.Context;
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
 * Handles folder menu creation and events
 */
public class FolderItemMenu implements View.OnClickListener {

    private View viewContainer;
    /**
     * Item passed to the latest createMenu; both actions read it.
     */
    private DesktopItem viewItem;
    private LinearLayout menu;

    private ImageView infoBtn;
    private TextView titleTv;
    private Context context;

    public FolderItemMenu(Context context) {

        this.context = context;

        LayoutInflater factory = LayoutInflater.from(context);
        viewContainer = factory.inflate(R.layout.menu_layout, null, false);

        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);

        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);

        infoBtn.setOnClickListener(this);
        // Tag -1 sends info-icon taps to startInfoActivity instead of the action switch.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    private void openItem() {
        // Builds the LauncherItem with false as its second argument and folder_icon, then passes
        // an empty string to the activity handler.
        LauncherItem item = new LauncherItem(viewItem.label, false, R.drawable.folder_icon, viewItem.pkg, false);
        ((MainActivity) context).onItemClickListener(item, "");
    }
    private void removeItem() {
        // The record is deleted first, and then the item becomes an empty slot through type
        // "AppEmpty".
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        // The icon is released with recycle() and cleared so nothing uses it afterwards.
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

        titleTv.setText(R.string.systemMenu);

        // Index 0 is open and index 1 is remove; these must match the cases in onClick.
        int[] res = new int[]{R.drawable.folder_icon, R.drawable.remove};
        ArrayList<MenuEntry> opts = new ArrayList<MenuEntry>();

        for (int i = 0; i < res.length; ++i) {
            MenuEntry entry = new MenuEntry();

            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = res[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.remove);
                entry.icon = res[i];
            }

            opts.add(entry);
        }

        for (int i = 0; i < opts.size(); ++i) {
            LayoutInflater factory = LayoutInflater.from(context);
            // Every row uses menu_item, including the last.
            View v = factory.inflate(R.layout.menu_item, null, false);
            TextView item = (TextView) v.findViewById(R.id.item_text);

            item.setText(opts.get(i).label);
            v.findViewById(R.id.item_image).setBackgroundResource(opts.get(i).icon);

            menu.addView(v);

            // Only the final row (index 1 of 2) hides its divider; INVISIBLE keeps the space.
            if (i == opts.size() - 1) {
                v.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }

            // The position tag read back by onClick.
            v.setTag(i);
            v.setOnClickListener(this);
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
        // After the rows are cleared, createMenu has to run again before the menu is shown.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    /**
     * a click handler
     */
    @Override
    public void onClick(View v) {

        // Every view registered here has an Integer tag, so the cast holds.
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

        // Runs after every branch, so each tap closes the menu.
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

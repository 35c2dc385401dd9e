/*
 * Builds and drives the long-press menu for a desktop shortcut item. One instance can serve
 * different items, because createMenu takes the item and stores it for the click handlers.
 * Ordinary items get open and remove rows. An item whose label equals the recycle_bin string also
 * gets empty-recycle-bin and properties rows. The caller attaches getMenu's view and calls
 * createMenu and then showMenu. onClick runs the action for the row's tag and then hideMenu, which
 * empties the rows, so createMenu must run again before the next showing.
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
import com.velmeLia.DesktopView;
import com.screenb.DesktopItem;
import com.screenb.MenuEntry;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.dialog.RecycleBinDialog;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ItemMenu implements View.OnClickListener {
    /**
     * Set by createMenu; the action methods read it, so it stays null until the first createMenu
     * call.
     */
    private DesktopItem viewItem;
    private DesktopView desktopView;
    private Context context;

    private View viewContainer;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;

    public ItemMenu(Context context, DesktopView desktopView) {


        this.context = context;
        this.desktopView = desktopView;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.menu_layout, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);

        infoBtn.setOnClickListener(this);
        // Tag -1 marks the info button, which onClick passes straight to hideMenu without running
        // an action.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    private void emptyRecycleBin() {
        // listFiles returns null when the directory cannot be listed, and that case is treated the
        // same as an empty bin.
        File[] files = FileUtils.getRecyceBin().listFiles();
        // The confirmation dialog appears only when the bin has at least one entry; otherwise a
        // short toast says it is already empty.
        if (files != null && files.length > 0) {
            (new RecycleBinDialog(context, desktopView)).showDialog();
        } else {
            Toast.makeText(context, R.string.recycle_bin_already_empty,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void open() {
        // Builds a launcher item from the shortcut's label and package with a transparent
        // placeholder icon, then hands it to the activity's click handler as if the shortcut were
        // tapped.
        LauncherItem lItem = new LauncherItem(viewItem.label, false,
                R.drawable.transparent, viewItem.pkg, false);
        ((MainActivity) context).onItemClickListener(lItem, "");
    }

    private void remove() {
        ((MainActivity) context).removeSysIconShortcut(viewItem.label);
        // Unlike folder removal, this also clears the label, so the emptied slot no longer matches
        // the recycle bin check in createMenu.
        viewItem.type = "AppEmpty";
        viewItem.label = "";
        if (viewItem.icon != null) {
            // Calls recycle on the icon and drops the reference.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }


    public void createMenu(DesktopItem item) {
        // Stored first because the label test below and every click handler read this field.
        this.viewItem = item;
        titleTv.setText(R.string.systemMenu);


        ArrayList<MenuEntry> items = new ArrayList<>();

        int[] ids;
        String[] titles;

        // The recycle bin gets two extra entries: empty and properties
        int numOfiterations = 2;
        // Requires a non-null label. The recycle bin is recognised only by its localised display
        // name, so any item with that exact label gets the four-row menu.
        if ((viewItem.label).equals(context.getString(R.string.recycle_bin))) {
            numOfiterations = 4;
            ids = new int[]{R.drawable.folder_icon,
                    R.drawable.remove,
                    R.drawable.recycle_bin,
                    R.drawable.properties};
            titles = new String[]{context.getString(R.string.open),
                    context.getString(R.string.remove),
                    context.getString(R.string.empty_recycle_bin),
                    context.getString(R.string.properties)};
        } else {
            ids = new int[]{R.drawable.folder_icon,
                    R.drawable.remove};
            titles = new String[]{context.getString(R.string.open),
                    context.getString(R.string.remove)};
        }

        // numOfiterations matches the array length in both branches, 2 or 4, so titles[i] and
        // ids[i] stay in bounds.
        for (int i = 0; i < numOfiterations; i++) {
            MenuEntry me = new MenuEntry();
            me.label = titles[i];
            me.icon = ids[i];
            items.add(me);
        }

        View mi;
        View divider;
        int id;
        // Appends without clearing, so hideMenu must run between two createMenu calls.
        for (int i = 0; i < items.size(); i++) {
            // For the recycle bin, rows 0 to 2 use menu_item and row 3 uses
            // last_desktop_menu_item. An ordinary item gets one menu_item row followed by the
            // last-row layout.
            id = i < items.size() - 1 ? R.layout.menu_item
                    : R.layout.last_desktop_menu_item;
            mi = LayoutInflater.from(context).inflate(id, null, false);
            ((TextView) mi.findViewById(R.id.item_text)).setText(items.get(i).label);
            mi.findViewById(R.id.item_image).setBackgroundResource(items.get(i).icon);
            menu.addView(mi);
            if (i == items.size() - 1) {
                divider = mi.findViewById(R.id.item_divider);
                divider.setVisibility(View.INVISIBLE);
            }
            // The row index becomes the tag; onClick maps 0 to open, 1 to remove and 2 to emptying
            // the bin.
            mi.setTag(i);
            mi.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        if ((int) v.getTag() != -1) {
            switch ((Integer) v.getTag()) {
                case 0:
                    open();
                    break;
                case 1:
                    remove();
                    break;
                case 2:
                    // Row 2 exists only in the recycle bin menu, and the label is checked again
                    // before emptying.
                    if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
                        emptyRecycleBin();
                    }
                    break;
            }
        }

        // Runs after every click, so the rows are cleared even when no case matched.
        hideMenu();

    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

}

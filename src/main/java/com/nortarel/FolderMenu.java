/*
 * Builds and drives the long-press menu for a desktop folder item, with four fixed actions (open,
 * rename, remove, change icon) shown as rows inside the inflated menu_layout. The constructor
 * inflates the container and wires the info button. createMenu fills the rows, and the caller
 * attaches getMenu's view and positions it with showMenu. onClick runs the action matching the
 * row's tag and then calls hideMenu. hideMenu empties the row container, so createMenu must run
 * again before the next showMenu.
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
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.screenb.MenuEntry;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.dialog.RenameFolderDialog;

import java.util.ArrayList;

public class FolderMenu implements View.OnClickListener {
    /**
     * The desktop item the menu acts on; removeItem changes its type and icon in place.
     */
    private final DesktopItem viewItem;
    private final DesktopView desktopView;
    private Context context;

    private View viewContainer;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;

    public FolderMenu(Context context, DesktopItem viewItem, DesktopView desktopView) {
        this.viewItem = viewItem;
        this.desktopView = desktopView;
        this.context = context;

        // Inflated without a parent, so the caller decides where the returned container is
        // attached.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.menu_layout, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);

        infoBtn.setOnClickListener(this);
        // Tag -1 marks the info button, and onClick handles it apart from row tags 0 to 3.
        infoBtn.setTag(-1);
        // Starts with an empty row container, so createMenu is the only source of rows.
        menu.removeAllViews();
    }


    /**
     * Requires the context to be a MainActivity; any other context throws ClassCastException here.
     */
    private void changeIcon() {
        ((MainActivity) context).changeFolderIconDialog(viewItem);
    }

    private void openItem() {
        // The folder label tells the desktop view which folder window to open.
        desktopView.createFolderWindow(viewItem.label);
    }

    private void removeItem() {
        // Deletes the stored folder record by label, then turns the slot into an empty one while
        // leaving the label unchanged.
        DesktopItemRecord.deleteAppFolder(viewItem.label);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            // Calls recycle on the icon and drops the reference, so the emptied slot holds no
            // image.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void renameItem() {
        RenameFolderDialog dialog = new RenameFolderDialog(context, viewItem.label, desktopView);
        dialog.showDialog();
    }


    public void createMenu() {

        titleTv.setText(R.string.systemMenu);

        ArrayList<MenuEntry> items = new ArrayList<>();
        // Index i must hold the icon for row i, because onClick maps tag i to the action whose
        // label row i shows.
        int[] ids = new int[4];
        String app_open = context.getString(R.string.open);
        String app_remove = context.getString(R.string.remove);
        String app_rename = context.getString(R.string.rename);
        String icon_change = context.getString(R.string.change_foler_icon);
        ids[0] = R.drawable.folder_icon;
        ids[1] = R.drawable.rename;
        ids[2] = R.drawable.remove;
        ids[3] = R.drawable.theme_icon_pack;

        // Builds the entries in the order open, rename, remove, change icon; this order fixes the
        // tags 0 to 3 that onClick switches on.
        for (int i = 0; i < 4; i++) {
            MenuEntry me = new MenuEntry();
            if (i == 0) {
                me.label = app_open;
                me.icon = ids[i];
            } else if (i == 1) {
                me.label = app_rename;
                me.icon = ids[i];
            } else if (i == 2) {
                me.label = app_remove;
                me.icon = ids[i];
            } else {
                me.label = icon_change;
                me.icon = ids[i];

            }
            items.add(me);
        }

        int id;
        View mi;
        View divider;
        // Appends rows without clearing first, so calling createMenu twice without hideMenu in
        // between duplicates them.
        for (int i = 0; i < items.size(); i++) {
            // Every row but the last uses menu_item; with four entries, rows 0 to 2 get menu_item
            // and row 3 gets last_desktop_menu_item.
            id = i < items.size() - 1 ? R.layout.menu_item
                    : R.layout.last_desktop_menu_item;
            mi = LayoutInflater.from(context).inflate(id, null, false);
            ((TextView) mi.findViewById(R.id.item_text)).setText(items.get(i).label);
            mi.findViewById(R.id.item_image).setBackgroundResource(items.get(i).icon);
            menu.addView(mi);
            if (i == items.size() - 1) {
                divider = mi.findViewById(R.id.item_divider);
                // INVISIBLE hides the last row's divider but keeps its space in the layout.
                divider.setVisibility(View.INVISIBLE);
            }
            // The row index becomes the tag that onClick dispatches on.
            mi.setTag(i);
            mi.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        // GONE takes the container out of layout; showMenu makes it visible again but does not
        // rebuild the rows.
        viewContainer.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Tag -1 is the info button; any other tag is a row index set by createMenu.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    openItem();
                    break;
                case 1:
                    renameItem();
                    break;
                case 2:
                    removeItem();
                    break;
                case 3:
                    changeIcon();
                    break;
            }
        } else {
            startInfoActivity();
        }
        // Every click, whether on a row or the info button, ends by clearing and hiding the menu.
        hideMenu();

    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        // setX and setY place the container's visual position in its parent's coordinates.
        viewContainer.setX(x);
        viewContainer.setY(y);
    }


    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

}

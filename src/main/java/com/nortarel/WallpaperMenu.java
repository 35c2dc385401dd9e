/*
 * Builds and drives the desktop background menu, which has three rows: camera, wallpapers and
 * gallery. The constructor inflates the shared menu layout and hides its ll_main view. createMenu
 * fills the rows with first, middle and last row styles, and showMenu positions the container and
 * sets isWallpaperMenuShowing. onClick launches the chosen action through the hosting activity and
 * then calls hideMenu. hideMenu also tells the DesktopView to hide its menu, while
 * hideWallpaperMenu only clears and hides this container; both reset the showing flag.
 */
package com.nortarel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.velmeLia.DesktopView;
import com.screenb.MenuEntry;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.background.BackgroundSelection;

import java.util.ArrayList;

public class WallpaperMenu implements View.OnClickListener {

    private Context context;
    private DesktopView desktopView;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;

    private final int orientation;

    /**
     * True only between showMenu and the next hideMenu or hideWallpaperMenu; createMenu does not
     * change it.
     */
    private boolean isWallpaperMenuShowing = false;

    public WallpaperMenu(Context context, DesktopView desktopView) {


        this.context = context;

        this.desktopView = desktopView;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.menu_layout, null, false);
        // INVISIBLE hides ll_main but keeps its space in the layout.
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);

        infoBtn.setOnClickListener(this);
        // Tag -1 marks the info button, which onClick sends to startInfoActivity.
        infoBtn.setTag(-1);

        orientation = context.getResources().getConfiguration().orientation;
        menu.removeAllViews();
    }

    /**
     * Requires the context to be a MainActivity; any other context throws ClassCastException here.
     */
    private void camera() {
        ((MainActivity) context).getCameraPermission(false);
    }

    private void gallery() {
        try {
            // ACTION_PICK on the external images URI asks an installed picker for one image, and
            // the result reaches the activity's onActivityResult with request code 200.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            ((Activity) context).startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException anfex) {
            // display an error message
            String errorMessage = context.getString(R.string.gallery_not_found);
            // Reached when no app handles the pick intent, because startActivityForResult then
            // throws ActivityNotFoundException.
            Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Opens BackgroundSelection for a result with request code 22. overridePendingTransition is
     * called right after the start call so the slide-from-right animation applies to that
     * transition.
     */
    private void wallpaper() {
        ((Activity) context).startActivityForResult(new Intent(context,
                BackgroundSelection.class), 22);

        ((Activity) context).overridePendingTransition(R.anim.anim_right_in,
                R.anim.anim_right_out);
    }

    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);

        ArrayList<MenuEntry> items = new ArrayList<>();
        // Index i holds the icon for row i (camera, wallpapers, gallery), matching onClick's tags
        // 0, 1 and 2.
        int[] ids = new int[3];
        String app_wallpaper = context.getString(R.string.wallpapers);
        String camera = context.getString(R.string.camera);
        String gallery = context.getString(R.string.gallery);
        ids[0] = R.drawable.camera_icon;
        ids[1] = R.drawable.wallpaper_icon;
        ids[2] = R.drawable.gallery_menu_icon;

        // The order of entries here fixes the tags: 0 is camera, 1 is wallpapers and 2 is gallery.
        for (int i = 0; i < 3; i++) {
            MenuEntry me = new MenuEntry();
            if (i == 0) {
                me.label = camera;
                me.icon = ids[i];
            } else if (i == 1) {
                me.label = app_wallpaper;
                me.icon = ids[i];
            } else {
                me.label = gallery;
                me.icon = ids[i];
            }
            items.add(me);
        }

        View mi;
        View divider;
        LayoutInflater inflater;
        // Appends rows without clearing, so hideMenu or hideWallpaperMenu must run between two
        // createMenu calls.
        for (int i = 0; i < items.size(); i++) {
            inflater = LayoutInflater.from(context);
            // Each row's style depends on its position. With three entries, row 0 uses the
            // first-row layout, row 1 a plain row painted white, and row 2 the last-row layout
            // with a rounded-bottom background. A single entry would take only the first branch.
            if (i == 0) {
                mi = inflater.inflate(R.layout.first_white_desktop_menu_item, null, false);
            } else if (i < items.size() - 1) {
                mi = inflater.inflate(R.layout.menu_item, null, false);
                mi.findViewById(R.id.rl_main).setBackgroundColor(Color.WHITE);
            } else {
                mi = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
                mi.findViewById(R.id.rl_main)
                        .setBackgroundResource(R.drawable.white_bottom_rounded_corner_bg);
            }

            ((TextView) mi.findViewById(R.id.item_text)).setText(items.get(i).label);
            mi.findViewById(R.id.item_image).setBackgroundResource(items.get(i).icon);
            menu.addView(mi);
            // The last row's divider is made invisible but still takes up its space.
            if (i == items.size() - 1) {
                divider = mi.findViewById(R.id.item_divider);
                divider.setVisibility(View.INVISIBLE);
            }
            // The row index becomes the tag that onClick switches on.
            mi.setTag(i);
            mi.setOnClickListener(this);
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void hideMenu() {
        menu.removeAllViews();
        // Also asks the desktop view to hide its menu, which hideWallpaperMenu does not do.
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    /**
     * Clears and hides only this container and resets the flag, without calling the desktop view.
     */
    public void hideWallpaperMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing = false;
    }

    public boolean isWallpaperMenuShowing() {
        return this.isWallpaperMenuShowing;
    }

    @Override
    public void onClick(View v) {

        // Tag -1 is the info button; any other tag is a row index.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    camera();
                    break;
                case 1:
                    wallpaper();
                    break;
                case 2:
                    gallery();
                    break;
            }
        } else {
            startInfoActivity();
        }
        // Every click ends in hideMenu, so the desktop view's menu is hidden as well.
        hideMenu();

    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        // Stays true until one of the two hide methods resets it.
        isWallpaperMenuShowing = true;
    }


    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

}

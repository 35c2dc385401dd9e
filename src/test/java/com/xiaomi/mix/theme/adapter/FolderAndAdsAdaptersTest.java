/*
 * Tests the folder and promoted-app adapters directly, inside a MainActivity. FolderAppsAdapter
 * shows a saved folder entry in a GridView inside an AlertDialog: a tap starts the app and
 * dismisses the dialog, and a long press brings up a popup whose first item removes the entry and
 * closes the dialog. AdsAdapter starts an installed package directly; for a package that is not
 * installed it offers an install dialog, whose confirm button opens the store page and finishes
 * the activity.
 */
package com.xiaomi.mix.theme.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.activity.SplashActivity;
import com.xiaomi.mix.theme.dao.FolderAppInfo;
import com.xiaomi.mix.theme.dao.FolderAppInfoDao;
import com.xiaomi.mix.theme.model.ThemeSectionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FolderAndAdsAdaptersTest {

    /**
     * 100 ms of fake time lets dialog and grid layout settle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void folderAppsOpenOnTapAndLeaveTheFolderOnLongPress() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Saves one entry for folder "Work" that points at this package's SplashActivity.
        new FolderAppInfoDao().save("Work", "Splash", true, activity.getPackageName(), SplashActivity.class.getName(), false);
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        FolderAppsAdapter adapter = new FolderAppsAdapter(activity, new ArrayList<FolderAppInfo>(new FolderAppInfoDao().getAll()), alert);
        GridView grid = new GridView(activity);
        grid.setAdapter(adapter);
        alert.setView(grid);
        // Showing the dialog attaches and lays out the grid, so after idling the grid has its
        // first row.
        alert.show();
        idle();
        View row = grid.getChildAt(0);
        assertEquals("Splash", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
        row.performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(alert.isShowing());

        alert.show();
        idle();
        // Taken again after the dialog is shown a second time, since the grid may build new rows
        // on the new layout.
        row = grid.getChildAt(0);
        // held, then let go: the popup only
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(alert.isShowing());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first popup item deletes the folder entry, leaving the table empty, and dismisses
        // the dialog.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals(0, new FolderAppInfoDao().getAll().size());
        assertFalse(alert.isShowing());
    }

    @Test
    public void promotedAppsOpenWhenInstalledAndOfferTheStoreOtherwise() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<ThemeSectionItem> list = new ArrayList<>();
        // "Own" names this test's package, which is installed, and "Game" names a package that is
        // not.
        list.add(new ThemeSectionItem("Own", activity.getPackageName(), "own", "Apps_ads"));
        list.add(new ThemeSectionItem("Game", "com.example.game", "game", "Games_ads"));
        AdsAdapter adapter = new AdsAdapter(activity, list);
        GridView grid = new GridView(activity);
        // Each row is built through getView with the grid as parent, without attaching the adapter
        // to it.
        View own = adapter.getView(0, null, grid), game = adapter.getView(1, null, grid);
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_ad).getVisibility());
        assertEquals("Game", ((TextView) game.findViewById(R.id.tv_name)).getText().toString());

        own.performClick();
        // The installed package is started directly.
        assertEquals(activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getPackage());
        // The package that is not installed shows a dialog; its positive button opens the store
        // details URI and finishes the activity.
        game.performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertTrue(activity.isFinishing());
    }
}

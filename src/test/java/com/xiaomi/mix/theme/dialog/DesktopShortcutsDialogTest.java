/*
 * Drives the desktop-shortcuts dialog of a running MainActivity end to end. open long-presses the
 * last empty desktop cell and picks the fourth desktop-menu row, ok confirms the dialog, and
 * onDesktop looks for a label among the stored desktop records. The single test adds the Theme and
 * Recycle Bin shortcuts and then removes them. It then fills all but one free cell and expects a
 * two-shortcut selection to be refused with a toast. Finally it delivers theme intents to the
 * activity and checks that a re-added bin takes that theme's icon name and fills the last cell.
 */
package com.xiaomi.mix.theme.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brinovex.DesktopDataManager;
import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.velmeLia.DesktopView;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.activity.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesktopShortcutsDialogTest {

    /**
     * idleFor advances the paused main looper's clock by ms and runs every task that falls due,
     * including delayed callbacks such as a long-press timeout.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Long press on the last empty cell, then the desktop menu's "Desktop icons" row. */
    private static AlertDialog open(DesktopView desk) {
        // The view is drawn once onto an off-screen bitmap of its own size before the cells' xP
        // and yP are used for the touch.
        desk.draw(new Canvas(Bitmap.createBitmap(desk.getWidth(), desk.getHeight(), Bitmap.Config.ARGB_8888)));
        DesktopItem empty = null;
        // Keeps the last AppEmpty item in ascending order. If no cell is empty, empty stays null
        // and building the touch event below throws NullPointerException.
        for (DesktopItem item : DesktopDataManager.getData("Desktop", "ASC")) {
            empty = "AppEmpty".equals(item.type) ? item : empty;
        }
        // Only ACTION_DOWN is sent, 5 pixels inside the cell, with no ACTION_UP. The 1000 ms idle
        // holds the press long enough to count as a long press.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, empty.xP + 5, empty.yP + 5, 0);
        desk.dispatchTouchEvent(down);
        idle(1000);
        ((ViewGroup) desk.findViewById(R.id.menu_container)).getChildAt(3).performClick();
        idle(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static boolean onDesktop(String label) {
        return DesktopItemRecord.getItemByLabel(label, "Desktop").size() > 0;
    }

    @Test
    public void addsAndRemovesBinAndThemeWithinTheFreeCells() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle(200);
        AlertDialog dialog = open(activity.desktopView);
        // On a fresh start the bin box is checked and the theme box is not. Clicking theme and
        // confirming should therefore add Theme while keeping Recycle Bin.
        CheckBox bin = dialog.findViewById(R.id.cb_recycle_bin), theme = dialog.findViewById(R.id.cb_theme);
        assertTrue(bin.isChecked());
        assertFalse(theme.isChecked());
        theme.performClick();
        ok(dialog);
        assertTrue(onDesktop("Theme"));
        assertTrue(onDesktop("Recycle Bin"));

        dialog = open(activity.desktopView);
        ((CheckBox) dialog.findViewById(R.id.cb_recycle_bin)).performClick();
        ((CheckBox) dialog.findViewById(R.id.cb_theme)).performClick();
        // Both boxes were checked, so the two clicks above turned them off and confirming removes
        // both shortcuts.
        ok(dialog);
        assertFalse(onDesktop("Theme"));
        assertFalse(onDesktop("Recycle Bin"));

        // one free cell is left: both shortcuts do not fit, one does
        List<DesktopItemRecord> empty = DesktopItemRecord.getEmptySlots("Desktop");
        // Marks every empty slot except the last as an app icon and saves it, leaving exactly one
        // free cell. The next open long-presses that remaining cell.
        for (int i = 0; i < empty.size(); i++) {
            if (i != empty.size() - 1) {
                empty.get(i).type = "AppIcon";
                empty.get(i).label = "App" + i;
                empty.get(i).save();
            }
        }
        // The saved records change the grid, so the view is refreshed before the dialog is opened
        // again.
        activity.desktopView.refreshAppGrid();
        dialog = open(activity.desktopView);
        bin = dialog.findViewById(R.id.cb_recycle_bin);
        theme = dialog.findViewById(R.id.cb_theme);
        // Both boxes are off after the last confirm, so these clicks select both. Two shortcuts
        // cannot fit in one cell, and the toast plus the missing bin show the whole selection is
        // refused.
        bin.performClick();
        theme.performClick();
        ok(dialog);
        assertEquals("No free cell for the shortcut", ShadowToast.getTextOfLatestToast());
        assertFalse(onDesktop("Recycle Bin"));
        // a theme arrives at the running home screen; one without an icon list, or not installed, changes nothing
        for (Intent intent : new Intent[]{SplashActivityTest.themeStart(), new Intent().putExtra("pkgeName", activity.getPackageName()),
                new Intent().putExtra("pkgeName", "no.such.theme")}) {
            // The three intents are a theme start built by SplashActivityTest, this app's own
            // package, and a package that is not installed. Only the first is expected to change
            // themeInfo, which then holds 4 entries.
            controller.newIntent(intent);
        }
        assertEquals(4, activity.themeInfo.size());
        dialog = open(activity.desktopView);
        ((CheckBox) dialog.findViewById(R.id.cb_recycle_bin)).performClick();
        ok(dialog);
        // With the theme applied, the re-added bin carries the resource name "bin". It takes the
        // last free cell, so no empty slot remains.
        assertEquals("bin", DesktopItemRecord.getItemByLabel("Recycle Bin", "Desktop").get(0).themeResIdName);
        assertFalse(onDesktop("Theme"));
        assertEquals(0, DesktopItemRecord.getEmptySlots("Desktop").size());
    }
}

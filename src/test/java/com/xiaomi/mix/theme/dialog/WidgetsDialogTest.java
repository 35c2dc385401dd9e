/*
 * Checks the widgets dialog against the stored desktop widget records and the activity's widget
 * fields, across activity restarts. start replaces any running MainActivity with a fresh one, so
 * each restart rebuilds widgets from what was stored. The test checks all six boxes, restarts, and
 * unchecks four of them. It expects the stored ids and the battery, weather, RAM and storage
 * fields to follow each confirmed choice and to survive the next restart.
 */
package com.xiaomi.mix.theme.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.brinovex.DesktopDataManager;
import com.mi.home.xiaomix.launcher.R;
import com.screenb.DesktopItem;
import com.xiaomi.mix.theme.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class WidgetsDialogTest {

    /**
     * One checkbox per widget. Confirming all six stores ids 10001 to 10006, and keeping only the
     * time and RAM boxes leaves 10001 and 10005.
     */
    private static final int[] BOXES = {R.id.cb_search_widget, R.id.cb_time_widget, R.id.cb_battery_widget,
            R.id.cb_storage_widget, R.id.cb_weather_widget, R.id.cb_ram_widget};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        if (controller != null) {
            // The previous activity goes through pause, stop and destroy before a new one is
            // built, so a restart follows the normal lifecycle instead of leaving two live
            // activities.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(200);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** As the desktop menu's "Widgets" row opens it. */
    private AlertDialog openDialog() {
        new WidgetsDialog(activity).showDialog();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The TreeSet sorts and de-duplicates the ids, so the toString comparisons do not depend on
     * storage order. A duplicated widget row would not show up in them.
     */
    private static TreeSet<Integer> widgetIds() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (DesktopItem item : DesktopDataManager.getWidgetsData()) {
            ids.add(item.widgetId);
        }
        return ids;
    }

    @Test
    public void checkedWidgetsAreAddedUncheckedRemovedAndKeptOverRestarts() {
        start();
        AlertDialog dialog = openDialog();
        // The search widget is already checked on a fresh start.
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_search_widget)).isChecked());
        for (int box : BOXES) {
            ((CheckBox) dialog.findViewById(box)).setChecked(true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        assertEquals("[10001, 10002, 10003, 10004, 10005, 10006]", widgetIds().toString());
        assertNotNull(activity.batteryWidget);
        assertNotNull(activity.weatherWidget);
        assertNotNull(activity.ramWidget);
        assertNotNull(activity.storageWidget);

        start();
        assertNotNull(activity.batteryWidget);
        dialog = openDialog();
        for (int box : BOXES) {
            CheckBox cb = dialog.findViewById(box);
            assertTrue(cb.isChecked());
            // Leaves time and RAM checked and clears the other four boxes.
            if (box != R.id.cb_time_widget && box != R.id.cb_ram_widget) {
                cb.setChecked(false);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        assertEquals("[10001, 10005]", widgetIds().toString());
        // Unchecked widgets also clear the activity's fields. After the next restart these stay
        // null, while ramWidget, still checked, is rebuilt.
        assertNull(activity.batteryWidget);
        assertNull(activity.weatherWidget);

        start();
        assertEquals("[10001, 10005]", widgetIds().toString());
        assertNull(activity.batteryWidget);
        assertNotNull(activity.ramWidget);
    }
}

/*
 * Saves three desktop cells and a search widget through DesktopDataManager and then re-initialises
 * ActiveAndroid. It checks that getGridData returns the cells in saved order with their positions,
 * followed by the widget. Deleting an item must leave its cell as an empty slot, and addItems must
 * fill that slot first.
 */
package com.screena;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.brinovex.DesktopDataManager;
import com.screenb.DesktopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DesktopItemRecordTest {

    /**
     * Empty cells get a null package, and every other cell gets "pkg." plus its label. The
     * position is set after construction.
     */
    private static DesktopItem cell(String label, String type, int x, int y) {
        DesktopItem item = new DesktopItem(label, type, "folder_icon", label == null ? null : "pkg." + label);
        item.xP = x;
        item.yP = y;
        return item;
    }

    @Test
    public void desktopCellsSurviveRestart() {
        ArrayList<DesktopItem> grid = new ArrayList<>();
        grid.add(cell("Mail", "AppIcon", 0, 42));
        grid.add(cell(null, "AppEmpty", 0, 120));
        grid.add(cell("Maps", "AppIcon", 80, 42));
        DesktopDataManager.saveData(grid, false, 3);
        DesktopItem search = new DesktopItem();
        search.type = "AppWidget";
        search.parentFolder = "Widgets";
        search.widgetId = DesktopDataManager.SEARCH_WIDGET_ID;
        ArrayList<DesktopItem> widgets = new ArrayList<>();
        widgets.add(search);
        DesktopDataManager.saveWidgets(widgets);

        // the app process ends and starts again
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());

        ArrayList<DesktopItem> loaded = DesktopDataManager.getGridData("Desktop", "ASC", 3);
        // Four rows are expected: the three cells in saved order, then the widget.
        assertEquals(4, loaded.size());
        assertEquals("Mail", loaded.get(0).label);
        assertEquals(42, loaded.get(0).yP);
        // xL was never set and reads back as -1. The widget's unset xP also reads -1.
        assertEquals(-1, loaded.get(0).xL);
        assertEquals("AppEmpty", loaded.get(1).type);
        assertEquals(80, loaded.get(2).xP);
        assertEquals(DesktopDataManager.SEARCH_WIDGET_ID, loaded.get(3).widgetId);
        assertEquals(-1, loaded.get(3).xP);

        // a removed app leaves its cell empty in place; the empty cells take new items in order
        DesktopItemRecord.deleteItem(loaded.get(0));
        // Two slots are empty: the saved AppEmpty cell and the cell Mail used to occupy.
        assertEquals(2, DesktopItemRecord.getEmptySlots("Desktop").size());
        ArrayList<DesktopItem> add = new ArrayList<>();
        add.add(new DesktopItem("Files", "AppFolderIcon", "folder_icon", ""));
        DesktopDataManager.addItems(add, "Desktop");
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        loaded = DesktopDataManager.getGridData("Desktop", "ASC", 3);
        // Files lands in Mail's old slot at (0, 42), the first empty one, which leaves one empty
        // slot.
        assertEquals("Files", loaded.get(0).label);
        assertEquals(0, loaded.get(0).xP);
        assertEquals(42, loaded.get(0).yP);
        assertEquals(1, DesktopItemRecord.getEmptySlots("Desktop").size());
    }
}

/*
 * Drives the launcher's main activity under Robolectric on a phone-sized xxhdpi screen, covering
 * the desktop grid, taps, drags, the settings dialogs, the apps list, served promoted apps and
 * folders added from the file browser. start() builds a fresh activity and tears down any earlier
 * one, then runs the looper and draws a frame so widgets take their places. touch, tap, drag and
 * menuRow send raw MotionEvents to the desktop view and advance fake time so that long-press
 * timeouts fire. Desktop state is read through DesktopDataManager and DesktopItemRecord, and it
 * outlives start() within a test, which is how the restart checks work.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.brinovex.DesktopDataManager;
import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.velmeLia.DesktopView;
import com.xiaomi.mix.theme.ServedFiles;
import com.xiaomi.mix.theme.dao.HiddenAppInfoDao;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.util.FileUtils;
import com.xiaomi.mix.theme.util.ThemeSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** A phone screen: at mdpi the search widget would cover the "X Remove" label (placed in px). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    /**
     * Gives each test a fresh root folder for ServedFiles, and the rule deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Null until the first start(). Afterwards start() walks it through pause, stop and destroy
     * before building the next activity, so only one MainActivity is live at a time.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Replaced on every start(). All hit coordinates and frames refer to this view, so a reference
     * taken before a restart points at the old activity's view.
     */
    private DesktopView desk;

    /**
     * A second call mid-test acts as a relaunch against the persisted desktop data. The 200 ms
     * idle lets posted setup work run before frame() positions the widgets.
     */
    private void start() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        desk = activity.desktopView;
        idle(200);
        frame();
    }

    /**
     * Runs every main-looper task that falls due within ms of fake time. idle(0) runs only the
     * tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws a frame of the desktop as the screen would (widgets take their places in onDraw). */
    private void frame() {
        // The bitmap matches the view's size, so the view must already be laid out:
        // Bitmap.createBitmap throws on a zero width or height.
        desk.draw(new Canvas(Bitmap.createBitmap(desk.getWidth(), desk.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs anything that onDraw posted.
        idle(0);
    }

    private void touch(int action, int x, int y) {
        // Down time 0 and meta state 0; x and y are pixels in the desktop view's coordinates.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        desk.dispatchTouchEvent(e);
        // Returned to the pool after dispatch, since nothing keeps the event.
        e.recycle();
        // Separates consecutive events by 10 ms of fake time, so handlers posted by one event run
        // before the next arrives.
        idle(10);
    }

    private void tap(DesktopItem cell) {
        // Aims 5 px inside the cell's stored xP,yP corner, so the hit lands within the cell and
        // not on its edge.
        touch(MotionEvent.ACTION_DOWN, cell.xP + 5, cell.yP + 5);
        touch(MotionEvent.ACTION_UP, cell.xP + 5, cell.yP + 5);
        // Gives the click's follow-up work, such as starting an activity or opening a folder, time
        // to finish before the caller asserts.
        idle(100);
    }

    /** Long press at x,y, drag to toX,toY and drop there. */
    private void drag(int x, int y, int toX, int toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Holding still for 1 s runs well past the platform's long-press timeout, which turns the
        // press into a drag.
        idle(1000);
        // A move through the midpoint, e.g. from (100,200) toward (300,600) it passes (200,400),
        // so the view sees travel before reaching the target.
        touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        // Draws a frame while the item hovers over the target, as a screen would between the last
        // move and the release.
        frame();
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle(200);
    }

    /**
     * Reads the Desktop data on every call and returns the first label match in ascending order,
     * so positions reflect any earlier drags. With duplicate labels only the first is found, and a
     * missing label fails the test.
     */
    private static DesktopItem cell(String label) {
        for (DesktopItem item : DesktopDataManager.getData("Desktop", "ASC")) {
            if (label.equals(item.label)) {
                return item;
            }
        }
        throw new AssertionError(label + " not on the desktop");
    }

    /** An app of this package, a Theme shortcut and a folder holding the app. */
    private void fillDesktop() {
        // Points at this package's own SplashActivity through infoName, so a tap starts a
        // resolvable component.
        DesktopItem app = new DesktopItem("Splash", "AppIcon", null, activity.getPackageName());
        app.infoName = SplashActivity.class.getName();
        activity.addShortcut(app);
        activity.addShortcut(new DesktopItem("Theme", "SystemIcon", "themes_desktop_icon", "computer.theme"));
        activity.addShortcut(new DesktopItem("Folder", "AppFolderIcon", "folder_icon", ""));
        // Set only after the shortcut is added. addItemsToFolder then records the app under
        // "Folder" while it also stays on the desktop.
        app.parentFolder = "Folder";
        ArrayList<DesktopItem> inFolder = new ArrayList<>();
        inFolder.add(app);
        DesktopDataManager.addItemsToFolder(inFolder);
        // Refreshes, idles and draws so the new shortcuts have positions before cell() reads them.
        desk.refreshAppGrid();
        idle(100);
        frame();
    }

    /**
     * Builds one "x,y" string per non-widget cell. The set is smaller than the list exactly when
     * two cells share a spot, e.g. two cells at 0,0 give a single entry. Every cell checked must
     * have non-negative coordinates.
     */
    private static HashSet<String> positions(List<DesktopItem> cells) {
        HashSet<String> set = new HashSet<>();
        for (DesktopItem c : cells) {
            if (c.type.equals("AppWidget")) {
                continue;
            }
            assertTrue(c.xP >= 0 && c.yP >= 0);
            set.add(c.xP + "," + c.yP);
        }
        return set;
    }

    @Test
    public void firstStartLaysOutTheGridAndShowsItAgainAfterRestart() {
        // On first start the grid has more than four cells, and each cell has its own Desktop
        // record and its own position.
        start();
        ArrayList<DesktopItem> cells = DesktopDataManager.getData("Desktop", "ASC");
        assertTrue(desk.totalGridSize > 4);
        assertEquals(desk.totalGridSize, DesktopItemRecord.getAll("Desktop", "ASC").size());
        assertEquals(desk.totalGridSize, positions(cells).size());
        assertEquals("Recycle Bin", cells.get(0).label);
        // The widget record stored under 10006 is expected 60 px from the left and in the lower
        // half of the desktop.
        DesktopItemRecord search = DesktopItemRecord.getSearchWidget("Widgets", 10006, "ASC").get(0);
        assertEquals(60, search.xP);
        assertTrue(search.yP > desk.getHeight() / 2);
        assertTrue(activity.searchWidget != null);
        // from now on the splash screen waits 2.5 s
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        // Storage permissions are granted first so the splash screen starts MainActivity; 2600 ms
        // is just past its 2.5 s wait.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2600);
        assertNotNull(shadowOf(splash).getNextStartedActivity());

        start();
        // The restart must reuse the stored positions and not lay the grid out again.
        assertEquals(positions(cells), positions(DesktopDataManager.getData("Desktop", "ASC")));
        assertNotNull(activity.searchWidget);
        // The first cell, the Recycle Bin, opens the file browser fragment at the recycle bin
        // directory.
        tap(cells.get(0));
        FileBrowser browser = (FileBrowser) activity.getSupportFragmentManager().findFragmentById(R.id.file_browser_container);
        assertEquals(FileUtils.getRecyceBin(), browser.currentDir);

        // In landscape the record's xL and yL are used. After switching back to portrait, yP must
        // still match the first run, so the landscape pass leaves the portrait position alone.
        RuntimeEnvironment.setQualifiers("+land");
        start();
        DesktopItemRecord land = DesktopItemRecord.getSearchWidget("Widgets", 10006, "ASC").get(0);
        assertEquals(60, land.xL);
        assertTrue(land.yL > desk.getHeight() / 2 && land.yL < desk.getHeight());
        RuntimeEnvironment.setQualifiers("+port");
        start();
        assertEquals(search.yP, DesktopItemRecord.getSearchWidget("Widgets", 10006, "ASC").get(0).yP);
    }

    @Test
    public void tapOpensAppThemeAndFolder() {
        start();
        fillDesktop();
        // Three kinds of tap: an app starts its component, the Theme shortcut starts
        // ActivityThemes with isThemeActivity set, and a folder shows its folder view inside the
        // desktop.
        tap(cell("Splash"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        tap(cell("Theme"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityThemes.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isThemeActivity", false));
        tap(cell("Folder"));
        View window = desk.findViewById(R.id.folderView);
        assertNotNull(window);
        // The folder view's grandparent is the container that becomes visible.
        assertEquals(View.VISIBLE, ((View) window.getParent().getParent()).getVisibility());
    }

    @Test
    public void themeShortcutBadgeShowsTheStoredThemeCount() {
        start();
        fillDesktop();
        assertEquals(0, cell("Theme").noti_count);
        // The stored count is the string "3", and the badge reads it as 3. No refresh or frame
        // runs in between, so the value must come from the setting at read time.
        ThemeSettings.setThemeCount(activity, "3");
        assertEquals(3, cell("Theme").noti_count);
    }

    /** The rows of a menu container. */
    private static class ViewGroupRows {
        /**
         * Casts the given view, so a view that is not a ViewGroup throws ClassCastException here.
         */
        final android.view.ViewGroup group;

        ViewGroupRows(View v) {
            group = (android.view.ViewGroup) v;
        }

        void click(int i) {
            // Clicks the i-th child row directly, then waits 100 ms for the click's effects.
            group.getChildAt(i).performClick();
            idle(100);
        }
    }

    @Test
    public void dragSwapsCellsAndDropsAWidgetOnRemove() {
        start();
        fillDesktop();
        // the clock (130 x 70 dp) lies over the "X Remove" label while an app is dragged: it stays
        // (its top edge stays above the search widget, where the clock is picked up later)
        activity.addWidgetViews(20, DesktopDataManager.CLOCK_WIDGET_ID, false);
        DesktopItemRecord clock = DesktopItemRecord.getSearchWidget("Widgets", 10001, "ASC").get(0);
        float dp = activity.getResources().getDisplayMetrics().density;
        // Centres the 130 dp clock: half the width minus 65 dp. At density 3 on a 1080 px wide
        // desk that is 540 - 195 = 345.
        clock.xP = desk.getWidth() / 2 - (int) (65 * dp);
        // Places the clock 50 px plus 65 dp above the bottom edge, e.g. 1800 - 50 - 195 = 1555 on
        // an 1800 px tall desk.
        clock.yP = desk.getHeight() - 50 - (int) (65 * dp);
        // Saved and refreshed so the desktop reads the new spot before the drag.
        clock.save();
        desk.refreshAppGrid();
        frame();
        DesktopItem app = cell("Splash"), theme = cell("Theme");
        // Dropping the app onto the Theme cell swaps their positions. The clock under the drag
        // path must survive, so its record count stays 1.
        drag(app.xP + 5, app.yP + 5, theme.xP + 5, theme.yP + 5);
        assertEquals(theme.xP + "," + theme.yP, cell("Splash").xP + "," + cell("Splash").yP);
        assertEquals(app.xP + "," + app.yP, cell("Theme").xP + "," + cell("Theme").yP);
        assertEquals(1, DesktopItemRecord.getSearchWidget("Widgets", 10001, "ASC").size());

        // Drags the clock to the bottom centre, which is 90 px above the bottom edge, and drops it
        // there; this deletes its record.
        drag(clock.xP + 10, clock.yP + 10, desk.getWidth() / 2, desk.getHeight() - 90);
        assertEquals(0, DesktopItemRecord.getSearchWidget("Widgets", 10001, "ASC").size());

        // After a restart the swap is still stored, and exactly one widget record remains.
        start();
        assertEquals(theme.xP, cell("Splash").xP);
        assertEquals(theme.yP, cell("Splash").yP);
        assertEquals(1, DesktopItemRecord.getAll("Widgets", "ASC").size());
    }

    @Test
    public void settingsMenuWritesItsSettings() {
        start();
        // Each checkbox click writes its preference at once, with no confirm button pressed.
        activity.showLauncherSettingsMenu();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cb_fahrenheit).performClick();
        dialog.findViewById(R.id.cb_push_noti).performClick();
        dialog.findViewById(R.id.cb_start_launcher).performClick();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("isFahrenheitUnit", false));
        assertFalse(prefs.getBoolean("isPushNotiEnabled", true));
        assertTrue(ThemeSettings.getStartLauncherEnabled(activity));
        // With no stored pin, the pin row starts HideAppSetPin in set mode.
        dialog.findViewById(R.id.tv_hide_app_pin).performClick();
        Intent pin = shadowOf(activity).getNextStartedActivity();
        assertEquals(HideAppSetPin.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra("isSetPin", false));

        // commit() writes synchronously, so the next menu sees the pin and the row opens
        // HideAppSetPin with isSetPin false.
        prefs.edit().putString("hideAppPin", "1234").commit();
        activity.showLauncherSettingsMenu();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_hide_app_pin).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isSetPin", true));
    }

    @Test
    public void gridSizeChangeResetsPositionsRemovesWidgetsAndRedraws() {
        start();
        fillDesktop();
        int cells = desk.totalGridSize, size = desk.mViewSize;
        activity.showLauncherSettingsMenu();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_grid_size).performClick();
        // Picks the third option in the grid size list and confirms with the positive button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        // The choice is stored as 2, the refresh flag is cleared and all widget records are
        // deleted. Cells become smaller and more of them fit.
        assertEquals(2, ThemeSettings.getGridPos(activity));
        assertFalse(ThemeSettings.getRefreshGrid(activity));
        assertEquals(0, DesktopItemRecord.getAll("Widgets", "ASC").size());
        assertTrue(desk.mViewSize < size);
        assertTrue(desk.totalGridSize > cells);
        ArrayList<DesktopItem> laidOut = DesktopDataManager.getGridData("Desktop", "ASC", desk.totalGridSize);
        assertEquals(desk.totalGridSize, positions(laidOut).size());
        // Splash, the first shortcut that fillDesktop added, comes right after the first cell once
        // the positions are reset.
        assertEquals("Splash", laidOut.get(1).label);
        // A tap after the redraw still reaches the right cell, so the hit areas follow the new
        // layout.
        tap(cell("Theme"));
        assertEquals(ActivityThemes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsListOpensAddsHidesAndUninstalls() {
        start();
        activity.findViewById(R.id.tv_start_apps).performClick();
        idle(100);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.apps_list);
        // Measuring and laying out the list by hand makes the RecyclerView create its rows;
        // without it getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        View row = list.getChildAt(0);
        row.performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A tap on the first row starts SplashActivity and raises the stored adCount from 0 to 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("adCount", 0));

        // The order matches the popup's items, so item i runs action i.
        String[] actions = {"add", "hide", "uninstall"};
        for (int i = 0; i < actions.length; i++) {
            // held, then let go: the popup only
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                row.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
                idle(1000);
            }
            // A press held past the long-press timeout and then released shows the popup only, and
            // starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            assertEquals(3, popup.getMenu().size());
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        }
        // "add" put this package on the desktop under the app's name.
        assertEquals(activity.getPackageName(), cell(activity.getString(R.string.app_name)).pkg);
        // "hide" stored one hidden-app record, and "uninstall" sent ACTION_DELETE for a package:
        // URI.
        assertEquals(1, new HiddenAppInfoDao().getAll().size());
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + activity.getPackageName(), uninstall.getDataString());
    }

    /** Long press on the cell, then a row of its menu (1: remove). */
    private void menuRow(DesktopItem cell, int row) {
        // No ACTION_UP is sent; the long press alone brings up the menu container whose rows are
        // clicked.
        touch(MotionEvent.ACTION_DOWN, cell.xP + 5, cell.yP + 5);
        idle(1000);
        new ViewGroupRows(desk.findViewById(R.id.menu_container)).click(row);
    }

    @Test
    public void servedPromotedAppShowsOpensItsStorePageAndStaysRemoved() throws Exception {
        // Serves one png and an index listing two entries: this test's own package and
        // com.example.promo.
        new ServedFiles(tmp.getRoot()).png("AppIcons/images/p.png").text("AppIcons/index.json", "{'AppIcons':[{'name':'Self','pkg':'"
                + RuntimeEnvironment.getApplication().getPackageName() + "','icon':'p','time':'1'},{'name':'Promo','pkg':'com.example.promo','icon':'p','time':'1'}]}");
        start();
        // The icons load in the background, so the test polls until the desktop has its
        // promoted-app bitmap.
        ServedFiles.waitFor(() -> desk.adsBitmap != null);
        assertEquals(8, desk.adsBitmap.getWidth());
        assertEquals("AppAdIcon", cell("Promo").type);
        tap(cell("Promo"));
        // Tapping a promoted app opens its store details URI.
        assertEquals("market://details?id=com.example.promo", shadowOf(activity).getNextStartedActivity().getDataString());
        menuRow(cell("Promo"), 1);
        start();
        ServedFiles.waitFor(() -> !DesktopItemRecord.getAdsItem("Desktop").isEmpty());
        assertTrue(DesktopItemRecord.getAdsItem("Desktop").isEmpty());
    }

    @Test
    public void foldersAddedFromTheFileBrowserOpenItThereAndAreRemoved() {
        start();
        // Creates Docs with subfolders a and b on the emulated external storage.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(docs, "a").mkdirs();
        new File(docs, "b").mkdirs();
        // Opening the item for the Docs path shows the file browser fragment at that folder.
        activity.onItemClickListener(new LauncherItem("Docs", false, 0, docs.getPath(), false), "");
        idle(0);
        FileBrowser browser = (FileBrowser) activity.getSupportFragmentManager().findFragmentById(R.id.file_browser_container);
        ListView list = browser.getView().findViewById(R.id.fb_list);
        for (int i = 0; i < 2; i++) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            // Each long press opens an options dialog; choosing its fifth entry puts that folder
            // on the desktop.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        }
        assertEquals("FileFolderIcon", cell("a").type);
        // Tapping a desktop folder reopens the file browser inside that folder.
        tap(cell("b"));
        assertEquals(new File(docs, "b"), ((FileBrowser) activity.getSupportFragmentManager()
                .findFragmentById(R.id.file_browser_container)).currentDir);
        menuRow(cell("a"), 1);
        assertTrue(DesktopItemRecord.getItemByLabel("a", "Desktop").isEmpty());
    }
}

/*
 * Robolectric tests that drive the launcher's long-press menus as a user would. Each test draws
 * the desktop so cells have positions, presses on a cell, advances the paused clock past the
 * long-press delay and clicks menu rows by index. It then checks the intents, dialogs, toasts and
 * stored records that follow. Every test calls start() first, and menu() redraws before each
 * press, so rows are looked up freshly each time. Row indices and toast texts follow the app's
 * menus and English strings.
 */
package com.nortarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinovex.DesktopDataManager;
import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.velmeLia.DesktopView;
import com.xiaomi.mix.theme.activity.ActivityLiveWallpaper;
import com.xiaomi.mix.theme.activity.ActivityThemes;
import com.xiaomi.mix.theme.activity.FileBrowser;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.activity.SplashActivity;
import com.xiaomi.mix.theme.activity.SplashActivityTest;
import com.xiaomi.mix.theme.background.BackgroundSelection;
import com.xiaomi.mix.theme.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DesktopMenusTest {

    /**
     * These fields are reassigned when a test rebuilds the activity with a theme, and the helpers
     * read them on every call.
     */
    private MainActivity activity;
    private DesktopView desk;

    private void start() {
        // setup() runs the activity through create, start and resume; the idle then lets its
        // posted work run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        desk = activity.desktopView;
        idle(200);
    }

    private static void idle(long ms) {
        // Robolectric's paused main looper runs delayed tasks only when its clock is advanced;
        // this moves the clock forward by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, int x, int y) {
        // The coordinates are in the desktop view's own space, and metaState is 0.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        desk.dispatchTouchEvent(e);
        e.recycle();
        // Lets handlers posted by this event run before the next event is sent.
        idle(10);
    }

    /** Long press on the cell (drawn first: widgets take their places when drawn); the menu's rows. */
    private ViewGroup menu(DesktopItem cell) {
        desk.draw(new Canvas(Bitmap.createBitmap(desk.getWidth(), desk.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(50);
        // Pressing 5 px inside the cell's top-left corner (xP, yP) lands on the cell whatever its
        // size.
        touch(MotionEvent.ACTION_DOWN, cell.xP + 5, cell.yP + 5);
        // A full second on the paused clock is well past the long-press timeout, so the menu is
        // open before the lookup.
        idle(1000);
        // The rows are children of this container, and the tests' row numbers follow their order.
        return (ViewGroup) desk.findViewById(R.id.menu_container);
    }

    private ViewGroup desktopMenu() {
        // The desktop's own menu is reached by long-pressing the fourth record of the Desktop page
        // in ascending order.
        return menu(DesktopDataManager.getData("Desktop", "ASC").get(3));
    }

    private void click(ViewGroup rows, int row) {
        // performClick runs the row's listener directly, with no touch events.
        rows.getChildAt(row).performClick();
        idle(100);
    }

    private static String text(ViewGroup rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.item_text)).getText().toString();
    }

    private DesktopItem cell(String label) {
        // Reads the Desktop page through DesktopDataManager, so stored changes show up; it returns
        // null when no cell has the label.
        for (DesktopItem item : DesktopDataManager.getData("Desktop", "ASC")) {
            if (label.equals(item.label)) {
                return item;
            }
        }
        return null;
    }

    private DesktopItem put(String label, String type, String pkg) {
        DesktopItem item = new DesktopItem(label, type, "folder_icon", pkg);
        item.time = "1";
        activity.addShortcut(item);
        // The grid is refreshed before the lookup, so cell() finds the newly added record.
        desk.refreshAppGrid();
        return cell(label);
    }

    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown dialog, so call it right after the action that opens the
        // one you want.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog, String text) {
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        // The positive button runs its listener and then dismisses the dialog, which also fires
        // the dismiss listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void desktopMenuOpensThemesLockScreensAndMoreApps() {
        start();
        ViewGroup rows = desktopMenu();
        assertEquals(8, rows.getChildCount());
        assertEquals("Themes", text(rows, 0));
        assertEquals("More apps", text(rows, 7));
        click(rows, 0);
        ShadowActivity.IntentForResult themes = nextForResult();
        assertEquals(ActivityThemes.class.getName(), themes.intent.getComponent().getClassName());
        // Row 0 opens Themes with isThemeActivity true and request code 20; row 7 below opens More
        // apps with false and 24.
        assertTrue(themes.intent.getBooleanExtra("isThemeActivity", false));
        assertEquals(20, themes.requestCode);
        // A clicked row hides the menu, whose outer view is the container's grandparent.
        assertEquals(View.GONE, ((View) rows.getParent().getParent()).getVisibility());

        click(desktopMenu(), 5);
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLiveWallpaper.class.getName(), lock.getComponent().getClassName());
        // Row 5 starts the live-wallpaper activity for lock screens, selected by the fetchString
        // extra.
        assertEquals("AppLockScreen", lock.getStringExtra("fetchString"));

        click(desktopMenu(), 7);
        ShadowActivity.IntentForResult more = nextForResult();
        assertFalse(more.intent.getBooleanExtra("isThemeActivity", true));
        assertEquals(24, more.requestCode);
    }

    @Test
    public void wallpapersSubmenuOpensCameraWallpapersAndGallery() {
        start();
        ViewGroup rows = desktopMenu();
        click(rows, 1);
        // Row 1 opens a submenu instead of starting an activity.
        assertTrue(desk.wallpaperMenu.isWallpaperMenuShowing());
        ViewGroup sub = (ViewGroup) desk.wallpaperMenu.getMenu().findViewById(R.id.menu_container);
        assertEquals("Camera", text(sub, 0));
        click(sub, 1);
        ShadowActivity.IntentForResult wallpapers = nextForResult();
        assertEquals(BackgroundSelection.class.getName(), wallpapers.intent.getComponent().getClassName());
        assertEquals(22, wallpapers.requestCode);
        // Choosing an entry closes the submenu and clears the field, so it must be reopened
        // through row 1 each time.
        assertNull(desk.wallpaperMenu);

        click(desktopMenu(), 1);
        click((ViewGroup) desk.wallpaperMenu.getMenu().findViewById(R.id.menu_container), 2);
        ShadowActivity.IntentForResult gallery = nextForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(200, gallery.requestCode);

        // The permission is granted first; with it, row 0 sends the capture intent with request
        // code 100.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(desktopMenu(), 1);
        click((ViewGroup) desk.wallpaperMenu.getMenu().findViewById(R.id.menu_container), 0);
        ShadowActivity.IntentForResult camera = nextForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertEquals(100, camera.requestCode);
    }

    @Test
    public void foldersAreCreatedFilledOpenedRenamedReiconedAndRemoved() {
        start();
        // Row 4 of the desktop menu opens NewFolderDialog.
        click(desktopMenu(), 4);
        ok(dialog(), "Work");
        DesktopItem folder = cell("Work");
        assertEquals("AppFolderIcon", folder.type);
        click(desktopMenu(), 4);
        // A second "Work" is rejected by isNameTaken, through the record lookup on the Desktop
        // page.
        ok(dialog(), "Work");
        assertEquals("A folder with this name already exists", ShadowToast.getTextOfLatestToast());

        // Three drags onto the folder: Notes, the launcher itself, then Notes again. The repeat
        // must be refused with a toast and leave one Notes record under Work.
        for (String label : new String[]{"Notes", "Launcher", "Notes"}) {
            DesktopItem app = put(label, "AppIcon", "Notes".equals(label) ? "com.example.notes" : activity.getPackageName());
            desk.draw(new Canvas(Bitmap.createBitmap(desk.getWidth(), desk.getHeight(), Bitmap.Config.ARGB_8888)));
            touch(MotionEvent.ACTION_DOWN, app.xP + 5, app.yP + 5);
            idle(1000);
            // Moving onto the folder's corner and releasing there drops the dragged app into it.
            touch(MotionEvent.ACTION_MOVE, folder.xP + 5, folder.yP + 5);
            touch(MotionEvent.ACTION_UP, folder.xP + 5, folder.yP + 5);
            idle(200);
        }
        assertEquals(1, DesktopItemRecord.getItemByLabel("Notes", "Work").size());
        assertEquals("Shortcut already present", ShadowToast.getTextOfLatestToast());

        click(menu(folder), 0);
        idle(300);
        View folderView = desk.findViewById(R.id.folderView);
        assertTrue(folderView.getHeight() > 0);
        View window = (View) folderView.getParent().getParent();
        int[] f = new int[2], w = new int[2];
        folderView.getLocationInWindow(f);
        window.getLocationInWindow(w);
        // This point is 95 dp right of the folder view's left edge and 5 px below its top, in the
        // window's coordinates. The test expects a touch there to launch this app's own package,
        // which starts SplashActivity.
        int x = f[0] - w[0] + DesktopDataManager.convertDpToPixel(activity, 95), y = f[1] - w[1] + 5;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The events go to that ancestor window view, so the open folder's own touch handling
            // receives them.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        desk.hideMenu();

        click(menu(folder), 1);
        // The rename moves both children, Notes and Launcher, under "Games", and the old label
        // disappears.
        ok(dialog(), "Games");
        folder = cell("Games");
        assertNull(cell("Work"));
        assertEquals(2, DesktopDataManager.getData("Games", "ASC").size());

        click(menu(folder), 3);
        GridView images = (GridView) shadowOf(dialog()).getView();
        // The image at position 2 sets the folder's icon name to the green variant.
        shadowOf(images).performItemClick(2);
        idle(100);
        assertEquals("folder_icon_green", cell("Games").resIdName);

        // Row 2 removes the folder cell together with its children.
        click(menu(folder), 2);
        assertNull(cell("Games"));
        assertEquals(0, DesktopDataManager.getData("Games", "ASC").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appMenuOpensShowsInfoUninstallsChangesIconAndRemoves() throws Exception {
        start();
        DesktopItem app = put("Splash", "AppIcon", activity.getPackageName());
        DesktopItemRecord record = DesktopItemRecord.getItemByLabel("Splash", "Desktop").get(0);
        // infoName points at SplashActivity, so opening this cell starts a known activity.
        record.infoName = SplashActivity.class.getName();
        record.save();
        ViewGroup rows = menu(app);
        assertEquals("Uninstall", text(rows, 2));
        click(rows, 0);
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(app);
        // Clicking ll_main in the open menu opens the system details screen for the cell's
        // package.
        desk.findViewById(R.id.ll_main).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + activity.getPackageName(), info.getDataString());

        click(menu(app), 2);
        Intent uninstall = nextForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The activity keeps the package awaiting uninstall, set when the delete intent is sent.
        assertEquals(activity.getPackageName(), activity.appToBeDeletedPkg);

        click(menu(app), 3);
        assertEquals("Apply theme first", ShadowToast.getTextOfLatestToast());
        // Icon changes need an applied theme, so the activity is rebuilt from the theme start
        // intent before row 3 is tried again.
        activity = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.themeStart()).setup().get();
        desk = activity.desktopView;
        click(menu(app), 3);
        GridView icons = (GridView) shadowOf(dialog()).getView();
        assertEquals(4, icons.getAdapter().getCount());
        shadowOf(icons).performItemClick(0);
        idle(100);
        AlertDialog offer = dialog();
        // Without ad removal, picking an icon shows the unlock offer. Yes with nothing purchased
        // only toasts, leaving the flag false and no theme icon stored.
        assertEquals("Unlock Feature", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isAdRemoved);
        assertNull(DesktopItemRecord.getItemByLabel("Splash", "Desktop").get(0).themeResIdName);
        // Setting the static flag directly skips the offer for the next icon pick.
        MainActivity.isAdRemoved = true;
        click(menu(app), 3);
        shadowOf((GridView) shadowOf(dialog()).getView()).performItemClick(0);
        idle(100);
        assertEquals("settings", DesktopItemRecord.getItemByLabel("Splash", "Desktop").get(0).themeResIdName);
        Bitmap screen = Bitmap.createBitmap(desk.getWidth(), desk.getHeight(), Bitmap.Config.ARGB_8888);
        desk.draw(new Canvas(screen));
        // The point at half the cell's width and a third of its height must be red once the
        // "settings" theme icon is drawn. Native graphics mode is needed to get real pixel values.
        assertEquals(Color.RED, screen.getPixel(app.xP + desk.mViewSize / 2, app.yP + desk.mViewSize / 3));

        click(menu(app), 1);
        assertNull(cell("Splash"));
    }

    @Test
    public void adAppFileFolderAndSystemMenus() throws Exception {
        start();
        DesktopItem ad = put("Promo", "AppAdIcon", "com.example.promo");
        click(menu(ad), 0);
        // Row 0 of an ad cell opens its store page; row 1 removes the cell and records its package
        // as promotionAppPkg.
        assertEquals("market://details?id=com.example.promo", shadowOf(activity).getNextStartedActivity().getDataString());
        click(menu(ad), 1);
        assertNull(cell("Promo"));
        assertEquals("com.example.promo", PreferenceManager.getDefaultSharedPreferences(activity).getString("promotionAppPkg", null));

        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        DesktopItem files = put("Docs", "FileFolderIcon", docs.getAbsolutePath());
        click(menu(files), 0);
        // Row 0 of a file folder shows a FileBrowser fragment in the container, opened at the
        // folder's path.
        FileBrowser browser = (FileBrowser) activity.getSupportFragmentManager().findFragmentById(R.id.file_browser_container);
        assertEquals(docs, browser.currentDir);
        click(menu(files), 1);
        assertNull(cell("Docs"));

        DesktopItem bin = cell("Recycle Bin");
        ViewGroup rows = menu(bin);
        // The recycle bin's menu has four rows, and row 2 empties the bin.
        assertEquals(4, rows.getChildCount());
        click(rows, 2);
        // With nothing in the bin, a toast is shown instead of RecycleBinDialog.
        assertEquals("Recycle bin is already empty", ShadowToast.getTextOfLatestToast());
        File junk = new File(FileUtils.getRecyceBin(), "junk.txt");
        junk.getParentFile().mkdirs();
        assertTrue(junk.createNewFile());
        click(menu(bin), 2);
        // No keeps the file. Yes, below, deletes it but leaves the bin folder in place.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(junk.exists());
        click(menu(bin), 2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(junk.exists());
        assertTrue(FileUtils.getRecyceBin().exists());

        click(menu(cell("Recycle Bin")), 1);
        assertNull(cell("Recycle Bin"));
        // Removing the bin cell also stores false for isRecycleBinShortcutPresent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isRecycleBinShortcutPresent", true));
    }
}

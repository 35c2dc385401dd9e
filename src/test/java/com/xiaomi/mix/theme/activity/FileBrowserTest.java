/*
 * Exercises the FileBrowser fragment that MainActivity opens when a desktop folder item is tapped.
 * It covers listing with icons and sizes, typed paths, the This PC grid, zip and unzip, delete,
 * and cut, copy and paste. setUp builds a Work folder on external storage holding a subfolder and
 * two small files. open taps a LauncherItem for that folder and keeps the fragment and its
 * ListView in fields that every other helper reads, so each test calls open first.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.ServedFiles;
import com.xiaomi.mix.theme.model.FileItem;
import com.xiaomi.mix.theme.model.LauncherItem;
import com.xiaomi.mix.theme.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private File dir;
    private FileBrowser browser;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        dir = new File(Environment.getExternalStorageDirectory(), "Work");
        new File(dir, "sub").mkdirs();
        // "alpha" is five bytes, which the row's meta text later reports as "Size: 5 bytes".
        Files.write(new File(dir, "a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(dir, "b.mp3").toPath(), "beta".getBytes());
    }

    /** Taps a desktop file folder of that path; without one, goes from there to This PC. */
    private void open(String path) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null path gives the item the Work folder itself, and the This PC button is pressed
        // afterwards.
        activity.onItemClickListener(new LauncherItem("Work", false, 0, path != null ? path : dir.getPath(), false), "");
        // Idling runs the pending fragment transaction, so findFragmentById finds the browser.
        shadowOf(Looper.getMainLooper()).idle();
        browser = (FileBrowser) activity.getSupportFragmentManager().findFragmentById(R.id.file_browser_container);
        list = browser.getView().findViewById(R.id.fb_list);
        if (path == null) {
            click(R.id.fb_this_pc);
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileItem) list.getAdapter().getItem(i)).getPath().getName());
        }
        return names;
    }

    private View row(String name) {
        // A fresh row view is built from the adapter at the entry's position, so it works without
        // the ListView being laid out. A name not in the list gives index -1.
        return list.getAdapter().getView(names().indexOf(name), null, list);
    }

    private void click(int id) {
        browser.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the entry and picks the option of its menu. */
    private void menu(String name, String option) {
        int position = names().indexOf(name);
        // The long-click listener is called directly with a built row view, since the list has no
        // laid-out children to press.
        list.getOnItemLongClickListener().onItemLongClick(list, row(name), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> options = java.util.Arrays.asList(shadowOf(dialog).getItems());
        // On failure the message lists the options that were offered.
        assertTrue(options + " has " + option, options.contains(option));
        shadowOf(dialog).clickOnItem(options.indexOf(option));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typePath(String path) {
        click(R.id.fb_goto);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(path);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int iconOf(String name) {
        // getCreatedFromResId reports the drawable resource the icon came from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row(name).findViewById(R.id.fb_item_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsAFolderWithIconsAndGoesToATypedPath() {
        open(dir.getAbsolutePath());
        assertEquals(List.of("a.txt", "b.mp3", "sub"), names());
        assertEquals(R.drawable.notepad_icon, iconOf("a.txt"));
        assertEquals(R.drawable.music_icon, iconOf("b.mp3"));
        assertEquals(R.drawable.folder_icon, iconOf("sub"));
        assertEquals("Size: 5 bytes", ((TextView) row("a.txt").findViewById(R.id.fb_item_meta)).getText().toString());

        typePath(new File(dir, "sub").getAbsolutePath());
        assertEquals(new File(dir, "sub"), browser.currentDir);
        assertTrue(names().isEmpty());
        assertEquals(new File(dir, "sub").getAbsolutePath(), ((TextView) browser.getView().findViewById(R.id.fb_title_name)).getText());

        // A path that does not exist leaves the current folder unchanged and reports the problem
        // in an alert.
        typePath(new File(dir, "missing").getAbsolutePath());
        assertEquals(new File(dir, "sub"), browser.currentDir);
        assertEquals("Path does not exist", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void quickAccessGridOpensItsFolders() {
        open(null);
        GridView grid = browser.getView().findViewById(R.id.fb_this_pc_grid);
        assertEquals(View.VISIBLE, browser.getView().findViewById(R.id.fb_this_pc_layout).getVisibility());
        assertEquals("Internal storage", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView1)).getText());
        // Grid positions 0, 2 and 7 open internal storage, the Downloads folder and the recycle
        // bin. Choosing one hides the This PC layout and lists that folder.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(Environment.getExternalStorageDirectory(), browser.currentDir);
        assertEquals(View.GONE, browser.getView().findViewById(R.id.fb_this_pc_layout).getVisibility());
        assertTrue(names().contains("Work"));
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals(FileUtils.getDownloadsFolder(), browser.currentDir);
        grid.getAdapter().getView(7, null, grid).performClick();
        assertEquals(FileUtils.getRecyceBin(), browser.currentDir);
    }

    @Test
    public void zipsAndUnzipsRefreshingTheListingAndABadArchiveShowsTheError() throws Exception {
        open(dir.getAbsolutePath());
        menu("a.txt", "Zip");
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("pack.zip");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is polled until pack.zip shows up, because the zip completes only after real
        // time and the looper both advance. The success toast and zip icon are checked after that.
        ServedFiles.waitFor(() -> names().contains("pack.zip"));
        assertEquals("pack.zip created", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.zip_icon, iconOf("pack.zip"));

        // Deleting the source first proves that unzipping recreates a.txt with its original bytes
        // from the archive.
        menu("a.txt", "Delete");
        assertFalse(new File(dir, "a.txt").exists());
        assertFalse(names().contains("a.txt"));

        menu("pack.zip", "Unzip");
        ServedFiles.waitFor(() -> names().contains("a.txt"));
        assertEquals("File decompressed", ShadowToast.getTextOfLatestToast());
        assertArrayEquals("alpha".getBytes(), Files.readAllBytes(new File(dir, "a.txt").toPath()));

        // An entry named "../escaped.txt" would land in the parent of Work if extracted under its
        // own name. Unzipping must fail with an alert and write nothing there.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "bad.zip")))) {
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        // refresh re-reads the folder, so the list includes bad.zip, which was written outside the
        // browser.
        browser.refresh();
        menu("bad.zip", "Unzip");
        ServedFiles.waitFor(() -> "Unzipping failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("Unzipping failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(new File(dir.getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void copyOrMoveThenPaste() throws Exception {
        open(dir.getAbsolutePath());
        menu("b.mp3", "Cut");
        // Tapping a folder row enters it. paste then moves the cut file into sub and removes it
        // from Work.
        list.performItemClick(row("sub"), names().indexOf("sub"), 0);
        assertEquals(new File(dir, "sub"), browser.currentDir);
        click(R.id.fb_paste);
        assertEquals(List.of("b.mp3"), names());
        assertFalse(new File(dir, "b.mp3").exists());

        click(R.id.fb_up);
        menu("a.txt", "Copy");
        // Copying leaves the original in Work, while sub gains a.txt next to b.mp3.
        list.performItemClick(row("sub"), names().indexOf("sub"), 0);
        click(R.id.fb_paste);
        assertEquals(List.of("a.txt", "b.mp3"), names());
        assertTrue(new File(dir, "a.txt").exists());

        // moving a folder one of whose files cannot be copied (a folder of that name is in the way) keeps it
        click(R.id.fb_up);
        // mkdirs makes box/sub/b.mp3 a folder, so moving sub into box collides on b.mp3. The move
        // must leave the source file where it was.
        new File(dir, "box/sub/b.mp3").mkdirs();
        browser.refresh();
        menu("sub", "Cut");
        list.performItemClick(row("box"), names().indexOf("box"), 0);
        click(R.id.fb_paste);
        assertTrue(new File(dir, "sub/b.mp3").isFile());
    }
}

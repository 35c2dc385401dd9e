/*
 * Checks ImageViewerActivity. Given a path in the "image_path" extra, it pages through the images
 * of that file's folder, starting at the given file. It shares the current picture through a
 * FileProvider content URI and lists its details. Without the extra it only shows a toast. The
 * @Before step clears FileProvider's static root cache by reflection so each test resolves roots
 * afresh.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.mi.home.xiaomix.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is made accessible; get(null) reads the static field.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void opensOnThePictureAmongItsFolderSharesAndShowsDetails() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pics");
        dir.mkdirs();
        // Three images and a text file of three bytes each. The text file must be left out of the
        // pager, which is why the count is 3 rather than 4.
        for (String name : new String[]{"a.png", "b.jpg", "c.png", "notes.txt"}) {
            Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3});
        }
        File given = new File(dir, "c.png");
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("image_path", given.getAbsolutePath())).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on c.png, not on the first image of the folder.
        assertEquals(given.getAbsolutePath(), activity.image_paths.get(pager.getCurrentItem()));
        // The other two images are in image_paths too; containsAll ignores their order.
        assertTrue(activity.image_paths.containsAll(Arrays.asList(new File(dir, "a.png").getAbsolutePath(),
                new File(dir, "b.jpg").getAbsolutePath())));

        activity.findViewById(R.id.iv_share).performClick();
        // The share goes through a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".fileprovider", and the path ends in the folder
        // and file name, so the URI points at c.png.
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Pics/c.png"));

        activity.findViewById(R.id.iv_detail).performClick();
        // Idling lets the details dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] lines = shadowOf(details).getItems();
        // Three lines: the path, a modification time that varies with the file and so is checked
        // only by its prefix, and the size of 3 bytes from the written array.
        assertEquals(3, lines.length);
        assertEquals("Path: " + given.getAbsolutePath(), lines[0].toString());
        assertTrue(lines[1].toString().startsWith("Modified: "));
        assertEquals("Size: 3 bytes", lines[2].toString());
    }

    @Test
    public void withoutThePathExtraOnlyAToastShows() {
        // Without the extra, image_paths stays null and the share button starts nothing.
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class).setup().get();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(activity.image_paths);
        activity.findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

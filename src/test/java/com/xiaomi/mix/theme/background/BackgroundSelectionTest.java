/*
 * Tests the wallpaper gallery and its full-screen view against files that ServedFiles serves from
 * a temporary folder. The album JSON lists two images, and the gallery fills its grid and loads
 * the thumbnails. Clicking an item opens the full view with the full image URL. From there, share
 * sends a FileProvider content URI, download saves one file under Pictures/Wallpapers, and set
 * wallpaper installs the system wallpaper and returns RESULT_OK, which the gallery passes on
 * before finishing. A second test stops the server first, to get the fetch-error toast.
 */
package com.xiaomi.mix.theme.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.ServedFiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSelectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the private sCache field by reflection before every test; if the field is renamed,
     * getDeclaredField throws and every test fails here.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache, but each test has its own storage folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void galleryOpensFullViewThatSharesSavesAndSetsTheWallpaper() throws Exception {
        ServedFiles files = new ServedFiles(tmp.getRoot());
        // Serves a.png and both thumbnails, while the album JSON lists both a and b.
        files.png("wallpaper_app/images/a.png").png("wallpaper_app/images/a_t.png").png("wallpaper_app/images/b_t.png")
                .text("wallpaper_app/api/albumimageurl.php", "{'status':'true','album_images':["
                        + "{'image':'a.png','thumb_image':'a_t.png'},{'image':'b.png','thumb_image':'b_t.png'}]}");
        BackgroundSelection gallery = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
        GridView grid = gallery.findViewById(R.id.grid_view);
        // The album loads in the background, so the test polls until both entries are in the
        // adapter.
        ServedFiles.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Plain ints used as MeasureSpecs have mode bits of zero, i.e. UNSPECIFIED with sizes 1080
        // and 1920; the layout then creates the child views.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The second child is item b, whose thumbnail b_t.png is served.
        NetworkImageView thumb = grid.getChildAt(1).findViewById(R.id.thumbnail);
        ServedFiles.waitFor(() -> thumb.getDrawable() != null);
        assertNotNull(thumb.getDrawable());

        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The full image URL is the server's base URL plus the image path from the JSON.
        assertEquals(files.url + "/wallpaper_app/images/a.png", open.getStringExtra(FullScreenViewActivity.TAG_SEL_IMAGE));
        FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class, open).setup().get();
        View share = full.findViewById(R.id.llShare);
        ServedFiles.waitFor(() -> share.getVisibility() == View.VISIBLE);

        share.performClick();
        // Sharing works in the background, so the test waits for the started chooser; the actual
        // send intent sits inside the chooser's EXTRA_INTENT.
        ServedFiles.waitFor(() -> shadowOf(full).peekNextStartedActivity() != null);
        Intent send = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must use the content scheme under the app's file provider authority.
        assertEquals("content://com.mi.home.xiaomix.launcher.fileprovider", stream.getScheme() + "://" + stream.getAuthority());

        full.findViewById(R.id.llDownloadWallpaper).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpapers");
        ServedFiles.waitFor(() -> saved.list() != null && saved.list().length == 1);
        // The saved file's name starts with "Wallpaper-".
        assertTrue(saved.list()[0].startsWith("Wallpaper-"));

        full.findViewById(R.id.llSetWallpaper).performClick();
        assertNotNull(WallpaperManager.getInstance(full).getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertTrue(full.isFinishing());
        // Handing the full view's result back to the gallery makes the gallery set RESULT_OK too
        // and finish.
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void stoppedServerShowsTheFetchError() throws Exception {
        // The server is stopped before the activity starts, so the album request fails and shows
        // the error toast.
        new ServedFiles(tmp.getRoot()).server.stop(0);
        Robolectric.buildActivity(BackgroundSelection.class).setup();
        ServedFiles.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Could not fetch wallpapers", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks that ActivityLiveWallpaper lists what the server returns for the feed named in its
 * "fetchString" extra. It also checks that a stopped server and a missing network each end in
 * their own toast. open starts the screen, waits until the list fills or a toast shows, then lays
 * the RecyclerView out by hand so view holders exist for the row asserts.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.ServedFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLiveWallpaperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RecyclerView open(String fetchString) throws Exception {
        ActivityLiveWallpaper activity = Robolectric.buildActivity(ActivityLiveWallpaper.class,
                new Intent().putExtra("fetchString", fetchString)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Waiting ends on either outcome, so a failing load does not hold the test for the full
        // ten seconds.
        ServedFiles.waitFor(() -> list.getAdapter().getItemCount() > 0 || ShadowToast.shownToastCount() > 0);
        // Nothing lays out the RecyclerView's contents here, so measure and layout at 1080 by 1920
        // are what bind rows; without them findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void lockScreensAndLiveWallpapersShowTheServedLists() throws Exception {
        ServedFiles files = new ServedFiles(tmp.getRoot());
        // Lock screen images use full addresses through the URL token. The wallpaper entries give
        // the bare name 'wave', paired with a file served at AppIcons/images/wave.png.
        files.png("l/a.png").png("AppIcons/images/wave.png")
                .text("AppLockScreen", "{'AppLock':[{'name':'Lock A','image':'URL/l/a.png','pkg':'com.example.locka'}]}")
                .text("LiveWallpaper", "{'LiveWallpaper':[{'name':'Wave','image':'wave','pkg':'com.example.wave'},"
                        + "{'name':'Rain','image':'wave','pkg':'com.example.rain'}]}");
        RecyclerView locks = open("AppLockScreen");
        // The progress dialog shown while loading must already be dismissed once the list has
        // arrived.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, locks.getAdapter().getItemCount());
        assertEquals("Lock A", ((TextView) locks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.launcher_name)).getText());

        RecyclerView walls = open("LiveWallpaper");
        assertEquals(2, walls.getAdapter().getItemCount());
        assertEquals("Rain", ((TextView) walls.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.launcher_name)).getText());
        // No toast over both loads means neither fetch took an error path.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void stoppedServerAndOfflineShowTheirToasts() throws Exception {
        // The server is stopped straight after it starts, leaving server_url pointing at a closed
        // port, so the request is refused.
        new ServedFiles(tmp.getRoot()).server.stop(0);
        open("AppLockScreen");
        assertEquals("Could not load the list", ShadowToast.getTextOfLatestToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report that the Internet is unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        open("LiveWallpaper");
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
        // The same latest dialog as before shows that the offline attempt opened no new progress
        // dialog.
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }
}

/*
 * Checks ActivityThemes. Its first tab's fragment must request "ThemeNewLite" or "AppsNew"
 * according to the "isThemeActivity" extra, show the served rows and react to taps on them.
 * firstTab starts the screen, checks the fragment's url argument, waits for rows or a toast and
 * lays the list out; name reads a row's label. The themes test walks three row kinds: a theme
 * whose pkg is the app's own package, one with another package, and the built-in default. The apps
 * test also covers a stopped server.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityThemesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RecyclerView firstTab(boolean isThemeActivity) throws Exception {
        ActivityThemes activity = Robolectric.buildActivity(ActivityThemes.class,
                new Intent().putExtra("isThemeActivity", isThemeActivity)).setup().get();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler);
        // Checking the url argument fixes which feed each mode requests, so a wrong mode fails
        // here rather than in a later row assert.
        assertEquals(isThemeActivity ? "ThemeNewLite" : "AppsNew", activity.getSupportFragmentManager().getFragments().get(0).getArguments().getString("url"));
        ServedFiles.waitFor(() -> list.getAdapter().getItemCount() > 0 || ShadowToast.shownToastCount() > 0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.launcher_name)).getText().toString();
    }

    @Test
    public void themesTabShowsTheServedListAndItsRowsApplyOpenOrInstall() throws Exception {
        ServedFiles files = new ServedFiles(tmp.getRoot());
        files.png("AppThemes/images_2/galaxy_launcher.png").png("t/ocean.png");
        String themes = "{'appThems':[{'name':'Ocean','image':'URL/t/ocean.png','pkg':'com.mi.home.xiaomix.launcher'},"
                + "{'name':'Forest','image':'URL/t/ocean.png','pkg':'com.example.forest'}]}";
        // Both feeds get the same body, so whichever of the two a tab requests returns a valid
        // list.
        files.text("ThemeNewLite", themes).text("ThemePopularLite", themes);
        RecyclerView list = firstTab(true);
        Activity activity = (Activity) list.getContext();
        // Two served themes give three rows, because the screen puts a "Default Theme" row ahead
        // of the served entries.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Default Theme", name(list, 0));
        assertEquals("Ocean", name(list, 1));
        assertEquals("Forest", name(list, 2));

        // Ocean's pkg is the app's own package, and tapping it starts SplashActivity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Forest's package is not present under Robolectric, so its tap opens a dialog. Confirming
        // it leads to an ACTION_VIEW intent for that package's store details page.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that never holds makes waitFor run its full ten seconds, giving any delayed
        // start time to happen before the intent is read.
        ServedFiles.waitFor(() -> false);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.forest", store.getDataString());

        // The default row stores isApplyDefaultTheme, shows a toast, sets RESULT_OK and finishes.
        // A second tap on the finishing activity adds no toast, so the count stays at one.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isApplyDefaultTheme", false));
        assertEquals("Default theme applied", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void moreAppsTabShowsAppsAndAStoppedServerShowsTheErrorToast() throws Exception {
        ServedFiles files = new ServedFiles(tmp.getRoot());
        String apps = "{'NewApps':[{'name':'Notes','image':'notes','pkg':'com.example.notes'}]}";
        files.text("AppsNew", apps).text("AppsPopular", apps).png("AppCSApps/images/notes.png");
        RecyclerView list = firstTab(false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Notes", name(list, 0));

        // The server is stopped before a second screen opens in theme mode, so its load fails and
        // shows the error toast.
        files.server.stop(0);
        firstTab(true);
        assertEquals("Could not load the list", ShadowToast.getTextOfLatestToast());
    }
}
